/*
 * Binds one EditText to its TextInputLayout and its validation settings, then shows or clears the
 * layout's error each time isValid runs. InputList registers each wrapper and calls
 * addTextWatcher, which attaches a ValidateInputWatcher built on this wrapper. InputList also
 * calls isValid and setInputText for whole-form checks and resets. When a field fails while its
 * mainPanel is not visible, the wrapper clicks clickablePanel.
 */
package com.selnofen.app.util;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

/**
 * All user input fields should be wrapped using TextInputWrapper
 * The input fields should be Listed using InputList class
 */

public class TextInputWrapper {
    private EditText editText;
    private TextInputLayout textInputLayout;
    private String errorMessage;
    /**
     * When set, this rule replaces the inputType check.
     */
    private InputTextValidator.CustomInputRules customInputRules;
    /**
     * Mandatory fields fail on empty text, while optional ones accept it.
     */
    private boolean isMandatory = true;
    private int inputType = InputTextValidator.TEXT;

    /**
     * Both panels must be non-null for a failing field to click clickablePanel.
     */
    private View clickablePanel;
    private View mainPanel;

    public TextInputWrapper(EditText editText, TextInputLayout textInputLayout, String errorMessage, boolean isMandatory) {
        this.editText = editText;
        this.textInputLayout = textInputLayout;
        this.errorMessage = errorMessage;
        this.inputType = InputTextValidator.TEXT;
        this.isMandatory = isMandatory;
    }

    public TextInputWrapper(EditText editText, TextInputLayout textInputLayout, String errorMessage, boolean isMandatory, View mainPanel, View clickablePanel) {
        this.editText = editText;
        this.textInputLayout = textInputLayout;
        this.errorMessage = errorMessage;
        this.inputType = InputTextValidator.TEXT;
        this.isMandatory = isMandatory;
        this.mainPanel = mainPanel;
        this.clickablePanel = clickablePanel;
    }

    public TextInputWrapper(EditText editText, TextInputLayout textInputLayout, String errorMessage, boolean isMandatory, int inputType) {
        this.editText = editText;
        this.textInputLayout = textInputLayout;
        this.errorMessage = errorMessage;
        this.isMandatory = isMandatory;
        this.inputType = inputType;
    }

    public TextInputWrapper(EditText editText, TextInputLayout textInputLayout, String errorMessage, boolean isMandatory, int inputType, View mainPanel, View clickablePanel) {
        this.editText = editText;
        this.textInputLayout = textInputLayout;
        this.errorMessage = errorMessage;
        this.isMandatory = isMandatory;
        this.inputType = inputType;
        this.mainPanel = mainPanel;
        this.clickablePanel = clickablePanel;
    }

    /**
     * The custom-rule constructors leave inputType at its TEXT default.
     */
    public TextInputWrapper(EditText editText, TextInputLayout textInputLayout, String errorMessage, boolean isMandatory, InputTextValidator.CustomInputRules customInputRules) {
        this.editText = editText;
        this.textInputLayout = textInputLayout;
        this.errorMessage = errorMessage;
        this.isMandatory = isMandatory;
        this.customInputRules = customInputRules;
    }

    public TextInputWrapper(EditText editText, TextInputLayout textInputLayout, String errorMessage, boolean isMandatory, InputTextValidator.CustomInputRules customInputRules, View mainPanel, View clickablePanel) {
        this.editText = editText;
        this.textInputLayout = textInputLayout;
        this.errorMessage = errorMessage;
        this.isMandatory = isMandatory;
        this.customInputRules = customInputRules;
        this.mainPanel = mainPanel;
        this.clickablePanel = clickablePanel;
    }

    //behaves the same way as input field component. Eg <input required="true">
    boolean isValid() {
        // A wrapper with no EditText always counts as invalid.
        if (editText == null) return false;


        return isValid(editText.getText());
    }

    /**
     * The empty checks below compare the untrimmed text with "", so text of only spaces passes
     * them and is judged by InputTextValidator instead.
     */
    boolean isValid(Editable editable) {

        //if input field is optional and the value is empty
        if (!isMandatory && editable.toString().equals("")) {
            // Turning the error off also removes any earlier message from the layout.
            if (textInputLayout != null)
                textInputLayout.setErrorEnabled(false);
            return true;
        }

        //if input fields is mandatory and the value is empty
        if (isMandatory && editable.toString().equals("")) {

            if (textInputLayout != null)
                textInputLayout.setError(errorMessage);

            if (mainPanel != null && clickablePanel != null) {
                if (mainPanel.getVisibility() != View.VISIBLE) {
                    // Runs the click listener of clickablePanel; this is skipped when mainPanel is
                    // already VISIBLE.
                    clickablePanel.performClick();
                }
            }
            return false;
        }

        // Custom rules win over inputType. An optional field holding only spaces reaches this
        // point and fails, because the validator rejects blank text. Empty and malformed input
        // show the same errorMessage.
        if (customInputRules == null ? !InputTextValidator.isInputValid(editable, inputType) : !InputTextValidator.isInputValid(editable, customInputRules)) {
            if (textInputLayout != null)
                textInputLayout.setError(errorMessage);
            if (mainPanel != null && clickablePanel != null) {
                if (mainPanel.getVisibility() != View.VISIBLE) {
                    clickablePanel.performClick();
                }
            }
            return false;
        }

        // Only a passing field gets here, so its error is cleared.
        if (textInputLayout != null) {
            textInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    public void addTextWatcher() {
        // Without an EditText there is nothing to watch, so no watcher is added.
        if (editText == null) return;

        editText.addTextChangedListener(new ValidateInputWatcher(this));
    }

    public String getInputText() {
        // A wrapper built with a null EditText throws here.
        return editText.getText().toString();
    }

    /**
     * Used by InputList.resetAll; clearing focus leaves no field active after a form reset.
     */
    void setInputText(String text) {
        editText.setText(text);
        editText.clearFocus();
    }
}
