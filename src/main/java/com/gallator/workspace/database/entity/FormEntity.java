/*
 * Holds one form record as ten public String fields, each paired with a getter and setter that
 * only read or assign it, so callers may use the fields or the accessors interchangeably. The
 * database class registers it as an entity type, and its field names act as column names.
 */
package com.gallator.workspace.database.entity;

public class FormEntity {
    public String id;
    public String name;
    /**
     * The field name starts with a capital letter. setJson can assign it without "this." because
     * its parameter, json, differs in case.
     */
    public String Json;
    public String categoryId;
    public String sectionsReadOnly;
    public String sectionsHidden;
    public String categoryName;
    public String sourceProcessSchema;
    public String ticketSourceId;
    /**
     * The underscore carries over into the accessor names getUser_id and setUser_id.
     */
    public String user_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJson() {
        return Json;
    }

    public void setJson(String json) {
        Json = json;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSectionsReadOnly() {
        return sectionsReadOnly;
    }

    public void setSectionsReadOnly(String sectionsReadOnly) {
        this.sectionsReadOnly = sectionsReadOnly;
    }

    public String getSectionsHidden() {
        return sectionsHidden;
    }

    public void setSectionsHidden(String sectionsHidden) {
        this.sectionsHidden = sectionsHidden;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getSourceProcessSchema() {
        return sourceProcessSchema;
    }

    public void setSourceProcessSchema(String sourceProcessSchema) {
        this.sourceProcessSchema = sourceProcessSchema;
    }

    public String getTicketSourceId() {
        return ticketSourceId;
    }

    public void setTicketSourceId(String ticketSourceId) {
        this.ticketSourceId = ticketSourceId;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
