package com.brinenia.picker.model;

/**
 * An item that tells the picker the text to show for it; other items show their toString.
 */
public interface IPickerViewData {

    String getPickerViewText();
}
