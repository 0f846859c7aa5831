package com.fenrarex.smartindicator.base;

/**
 * A title of the navigator. As the pager scrolls, the title being left gets onLeave and the one
 * being entered gets onEnter, with the scrolled share from 0 to 1; onSelected and onDeselected
 * follow the selected page.
 */
public interface ITitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
