package com.fenrarex.musicity.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * The section tabs of a long page: one tab per section of the scroll view. The tab of the section
 * scrolled to is shown in bold black, and a tab tap scrolls its section up under the tabs. It
 * becomes the scroll view's scroll listener and hands every scroll on to the given listener.
 */
public class ScrollViewIndicator extends LinearLayout {

    private final List<TextView> tabs = new ArrayList<>();
    private List<View> sections = new ArrayList<>();

    public ScrollViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setScrollView(NestedScrollView scrollView, NestedScrollView.OnScrollChangeListener listener,
                              List<String> titles, List<View> sections) {
        this.sections = sections;
        removeAllViews();
        tabs.clear();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            View section = sections.get(i);
            tab.setOnClickListener(v -> scrollView.smoothScrollTo(0, Math.max(0, section.getTop() - getHeight())));
            tabs.add(tab);
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(0);
        scrollView.setOnScrollChangeListener((NestedScrollView v, int x, int y, int oldX, int oldY) -> {
            int current = 0;
            for (int i = 0; i < this.sections.size(); i++) {
                if (this.sections.get(i).getTop() - getHeight() <= y) {
                    current = i;
                }
            }
            select(current);
            listener.onScrollChange(v, x, y, oldX, oldY);
        });
    }

    private void select(int index) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(i == index ? Color.BLACK : Color.GRAY);
            tabs.get(i).setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
