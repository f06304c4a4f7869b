// Replacement for Android-PickerView's IPickerViewData (not served here): only the members this app calls.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
