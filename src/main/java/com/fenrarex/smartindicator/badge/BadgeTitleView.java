package com.fenrarex.smartindicator.badge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenrarex.smartindicator.base.ITitleView;

/**
 * A title with a badge over it. The badge is placed by its rules against the inner title's content
 * (the inner title's first child); with auto cancel, selecting the title hides the badge.
 */
public class BadgeTitleView extends FrameLayout implements ITitleView {

    private ITitleView innerPagerTitleView;
    private View badgeView;
    private boolean autoCancelBadge = true;
    private BadgeRule xBadgeRule;
    private BadgeRule yBadgeRule;

    public BadgeTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(ITitleView innerPagerTitleView) {
        if (this.innerPagerTitleView != null) {
            removeView((View) this.innerPagerTitleView);
        }
        this.innerPagerTitleView = innerPagerTitleView;
        addView((View) innerPagerTitleView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAutoCancelBadge(boolean autoCancelBadge) {
        this.autoCancelBadge = autoCancelBadge;
    }

    public void setXBadgeRule(BadgeRule xBadgeRule) {
        this.xBadgeRule = xBadgeRule;
    }

    public void setYBadgeRule(BadgeRule yBadgeRule) {
        this.yBadgeRule = yBadgeRule;
    }

    public void setBadgeView(View badgeView) {
        if (this.badgeView != null) {
            removeView(this.badgeView);
        }
        this.badgeView = badgeView;
        addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (badgeView == null || innerPagerTitleView == null) {
            return;
        }
        View inner = (View) innerPagerTitleView;
        View content = inner instanceof ViewGroup && ((ViewGroup) inner).getChildCount() > 0
                ? ((ViewGroup) inner).getChildAt(0) : inner;
        int x = badgeView.getLeft();
        int y = badgeView.getTop();
        if (xBadgeRule != null) {
            x = edge(xBadgeRule.getAnchor(), inner, content) + xBadgeRule.getOffset();
        }
        if (yBadgeRule != null) {
            y = edge(yBadgeRule.getAnchor(), inner, content) + yBadgeRule.getOffset();
        }
        badgeView.offsetLeftAndRight(x - badgeView.getLeft());
        badgeView.offsetTopAndBottom(y - badgeView.getTop());
    }

    private static int edge(BadgeAnchor anchor, View inner, View content) {
        return anchor == BadgeAnchor.CONTENT_RIGHT ? inner.getLeft() + content.getRight() : inner.getTop() + content.getTop();
    }

    @Override
    public void onSelected(int index, int totalCount) {
        innerPagerTitleView.onSelected(index, totalCount);
        if (autoCancelBadge && badgeView != null) {
            badgeView.setVisibility(GONE);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        innerPagerTitleView.onDeselected(index, totalCount);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        innerPagerTitleView.onLeave(index, totalCount, leavePercent, leftToRight);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        innerPagerTitleView.onEnter(index, totalCount, enterPercent, leftToRight);
    }
}
