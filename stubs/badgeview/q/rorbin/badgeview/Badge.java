/*
 * Stand-in for BadgeView (q.rorbin.badgeview), which no registry serves: see BadgeView.java.
 */
package q.rorbin.badgeview;

public interface Badge {

    Badge setBadgeNumber(int number);

    int getBadgeNumber();

    Badge setBadgeGravity(int gravity);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDp);

    Badge setShowShadow(boolean showShadow);

    Badge setBadgeTextSize(float size, boolean isSp);
}
