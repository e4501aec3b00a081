/*
 * Checks a string against one of three kinds: any non-blank text, a number that Double.parseDouble
 * accepts, or an address matching Patterns.EMAIL_ADDRESS. A custom rule can further restrict text.
 */
package com.selnofen.app.util;

import android.text.Editable;
import android.text.TextUtils;
import android.util.Patterns;

public class InputTextValidator {
    public static final int TEXT = 0;
    public static final int NUMBER = 1;
    public static final int EMAIL = 2;

    public static boolean isInputValid(String text, int inputType, CustomInputRules customInputRules) {

        // Whitespace-only input fails before the type check, whatever the type; null text throws.
        String trimmedText = text.trim();

        if (trimmedText.length() == 0) {
            return false;
        }

        if (inputType == NUMBER) {
            try {
                // Double.parseDouble ignores surrounding spaces and also accepts forms such as
                // "1e3" and "NaN".
                Double.parseDouble(text);
                return true;
            } catch (NumberFormatException nfe) {
                return false;
            }
        }

        if (inputType == EMAIL) {
            return !TextUtils.isEmpty(text)
                    && Patterns.EMAIL_ADDRESS.matcher(text).matches();
        }

        // The custom rule is only reached when the type is neither NUMBER nor EMAIL.
        if(customInputRules!=null){
            return customInputRules.test(text);
        }

        return true;
    }

    public static boolean isInputValid(Editable editable, int inputType) {
        return isInputValid(editable.toString(), inputType,null);
    }

    public static boolean isInputValid(Editable editable, CustomInputRules customInputRules) {
        return isInputValid(editable.toString(), TEXT,customInputRules);
    }

    public static interface CustomInputRules {
        public boolean test(String input);
    }
}
