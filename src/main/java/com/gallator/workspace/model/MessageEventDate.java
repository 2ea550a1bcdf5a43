/*
 * Pairs a validator string with a date string, both set once by the constructor.
 */
package com.gallator.workspace.model;

public class MessageEventDate {
    private String date;
    private String validator;
    public MessageEventDate(String validator, String date){
        this.validator = validator;
        this.date = date;
    }
}
