package com.fenrarex.musicity.util;

import android.widget.CheckBox;

import java.util.List;

/**
 * Makes a group of check boxes act as a single choice that may also be empty.
 */
public final class CheckBoxHelper {

    private CheckBoxHelper() {
    }

    /**
     * When the box with this id was checked, the others are unchecked.
     */
    public static void checkSingle(List<CheckBox> checkBoxes, int checkedViewId, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        for (CheckBox checkBox : checkBoxes) {
            if (checkBox.getId() != checkedViewId) {
                checkBox.setChecked(false);
            }
        }
    }

    /**
     * The text of the checked box, or "" when none is checked.
     */
    public static String getValue(List<CheckBox> checkBoxes) {
        for (CheckBox checkBox : checkBoxes) {
            if (checkBox.isChecked()) {
                return checkBox.getText().toString();
            }
        }
        return "";
    }
}
