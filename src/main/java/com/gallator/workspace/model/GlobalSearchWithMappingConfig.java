/*
 * Carries a data management properties object, a list of mappings and a list of external control
 * filter configs across Android Parcels. The protected constructor and writeToParcel must handle
 * the three values in the same order: the nested object first, then the two typed lists. Parcel
 * stores values by position only, so any mismatch misreads everything after it. The static CREATOR
 * is what Parcel code calls to rebuild an instance.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GlobalSearchWithMappingConfig implements Parcelable {
    DataManagementProperties dataManagementProperties;
    ArrayList<Mapping> mappings;
    ArrayList<ExternalControlsFiltersConfig> externalControlsFilters;

    protected GlobalSearchWithMappingConfig(Parcel in) {
        // readParcelable needs this class loader to resolve the nested type, and a null written by
        // writeParcelable comes back as null.
        dataManagementProperties = in.readParcelable(DataManagementProperties.class.getClassLoader());
        mappings = in.createTypedArrayList(Mapping.CREATOR);
        // if structure is there then we are creating array list further
        externalControlsFilters = in.createTypedArrayList(ExternalControlsFiltersConfig.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(dataManagementProperties, flags);
        // writeTypedList records the element count ahead of the elements, so an empty list
        // restores as empty and a null list restores as null.
        dest.writeTypedList(mappings);
        dest.writeTypedList(externalControlsFilters);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GlobalSearchWithMappingConfig> CREATOR = new Creator<GlobalSearchWithMappingConfig>() {
        @Override
        public GlobalSearchWithMappingConfig createFromParcel(Parcel in) {
            return new GlobalSearchWithMappingConfig(in);
        }

        @Override
        public GlobalSearchWithMappingConfig[] newArray(int size) {
            return new GlobalSearchWithMappingConfig[size];
        }
    };

    public DataManagementProperties getDataManagementProperties() {
        return dataManagementProperties;
    }

    public void setDataManagementProperties(DataManagementProperties dataManagementProperties) {
        this.dataManagementProperties = dataManagementProperties;
    }

    public ArrayList<Mapping> getMappings() {
        return mappings;
    }

    public void setMappings(ArrayList<Mapping> mappings) {
        this.mappings = mappings;
    }

    public ArrayList<ExternalControlsFiltersConfig> getExternalControlsFiltersConfigs() {
        return externalControlsFilters;
    }

    public void setExternalControlsFiltersConfigs(ArrayList<ExternalControlsFiltersConfig> externalControlsFiltersConfigs) {
        this.externalControlsFilters = externalControlsFiltersConfigs;
    }
}
