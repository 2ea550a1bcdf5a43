/*
 * Holds one request record: scalar fields, a nested status and SLA object, and several child
 * lists. As a Parcelable, Android can pass it between components. writeToParcel flattens the
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order, so the two sequences form one shared format. Only some of the list fields take
 * part in that format. The getters and setters hand the stored references straight through, with
 * no copying or validation.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A mutable bean: every field starts as null, 0 or the matching default until a setter or the
 * Parcel constructor fills it.
 */
public class RequestDetail implements Parcelable {

    private String id;
    private String sourceId;
    private String sourceName;
    /**
     * approvalStatus and monitoredState are primitive ints, so they cannot be null and are
     * parcelled with writeInt/readInt; an unset value travels and reads back as 0.
     */
    private int approvalStatus;
    private int monitoredState;
    private String parentticketid;
    private String ticketGroupId;
    private String title;
    private String description;
    /**
     * schemaValues, dataTableJson and lookupGridTableJson are held as raw strings; this class
     * neither parses nor checks their contents.
     */
    private String schemaValues;
    private String transactionTypeId;
    private StatusType status;
    private String image;
    private String avatar;
    private String details;
    private String createddate;
    private String createdById;
    private String modifiedDate;
    /**
     * The SLA flag and the hour figures are kept as strings; nothing here converts them, so
     * callers must handle null or non-numeric text themselves.
     */
    private String enableSLA;
    private String deadlineInHours;
    private String originalEstimateHours;
    private String remainingEstimateHours;
    private String priority;
    /**
     * Parcelled with writeTypedList and read with createTypedArrayList, so a null list round-trips
     * as null and an empty list as an empty list.
     */
    private List<AssignedTo> assignedTo;
    /**
     * timeLog, attachments, comments and history are never written or read in the parcel code
     * below, so an instance rebuilt from a parcel holds null for all four.
     */
    private List<TimeLog> timeLog;
    private List<Attachments> attachments;
    private List<Comments> comments;
    private List<History> history;
    private List<FormPermission> formPermissions;
    private String tenantId;
    private String updatedById;
    private String categoryName;
    private String categoryId;
    private String ticketCode;
    private String ticketSubject;
    private String ticketColor;
    private String ticketApprovalStatus;
    private List<OnTheFlyLaneAssignment> journey;
    private String dataTableJson;
    private String lookupGridTableJson;
    /**
     * Nested Parcelable written by writeParcelable together with its class name; a null value is
     * written as null and read back as null.
     */
    private TicketSLA ticketSLA;

    /**
     * No-argument constructor for building an empty instance and filling it through setters; the
     * Parcel constructor is the other way to create one.
     */
    public RequestDetail() {
    }

    /**
     * Parcel stores no field names, only a sequence of values. Adding, removing or reordering a
     * read without the matching write shifts every later value into the wrong field, or reads it
     * as the wrong type.
     */
    protected RequestDetail(Parcel in) {
        id = in.readString();
        sourceId = in.readString();
        sourceName = in.readString();
        approvalStatus = in.readInt();
        monitoredState = in.readInt();
        parentticketid = in.readString();
        ticketGroupId = in.readString();
        title = in.readString();
        description = in.readString();
        schemaValues = in.readString();
        transactionTypeId = in.readString();
        // Passing StatusType's class loader lets readParcelable find the concrete class named in
        // the parcel; if status was written as null this returns null.
        status = in.readParcelable(StatusType.class.getClassLoader());
        image = in.readString();
        avatar = in.readString();
        details = in.readString();
        createddate = in.readString();
        createdById = in.readString();
        modifiedDate = in.readString();
        enableSLA = in.readString();
        deadlineInHours = in.readString();
        originalEstimateHours = in.readString();
        remainingEstimateHours = in.readString();
        priority = in.readString();
        // createTypedArrayList rebuilds each element through AssignedTo.CREATOR and returns a new
        // ArrayList, or null when a null list was written.
        assignedTo = in.createTypedArrayList(AssignedTo.CREATOR);
        formPermissions = in.createTypedArrayList(FormPermission.CREATOR);
        tenantId = in.readString();
        updatedById = in.readString();
        categoryName = in.readString();
        categoryId = in.readString();
        ticketCode = in.readString();
        ticketSubject = in.readString();
        ticketColor = in.readString();
        ticketApprovalStatus = in.readString();
        journey = in.createTypedArrayList(OnTheFlyLaneAssignment.CREATOR);
        dataTableJson = in.readString();
        lookupGridTableJson = in.readString();
        ticketSLA = in.readParcelable(TicketSLA.class.getClassLoader());
    }

    /**
     * The framework looks up this public static CREATOR field to unparcel the type. It calls
     * createFromParcel for a single object and newArray when unparcelling arrays.
     */
    public static final Creator<RequestDetail> CREATOR = new Creator<RequestDetail>() {
        @Override
        public RequestDetail createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which this entry point exposes to the
            // framework.
            return new RequestDetail(in);
        }

        @Override
        public RequestDetail[] newArray(int size) {
            // Returns an array of nulls of the requested size; the framework fills the slots
            // afterwards.
            return new RequestDetail[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public int getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(int approvalStatus) {
        this.approvalStatus = approvalStatus;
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

    public String getTicketGroupId() {
        return ticketGroupId;
    }

    public void setTicketGroupId(String ticketGroupId) {
        this.ticketGroupId = ticketGroupId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSchemaValues() {
        return schemaValues;
    }

    public void setSchemaValues(String schemaValues) {
        this.schemaValues = schemaValues;
    }

    public String getTransactionTypeId() {
        return transactionTypeId;
    }

    public void setTransactionTypeId(String transactionTypeId) {
        this.transactionTypeId = transactionTypeId;
    }

    public StatusType getStatus() {
        return status;
    }

    public void setStatus(StatusType status) {
        this.status = status;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getCreateddate() {
        return createddate;
    }

    public void setCreateddate(String createddate) {
        this.createddate = createddate;
    }

    public String getCreatedById() {
        return createdById;
    }

    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }

    public String getModifieddate() {
        return modifiedDate;
    }

    public void setModifieddate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getEnableSLA() {
        return enableSLA;
    }

    public void setEnableSLA(String enableSLA) {
        this.enableSLA = enableSLA;
    }

    public String getDeadlineInHours() {
        return deadlineInHours;
    }

    public void setDeadlineInHours(String deadlineInHours) {
        this.deadlineInHours = deadlineInHours;
    }

    public String getOriginalEstimateHours() {
        return originalEstimateHours;
    }

    public void setOriginalEstimateHours(String originalEstimateHours) {
        this.originalEstimateHours = originalEstimateHours;
    }

    public String getRemainingEstimateHours() {
        return remainingEstimateHours;
    }

    public void setRemainingEstimateHours(String remainingEstimateHours) {
        this.remainingEstimateHours = remainingEstimateHours;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public List<AssignedTo> getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(List<AssignedTo> assignedTo) {
        this.assignedTo = assignedTo;
    }

    public List<TimeLog> getTimeLog() {
        return timeLog;
    }

    public void setTimeLog(List<TimeLog> timeLog) {
        this.timeLog = timeLog;
    }

    public List<Attachments> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachments> attachments) {
        this.attachments = attachments;
    }

    public List<Comments> getComments() {
        return comments;
    }

    public void setComments(List<Comments> comments) {
        this.comments = comments;
    }

    public List<History> getHistory() {
        return history;
    }

    public void setHistory(List<History> history) {
        this.history = history;
    }

    public List<FormPermission> getFormPermissions() {
        return formPermissions;
    }

    public void setFormPermissions(List<FormPermission> formPermissions) {
        this.formPermissions = formPermissions;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getUpdatedById() {
        return updatedById;
    }

    public void setUpdatedById(String updatedById) {
        this.updatedById = updatedById;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getTicketCode() {
        return ticketCode;
    }

    public void setTicketCode(String ticketCode) {
        this.ticketCode = ticketCode;
    }

    public String getTicketSubject() {
        return ticketSubject;
    }

    public void setTicketSubject(String ticketSubject) {
        this.ticketSubject = ticketSubject;
    }

    public String getTicketColor() {
        return ticketColor;
    }

    public void setTicketColor(String ticketColor) {
        this.ticketColor = ticketColor;
    }

    public String getTicketApprovalStatus() {
        return ticketApprovalStatus;
    }

    public void setTicketApprovalStatus(String ticketApprovalStatus) {
        this.ticketApprovalStatus = ticketApprovalStatus;
    }

    public List<OnTheFlyLaneAssignment> getJourney() {
        return journey;
    }

    public void setJourney(List<OnTheFlyLaneAssignment> journey) {
        this.journey = journey;
    }

    public String getDataTableJson() {
        return dataTableJson;
    }

    public void setDataTableJson(String dataTableJson) {
        this.dataTableJson = dataTableJson;
    }

    public String getLookupGridTableJson() {
        return lookupGridTableJson;
    }

    public void setLookupGridTableJson(String lookupGridTableJson) {
        this.lookupGridTableJson = lookupGridTableJson;
    }

    public TicketSLA getTicketSLA() {
        return ticketSLA;
    }

    public void setTicketSLA(TicketSLA ticketSLA) {
        this.ticketSLA = ticketSLA;
    }

    /**
     * Returns 0 because no field holds a file descriptor, the only content flag Parcelable
     * defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * To add a parcelled field, put one write here and one read at the same position in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(sourceId);
        dest.writeString(sourceName);
        dest.writeInt(approvalStatus);
        dest.writeInt(monitoredState);
        dest.writeString(parentticketid);
        dest.writeString(ticketGroupId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(schemaValues);
        dest.writeString(transactionTypeId);
        // flags is passed through so nested Parcelables see the same write context, for example
        // PARCELABLE_WRITE_RETURN_VALUE.
        dest.writeParcelable(status, flags);
        dest.writeString(image);
        dest.writeString(avatar);
        dest.writeString(details);
        dest.writeString(createddate);
        dest.writeString(createdById);
        dest.writeString(modifiedDate);
        dest.writeString(enableSLA);
        dest.writeString(deadlineInHours);
        dest.writeString(originalEstimateHours);
        dest.writeString(remainingEstimateHours);
        dest.writeString(priority);
        // Of the list fields only assignedTo, formPermissions and journey are written, each at a
        // fixed spot among the strings; the reader mirrors this exact interleaving.
        dest.writeTypedList(assignedTo);
        dest.writeTypedList(formPermissions);
        dest.writeString(tenantId);
        dest.writeString(updatedById);
        dest.writeString(categoryName);
        dest.writeString(categoryId);
        dest.writeString(ticketCode);
        dest.writeString(ticketSubject);
        dest.writeString(ticketColor);
        dest.writeString(ticketApprovalStatus);
        dest.writeTypedList(journey);
        dest.writeString(dataTableJson);
        dest.writeString(lookupGridTableJson);
        dest.writeParcelable(ticketSLA, flags);
    }
}
