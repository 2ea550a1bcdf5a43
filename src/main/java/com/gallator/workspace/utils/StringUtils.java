/*
 * Picks placeholder text for empty lists and capitalises strings. The label methods read QRCore's
 * connection flag at call time, so one screen shows an empty-list message online and an offline
 * message otherwise.
 */
package com.gallator.workspace.utils;

import com.gallator.workspace.views.base.QRCore;

public class StringUtils {

    public static String getDashboardPlaceholderLabel(){
        return QRCore.isIsConnectionAvailable() ? "List is empty" : "No internet connection";
    }

    public static String getSearchScreenPlaceholderLabel(){
        return QRCore.isIsConnectionAvailable() ? "No result found" : "No internet connection";
    }

    public static String getTicketsPlaceholderLabel(){
        return QRCore.isIsConnectionAvailable() ? "List is empty" : "You are using offline mode";
    }
    /**
     * Upper-cases only the first character; null or empty text throws.
     */
    public static String  capitalize(String text) {
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
