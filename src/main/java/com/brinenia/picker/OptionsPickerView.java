/*
 * Shows up to three linked NumberPicker wheels in a dialog docked at the bottom of the screen and
 * reports the chosen indexes. setPicker stores the lists; show builds the dialog once, then
 * refills the wheels from the first one down, each starting on index 0. A change on the first or
 * second wheel goes through onPicked, which calls fill for the wheel below, and fill calls
 * onPicked again, so one change cascades through every lower level.
 */
package com.brinenia.picker;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brinenia.picker.model.IPickerViewData;

import java.util.List;

/**
 * A wheel picker in a dialog at the foot of the screen: one level of options, or three linked
 * ones (the second list for each first option, the third for each pair). 确定 hands the picked
 * indexes to the listener.
 */
public class OptionsPickerView<T> {

    /**
     * Receives the index on each wheel and the pressed 确定 button; a hidden wheel passes 0.
     */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder<T> {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private boolean cyclic;
        private String title;
        private boolean outSideCancelable = true;
        /**
         * Size in sp; createDialog applies it only to the title text.
         */
        private int contentTextSize = 18;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * The three flags collapse into one: if any is true, every wheel wraps around.
         */
        public Builder<T> setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            this.cyclic = cyclic1 || cyclic2 || cyclic3;
            return this;
        }

        public Builder<T> setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder<T> setOutSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        public Builder<T> setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        public <R> OptionsPickerView<R> build() {
            return new OptionsPickerView<>(this);
        }
    }

    private final Builder<?> builder;
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;
    private Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[3];

    private OptionsPickerView(Builder<?> builder) {
        this.builder = builder;
    }

    public void setPicker(List<T> options) {
        setPicker(options, null, null);
    }

    /**
     * options2.get(i) is the second list for first index i, and options3.get(i).get(j) is the
     * third list for the pair (i, j); a null second or third level leaves those wheels out.
     */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
    }

    /**
     * The dialog and wheels are made on the first call and kept, but each call refills them, so
     * the picker opens on index 0 at every level rather than on the last choice.
     */
    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        fill(0, options1, 0);
        dialog.show();
    }

    private Dialog createDialog() {
        Context context = builder.context;
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setGravity(Gravity.CENTER);
        Button submit = new Button(context);
        submit.setText("确定");
        // Dismisses before reporting, and reads the wheels through value so hidden levels come out
        // as 0.
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            builder.listener.onOptionsSelect(value(0), value(1), value(2), v);
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);
        LinearLayout wheelRow = new LinearLayout(context);
        for (int i = 0; i < wheels.length; i++) {
            final int level = i;
            wheels[i] = new NumberPicker(context);
            // Blocks focus from the wheel's text field, so the wheel is scrolled rather than typed
            // into.
            wheels[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            if (i < 2) {
                wheels[i].setOnValueChangedListener((picker, oldValue, newValue) -> onPicked(level));
            }
            wheelRow.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheelRow);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private int value(int level) {
        return wheels[level].getVisibility() == View.VISIBLE ? wheels[level].getValue() : 0;
    }

    /** A change of the first or second wheel refills the wheels under it. */
    private void onPicked(int level) {
        // With options1 [A, B] and options2 [[a1, a2], [b1]], turning the first wheel to B fills
        // the second wheel with [b1], and that fill goes on to refill the third from
        // options3.get(1).get(0).
        if (level == 0 && options2 != null) {
            fill(1, options2.get(value(0)), 0);
        } else if (level == 1 && options3 != null) {
            fill(2, options3.get(value(0)).get(value(1)), 0);
        }
    }

    private void fill(int level, List<T> items, int selected) {
        NumberPicker wheel = wheels[level];
        // An empty or null list hides the wheel and returns before the cascade, so the wheels
        // below it keep what they showed.
        if (items == null || items.isEmpty()) {
            wheel.setVisibility(View.GONE);
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            T item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setVisibility(View.VISIBLE);
        // The old labels are dropped before min and max change, so they never have to cover a
        // range of a different size; the new ones are set once the range matches them.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setWrapSelectorWheel(builder.cyclic);
        wheel.setValue(selected);
        if (level < 2) {
            onPicked(level);
        }
        // With no second lists, the two lower wheels are hidden after the cascade, which did
        // nothing for them.
        if (level == 0 && options2 == null) {
            wheels[1].setVisibility(View.GONE);
            wheels[2].setVisibility(View.GONE);
        }
    }
}
