/*
 * Holds the settings for calling an external endpoint: mode, operation type, address, a nested
 * data-management properties object, and typed lists of headers and endpoint parameters. It can be
 * built empty and filled with setters, or recreated from a Parcel. Parceling writes three strings,
 * then the nested Parcelable, then the header and parameter lists, and the reading constructor
 * consumes them in that same sequence.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ExternalApiConfig implements Parcelable {
    private String mode;
    private String operationType;
    private String endpointAddress;
    private ExternalSourceDataProperties dataManagementProperties;
    private List<ExternalSourceHeader> headers;
    private List<ExternalSourceParameter> endpointParameters;

    public ExternalApiConfig() {}

    protected ExternalApiConfig(Parcel in) {
        mode = in.readString();
        operationType = in.readString();
        endpointAddress = in.readString();
        // readParcelable needs the class loader of ExternalSourceDataProperties to resolve the
        // class name stored by writeParcelable. A null object was written as a null name and reads
        // back as null.
        dataManagementProperties = in.readParcelable(ExternalSourceDataProperties.class.getClassLoader());
        headers = in.createTypedArrayList(ExternalSourceHeader.CREATOR);
        endpointParameters = in.createTypedArrayList(ExternalSourceParameter.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mode);
        dest.writeString(operationType);
        dest.writeString(endpointAddress);
        // writeParcelable records the concrete class name before the object's own fields, which is
        // why the read side passes a class loader instead of a CREATOR.
        dest.writeParcelable(dataManagementProperties, flags);
        // Headers and parameters go as typed lists, which store no class names; each element is
        // rebuilt through its element type's CREATOR.
        dest.writeTypedList(headers);
        dest.writeTypedList(endpointParameters);
    }

    public static final Creator<ExternalApiConfig> CREATOR = new Creator<ExternalApiConfig>() {
        @Override
        public ExternalApiConfig createFromParcel(Parcel in) {
            return new ExternalApiConfig(in);
        }

        @Override
        public ExternalApiConfig[] newArray(int size) {
            return new ExternalApiConfig[size];
        }
    };

    /**-------------------Getter and Setter------------------------*/
    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public List<ExternalSourceHeader> getHeaders() {
        return headers;
    }

    public void setHeaders(List<ExternalSourceHeader> headers) {
        this.headers = headers;
    }

    public List<ExternalSourceParameter> getEndpointParameters() {
        return endpointParameters;
    }

    public void setEndpointParameters(List<ExternalSourceParameter> endpointParameters) {
        this.endpointParameters = endpointParameters;
    }

    public ExternalSourceDataProperties getDataManagementProperties() {
        return dataManagementProperties;
    }

    public void setDataManagementProperties(ExternalSourceDataProperties dataManagementProperties) {
        this.dataManagementProperties = dataManagementProperties;
    }

    public String getEndpointAddress() {
        return endpointAddress;
    }

    public void setEndpointAddress(String endpointAddress) {
        this.endpointAddress = endpointAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
