package com.fenrarex.smartindicator.navigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenrarex.smartindicator.base.ITitleView;
import com.fenrarex.smartindicator.base.SmartNavigatorAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the adapter's titles out in a row, which getTitleContainer gives, and tells each title how
 * far its page is scrolled into view. In adjust mode the titles share the width equally.
 */
public class SmartNavigator extends FrameLayout {

    private final LinearLayout titleContainer;
    private final List<ITitleView> titles = new ArrayList<>();
    private boolean adjustMode;

    public SmartNavigator(Context context) {
        super(context);
        titleContainer = new LinearLayout(context);
        addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    /**
     * Builds the titles anew, the first one selected.
     */
    public void setAdapter(SmartNavigatorAdapter adapter) {
        titleContainer.removeAllViews();
        titles.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            ITitleView title = adapter.getTitleView(getContext(), i);
            titles.add(title);
            titleContainer.addView((View) title, adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(0);
        onPageScrolled(0, 0);
    }

    /**
     * The page at position is left by the share positionOffset, the next one entered by as much;
     * the other titles are fully left.
     */
    public void onPageScrolled(int position, float positionOffset) {
        int count = titles.size();
        for (int i = 0; i < count; i++) {
            if (i == position) {
                titles.get(i).onLeave(i, count, positionOffset, true);
            } else if (i == position + 1) {
                titles.get(i).onEnter(i, count, positionOffset, true);
            } else {
                titles.get(i).onLeave(i, count, 1f, true);
            }
        }
    }

    public void onPageSelected(int position) {
        for (int i = 0; i < titles.size(); i++) {
            if (i == position) {
                titles.get(i).onSelected(i, titles.size());
            } else {
                titles.get(i).onDeselected(i, titles.size());
            }
        }
    }
}
