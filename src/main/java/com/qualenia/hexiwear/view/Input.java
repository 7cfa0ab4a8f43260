/*
 * Adds EditText helpers that read the text as a String and set an error from a string resource id;
 * setError(int) resolves to this overload, not to EditText's CharSequence one.
 */
package com.qualenia.hexiwear.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class Input extends EditText {
    public Input(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getValue() {
        return getText().toString();
    }

    public boolean isEmpty() {
        return getValue().isEmpty();
    }

    public void setError(int messageId) {
        setError(getContext().getString(messageId));
    }
}
