package com.selnofen.app.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Checks its field again each time the text changes, so an error shows or clears as the user types.
 */
public class ValidateInputWatcher implements TextWatcher {

    private final TextInputWrapper textInputWrapper;

    public ValidateInputWatcher(TextInputWrapper textInputWrapper) {
        this.textInputWrapper = textInputWrapper;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        textInputWrapper.isValid(s);
    }
}
