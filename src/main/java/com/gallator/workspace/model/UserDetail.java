/*
 * Holds eighteen string fields about a user, each with a plain getter and setter and no other
 * logic. Unlike the sibling model classes it does not implement Parcelable, so this class gives no
 * way to write it into a Parcel.
 */
package com.gallator.workspace.model;

public class UserDetail {
    private String tenantId;
    private String emailAddress;
    private String firstName;
    private String middleName;
    private String lastName;
    private String phoneNumber;
    private String pictureUri;
    private String reportsToId;
    /**
     * The is-prefixed values isActive, isSuperAdmin and isChangePassword are Strings, not
     * booleans, so any check must compare text and handle null, since every field starts as null
     * until set.
     */
    private String isActive;
    private String isSuperAdmin;
    private String reasons;
    /**
     * Kept like every other field as a plain String with a getter and setter; nothing in this
     * class clears or alters it.
     */
    private String password;
    private String identityId;
    private String isChangePassword;
    private String nickName;
    /**
     * Dates are kept as raw Strings with no parsing or format check here; any ordering or
     * comparison needs the caller to parse them first.
     */
    private String reportDate;
    private String inactiveDate;
    private String id;

    /**
     * Accessors follow no field order; each of the eighteen fields has exactly one getter and one
     * setter that store or return the reference unchanged.
     */
    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }


    public String getReasons() {
        return reasons;
    }

    public void setReasons(String reasons) {
        this.reasons = reasons;
    }

    public String getIsChangePassword() {
        return isChangePassword;
    }

    public void setIsChangePassword(String isChangePassword) {
        this.isChangePassword = isChangePassword;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIsSuperAdmin() {
        return isSuperAdmin;
    }

    public void setIsSuperAdmin(String isSuperAdmin) {
        this.isSuperAdmin = isSuperAdmin;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getReportsToId() {
        return reportsToId;
    }

    public void setReportsToId(String reportsToId) {
        this.reportsToId = reportsToId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getReportDate() {
        return reportDate;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public String getIdentityId() {
        return identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public String getInactiveDate() {
        return inactiveDate;
    }

    public void setInactiveDate(String inactiveDate) {
        this.inactiveDate = inactiveDate;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getPictureUri() {
        return pictureUri;
    }

    public void setPictureUri(String pictureUri) {
        this.pictureUri = pictureUri;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
