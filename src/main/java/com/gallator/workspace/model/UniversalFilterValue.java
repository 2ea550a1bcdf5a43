package com.gallator.workspace.model;

/**
 * Value of a universal filter control.
 */
public class UniversalFilterValue {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
