/*
 * Converts a control's value into its stored string form. Checkbox, filter and geolocation values
 * are serialized to JSON with Gson, and other values use String.valueOf. A null value, or one
 * whose toString is empty, yields an empty string.
 */
package com.gallator.workspace.utils;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class ControlViewUtils {

    private static List<String> controlsWithObjectValue = Arrays.asList(
            "checkbox",
            "filter",
            "geolocation"
    );

    public static String getControlValueInString(String controlType, Object controlVal){
        String val = "";

        if (controlVal != null && !controlVal.toString().equals("")){
            if (controlsWithObjectValue.contains(controlType)){
                val = new Gson().toJson(controlVal);
            }
            else{
                val = String.valueOf(controlVal);
            }
        }

        return val;
    }
}
