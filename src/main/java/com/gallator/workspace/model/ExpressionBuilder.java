package com.gallator.workspace.model;

import java.util.List;

/**
 * A computed control: the control that shows the result (labelName), the controls it reads
 * (variables) and the terms of its expression.
 */
public class ExpressionBuilder {
    private String labelName;
    private List<String> variables;
    private List<Expression> expressionList;

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public List<String> getVariables() {
        return variables;
    }

    public void setVariables(List<String> variables) {
        this.variables = variables;
    }

    public List<Expression> getExpressionList() {
        return expressionList;
    }

    public void setExpressionList(List<Expression> expressionList) {
        this.expressionList = expressionList;
    }
}
