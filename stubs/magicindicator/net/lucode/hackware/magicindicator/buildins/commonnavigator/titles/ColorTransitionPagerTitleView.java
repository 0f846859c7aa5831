/*
 * Stand-in for MagicIndicator's ColorTransitionPagerTitleView, which no registry serves: only the
 * members the app calls. A title text whose colour blends from the normal colour to the selected
 * one as its page is entered, and back as it is left.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class ColorTransitionPagerTitleView extends TextView {

    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    protected int normalColor = Color.GRAY;
    protected int selectedColor = Color.BLACK;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor((Integer) EVALUATOR.evaluate(enterPercent, normalColor, selectedColor));
    }

    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor((Integer) EVALUATOR.evaluate(leavePercent, selectedColor, normalColor));
    }
}
