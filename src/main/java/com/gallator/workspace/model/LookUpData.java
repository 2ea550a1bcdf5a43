/*
 * Plain value holder for a table name, an identifier key and a column name, together with four int
 * positions named for section, row, column and control. It is not Parcelable and does nothing
 * beyond storing and returning what it is given.
 */
package com.gallator.workspace.model;

public class LookUpData {

    private String rulePropertyTableName;
    private String rulePropertyIdentifierKey;
    private String rulePropertyColumnName;
    private int sectionCtr;
    private int rowCtr;
    private int columnCtr;
    private int controlCtr;

    /**
     * Leaves the three strings null and all four int fields at 0 until setters fill them.
     */
    public LookUpData() {
    }

    /**
     * Assigns every field from its arguments in one step, with the ints in section, row, column,
     * control order. Swapping two int arguments at a call site still compiles, so argument order
     * must be checked by hand.
     */
    public LookUpData(String rulePropertyTableName, String rulePropertyIdentifierKey, String rulePropertyColumnName, int sectionCtr, int rowCtr, int columnCtr, int controlCtr) {
        this.rulePropertyTableName = rulePropertyTableName;
        this.rulePropertyIdentifierKey = rulePropertyIdentifierKey;
        this.rulePropertyColumnName = rulePropertyColumnName;
        this.sectionCtr = sectionCtr;
        this.rowCtr = rowCtr;
        this.columnCtr = columnCtr;
        this.controlCtr = controlCtr;
    }

    public String getRulePropertyTableName() {
        return rulePropertyTableName;
    }

    public void setRulePropertyTableName(String rulePropertyTableName) {
        this.rulePropertyTableName = rulePropertyTableName;
    }

    public String getRulePropertyIdentifierKey() {
        return rulePropertyIdentifierKey;
    }

    /**
     * Writes the identifier key field, whatever the parameter is called.
     */
    public void setRulePropertyIdentifierKey(String rulePropertyControlName) {
        this.rulePropertyIdentifierKey = rulePropertyControlName;
    }

    public String getRulePropertyColumnName() {
        return rulePropertyColumnName;
    }

    public void setRulePropertyColumnName(String rulePropertyColumnName) {
        this.rulePropertyColumnName = rulePropertyColumnName;
    }

    public int getSectionCtr() {
        return sectionCtr;
    }

    public void setSectionCtr(int sectionCtr) {
        this.sectionCtr = sectionCtr;
    }

    public int getRowCtr() {
        return rowCtr;
    }

    public void setRowCtr(int rowCtr) {
        this.rowCtr = rowCtr;
    }

    public int getColumnCtr() {
        return columnCtr;
    }

    public void setColumnCtr(int columnCtr) {
        this.columnCtr = columnCtr;
    }

    public int getControlCtr() {
        return controlCtr;
    }

    public void setControlCtr(int controlCtr) {
        this.controlCtr = controlCtr;
    }
}
