/*
 * Stand-in for BadgeView (q.rorbin.badgeview), which no registry serves: only the members the app
 * calls. A red disc with the number, drawn in the target's overlay at the corner its gravity
 * names, moved in by the offsets; 0 hides it.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

public class BadgeView extends View implements Badge {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View target;
    private int number;
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX;
    private float offsetY;
    private float textSize;
    private boolean showShadow = true;

    private final Drawable badge = new Drawable() {
        @Override
        public void draw(Canvas canvas) {
            if (number == 0) {
                return;
            }
            Rect bounds = getBounds();
            paint.setColor(Color.RED);
            if (showShadow) {
                paint.setShadowLayer(2, 0, 1, 0x66000000);
            } else {
                paint.clearShadowLayer();
            }
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width() / 2f, paint);
            paint.clearShadowLayer();
            paint.setColor(Color.WHITE);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // A negative number is drawn here as its digits, such as "-1", whereas the library's
            // QBadgeView draws a negative number as a dot with no text.
            String text = number > 99 ? "99+" : String.valueOf(number);
            canvas.drawText(text, bounds.exactCenterX(), bounds.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    public BadgeView(Context context) {
        super(context);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics());
    }

    public Badge bindTarget(View target) {
        this.target = target;
        target.getOverlay().add(badge);
        target.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> place());
        place();
        return this;
    }

    private void place() {
        if (target == null) {
            return;
        }
        int size = (int) (textSize * 1.6f);
        int x = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT
                ? (int) offsetX : target.getWidth() - size - (int) offsetX;
        int y = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                ? target.getHeight() - size - (int) offsetY : (int) offsetY;
        badge.setBounds(x, y, x + size, y + size);
        target.invalidate();
    }

    private float px(float value, boolean scaled, int unit) {
        return scaled ? TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics()) : value;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        this.number = number;
        place();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return number;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        place();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDp) {
        this.offsetX = px(offsetX, isDp, TypedValue.COMPLEX_UNIT_DIP);
        this.offsetY = px(offsetY, isDp, TypedValue.COMPLEX_UNIT_DIP);
        place();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSp) {
        this.textSize = px(size, isSp, TypedValue.COMPLEX_UNIT_SP);
        place();
        return this;
    }
}
