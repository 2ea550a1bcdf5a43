/*
 * Holds one option of a multi-select list together with whether it is ticked, and orders options
 * by their shown value.
 */
package com.gallator.workspace.model;

/**
 * Row of the multi-select list: an option with its ticked state. Lists of them sort by value,
 * ignoring case.
 */
public class MultiselectItem implements Comparable<MultiselectItem> {
    private String key;
    private String value;
    private String actualValue;
    private boolean isSelected;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getActualValue() {
        return actualValue;
    }

    public void setActualValue(String actualValue) {
        this.actualValue = actualValue;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int compareTo(MultiselectItem other) {
        // Case is ignored, so "apple" sorts before "Banana", and "ABC" against "abc" gives 0.
        // value must be non-null on both items, or this throws NullPointerException.
        return value.compareToIgnoreCase(other.value);
    }
}
