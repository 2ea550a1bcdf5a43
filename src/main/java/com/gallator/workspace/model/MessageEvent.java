/*
 * Carries a validator string plus the place it applies to, given either as a table and column or
 * as a rule property named by table, identifier key and column. Each constructor fills only one of
 * these groups and leaves the others null, so readers must check which group was set.
 */
package com.gallator.workspace.model;

public class MessageEvent {
    private String tablename;
    private String columnname;
    private String validator;

    private String rulePropertyTableName;
    private String rulePropertyIdentifierKey;
    private String rulePropertyColumnName;

    private String controlCtr;
    private String sectionCtr;
    private String rowCtr;
    private String columnCtr;

    public MessageEvent(String validator) {
        this.validator = validator;
    }

    public MessageEvent(String validators, String tablename, String columnname) {
        this.validator = validators;
        this.tablename = tablename;
        this.columnname = columnname;
    }

    /**
     * Stores its arguments in the rulePropertyXxx fields, not in tablename and columnname, so
     * getTablename and getColumnname return null for an event built here. The rule property values
     * have getters but no setters, so only this constructor sets them.
     */
    public MessageEvent(String validators, String tablename, String identifierKey, String columnname) {
        this.validator = validators;
        this.rulePropertyTableName = tablename;
        this.rulePropertyIdentifierKey = identifierKey;
        this.rulePropertyColumnName = columnname;
    }

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    public String getColumnname() {
        return columnname;
    }

    public void setColumnname(String columnname) {
        this.columnname = columnname;
    }

    public String getValidator() {
        return validator;
    }

    public void setValidator(String validator) {
        this.validator = validator;
    }

    public String getRulePropertyTableName() {
        return rulePropertyTableName;
    }

    public String getRulePropertyIdentifierKey() {
        return rulePropertyIdentifierKey;
    }

    public String getRulePropertyColumnName() {
        return rulePropertyColumnName;
    }
}
