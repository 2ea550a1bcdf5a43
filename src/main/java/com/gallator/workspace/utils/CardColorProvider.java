package com.gallator.workspace.utils;

import android.graphics.Color;

/**
 * Colours for the request and approval cards.
 */
public class CardColorProvider {

    /**
     * Light card colours, cycled by row position; dark text stays readable on each.
     */
    private static final String[] MY_REQUEST_CARD_COLORS = {"#E3F2FD", "#E8F5E9", "#FFF3E0", "#F3E5F5"};

    /**
     * Scales the colour's red, green and blue by factor (capped at 255) and makes it a 15% opaque
     * tint, the strength of the app's _15 colours, so a label can take the full colour as its text
     * and this as its background.
     */
    public static int manipulateColor(int color, float factor) {
        int red = Math.min(Math.round(Color.red(color) * factor), 255);
        int green = Math.min(Math.round(Color.green(color) * factor), 255);
        int blue = Math.min(Math.round(Color.blue(color) * factor), 255);
        return Color.argb(38, red, green, blue);
    }

    /**
     * The card colour for a row, as "#RRGGBB"; it depends on the position only.
     */
    public static String getMyRequestCardColor(int position) {
        return MY_REQUEST_CARD_COLORS[Math.abs(position) % MY_REQUEST_CARD_COLORS.length];
    }
}
