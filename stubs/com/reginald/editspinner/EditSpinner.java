package com.reginald.editspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Stand-in for the EditSpinner library's view: a text field with a dropdown of the items its
 * adapter holds, opened with showDropDown() and closed with dismissDropDown(); a picked item
 * replaces the text and reaches the item click listener. The callers build the item list
 * themselves, so the field never filters it.
 */
public class EditSpinner extends AutoCompleteTextView {

    public EditSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean enoughToFilter() {
        return false;
    }
}
