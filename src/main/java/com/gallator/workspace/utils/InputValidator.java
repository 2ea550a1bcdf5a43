package com.gallator.workspace.utils;

import android.util.Patterns;

/**
 * Checks typed input before the callers parse or submit it.
 */
public class InputValidator {

    /**
     * True for an integer or a decimal with an optional leading minus, such as "2", "-4" or "3.5",
     * so the value can go straight to Double.parseDouble or new BigDecimal. False for null, "",
     * text and anything else.
     */
    public static boolean isInputNumeric(String value) {
        return value != null && value.matches("-?\\d+(\\.\\d+)?");
    }

    /**
     * Same address check as ControlValidator applies to email controls.
     */
    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
