/*
 * Holds one request record as twenty public fields: seventeen Strings, two ints and a boolean.
 * Each field has a getter and setter that only read or assign it, with no checks or conversion.
 * The database class registers it as an entity type alongside FormEntity, and the two classes
 * share categoryId, categoryName, ticketSourceId and user_id fields of the same String type. Unset
 * Strings stay null, unset ints stay 0 and isDraft stays false.
 */
package com.gallator.workspace.database.entity;

public class RequestDetailEntity {
    /**
     * The explicit 0 matches Java's default for an int, so a new object always starts with id 0.
     * Because id is primitive it can never be null, unlike the String ids in the other entity
     * types.
     */
    public int id = 0;
    /**
     * The status is kept as a bare int. Nothing in this class limits its range or names its
     * values.
     */
    public int approvalStatus;
    public String categoryId;
    public String categoryName;
    public String createdById;
    /**
     * Dates are plain Strings here. No format is checked or parsed, so any text a caller sets is
     * stored as is.
     */
    public String createddate;
    public String description;
    public String details;
    /**
     * This holds raw text, and the class never parses or validates it as JSON.
     */
    public String lookupGridTableJson;
    public String modifiedDate;
    /**
     * Like approvalStatus, this is an unchecked int that stays 0 until it is set.
     */
    public int monitoredState;
    public String parentticketid;
    /**
     * The values are kept as one opaque String, whatever structure the caller put into it.
     */
    public String schemaValues;
    public String sourceName;
    public String tenantId;
    public String ticketSourceId;
    public String ticketSubject;
    public String title;
    public String user_id;
    /**
     * The getter shares this field's name, isDraft(), and the setter drops the prefix as setDraft.
     */
    public boolean isDraft;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(int approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCreatedById() {
        return createdById;
    }

    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }

    public String getCreateddate() {
        return createddate;
    }

    public void setCreateddate(String createddate) {
        this.createddate = createddate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getLookupGridTableJson() {
        return lookupGridTableJson;
    }

    public void setLookupGridTableJson(String lookupGridTableJson) {
        this.lookupGridTableJson = lookupGridTableJson;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public int getMonitoredState() {
        return monitoredState;
    }

    public void setMonitoredState(int monitoredState) {
        this.monitoredState = monitoredState;
    }

    public String getParentticketid() {
        return parentticketid;
    }

    public void setParentticketid(String parentticketid) {
        this.parentticketid = parentticketid;
    }

    public String getSchemaValues() {
        return schemaValues;
    }

    public void setSchemaValues(String schemaValues) {
        this.schemaValues = schemaValues;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTicketSubject() {
        return ticketSubject;
    }

    public void setTicketSubject(String ticketSubject) {
        this.ticketSubject = ticketSubject;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public boolean isDraft() {
        return isDraft;
    }

    public void setDraft(boolean draft) {
        // No "this." is needed because the parameter is named draft, not isDraft.
        isDraft = draft;
    }
}
