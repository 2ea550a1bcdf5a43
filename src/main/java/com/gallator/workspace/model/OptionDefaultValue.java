package com.gallator.workspace.model;

/**
 * Default option of a control as it is saved with the form's values. actualValue is a String,
 * or an Integer for numeric options, and is written to JSON as such.
 */
public class OptionDefaultValue {
    private String key;
    private String value;
    private Object actualValue;

    public OptionDefaultValue(String key, String value, Object actualValue) {
        this.key = key;
        this.value = value;
        this.actualValue = actualValue;
    }
}
