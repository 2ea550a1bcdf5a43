/*
 * Holds the configuration of one grid as a Gson-mapped model that can also be passed between
 * Android components as a Parcelable. Parcelling uses a fixed field sequence. writeToParcel emits
 * each field, and the Parcel constructor reads them back in exactly the same order, with each
 * boolean carried as a single byte. Nested config objects and lists are flattened through their
 * own Parcelable implementations, so this class's parcel layout also depends on theirs staying
 * symmetric. The remaining methods are plain accessors that return or replace the stored
 * references without checks.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataGrid implements Parcelable {

    private String gridTitle;
    /**
     * Gson fills this field from the JSON key "row", not "rows", even though the accessors are
     * named getRows and setRows.
     */
    @SerializedName("row")
    private Rows rows;
    private DdmConfigs ddmConfigs;
    private boolean allowEdit;
    private boolean hasTotals;
    private List<TotalConfig> totalsConfig;
    private String checkboxLabel;
    /**
     * Starts as true when the field is initialized, but the Parcel constructor then overwrites it
     * with the stored byte. A grid written with false therefore comes back false.
     */
    private boolean updateReferencedTable = true;
    private  boolean retainInitialValues;
    private CalculationConfig calculationConfig;
    private List<ExternalControlMappingConfig> externalControlMappingConfig;
    private List<CustomValidation> customValidation;
    private boolean required;
    private boolean isAutoSelectOnLoad;
    private boolean isGanntChartSource;



    /**
     * Rebuilds a grid by reading fields in the order writeToParcel wrote them, so rows comes first
     * even though gridTitle is declared first. Adding, removing or moving one read without the
     * matching write shifts every later value, for example reading a string where a byte was
     * written. Any nonzero byte becomes true.
     */
    protected DataGrid(Parcel in) {
        rows = in.readParcelable(Rows.class.getClassLoader());
        gridTitle = in.readString();
        ddmConfigs = in.readParcelable(DdmConfigs.class.getClassLoader());
        allowEdit = in.readByte() != 0;
        hasTotals = in.readByte() != 0;
        // createTypedArrayList gives null when a null list was written, so these lists can come
        // back null rather than empty.
        totalsConfig = in.createTypedArrayList(TotalConfig.CREATOR);
        checkboxLabel = in.readString();
        updateReferencedTable = in.readByte() != 0;
        retainInitialValues = in.readByte() != 0;
        calculationConfig = in.readParcelable(CalculationConfig.class.getClassLoader());
        externalControlMappingConfig = in.createTypedArrayList(ExternalControlMappingConfig.CREATOR);
        customValidation = in.createTypedArrayList(CustomValidation.CREATOR);
        required = in.readByte() != 0;
        isAutoSelectOnLoad = in.readByte() != 0;
        isGanntChartSource = in.readByte() != 0;
    }

    /**
     * Parcel uses this, including for lists of grids such as the one DynamicData holds, to
     * recreate single instances and arrays.
     */
    public static final Creator<DataGrid> CREATOR = new Creator<DataGrid>() {
        @Override
        public DataGrid createFromParcel(Parcel in) {
            return new DataGrid(in);
        }

        @Override
        public DataGrid[] newArray(int size) {
            return new DataGrid[size];
        }
    };

    /**
     * Returning 0 declares that the flattened grid carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the exact order the Parcel constructor reads them. Booleans become 1 or 0
     * bytes, and nested objects and lists are written through their own writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(rows, flags);
        dest.writeString(gridTitle);
        dest.writeParcelable(ddmConfigs, flags);
        dest.writeByte((byte) (allowEdit ? 1 : 0));
        dest.writeByte((byte) (hasTotals ? 1 : 0));
        dest.writeTypedList(totalsConfig);
        dest.writeString(checkboxLabel);
        dest.writeByte((byte) (updateReferencedTable ? 1 : 0));
        dest.writeByte((byte) (retainInitialValues ? 1 : 0));
        dest.writeParcelable(calculationConfig, flags);
        dest.writeTypedList(externalControlMappingConfig);
        dest.writeTypedList(customValidation);
        dest.writeByte((byte) (required ? 1 : 0));
        dest.writeByte((byte) (isAutoSelectOnLoad ? 1 : 0));
        dest.writeByte((byte) (isGanntChartSource ? 1 : 0));
    }

    public Rows getRows() {
        return rows;
    }

    public void setRows(Rows rows) {
        this.rows = rows;
    }

    public String getGridTitle() {
        return gridTitle;
    }

    public void setGridTitle(String gridTitle) {
        this.gridTitle = gridTitle;
    }

    public DdmConfigs getDdmConfigs() {
        return ddmConfigs;
    }

    public void setDdmConfigs(DdmConfigs ddmConfigs) {
        this.ddmConfigs = ddmConfigs;
    }

    public boolean isAllowEdit() {
        return allowEdit;
    }

    public void setAllowEdit(boolean allowEdit) {
        this.allowEdit = allowEdit;
    }

    public boolean isHasTotals() {
        return hasTotals;
    }

    public void setHasTotals(boolean hasTotals) {
        this.hasTotals = hasTotals;
    }

    public List<TotalConfig> getTotalsConfig() {
        return totalsConfig;
    }

    public void setTotalsConfig(List<TotalConfig> totalsConfig) {
        this.totalsConfig = totalsConfig;
    }

    public String getCheckboxLabel() {
        return checkboxLabel;
    }

    public void setCheckboxLabel(String checkboxLabel) {
        this.checkboxLabel = checkboxLabel;
    }

    public boolean isUpdateReferencedTable() {
        return updateReferencedTable;
    }

    public void setUpdateReferencedTable(boolean updateReferencedTable) {
        this.updateReferencedTable = updateReferencedTable;
    }

    public boolean isRetainInitialValues() {
        return retainInitialValues;
    }

    public void setRetainInitialValues(boolean retainInitialValues) {
        this.retainInitialValues = retainInitialValues;
    }

    public CalculationConfig getCalculationConfig() {
        return calculationConfig;
    }

    public void setCalculationConfig(CalculationConfig calculationConfig) {
        this.calculationConfig = calculationConfig;
    }

    public List<ExternalControlMappingConfig> getExternalControlMappingConfig() {
        return externalControlMappingConfig;
    }

    public void setExternalControlMappingConfig(List<ExternalControlMappingConfig> externalControlMappingConfig) {
        this.externalControlMappingConfig = externalControlMappingConfig;
    }

    /**
     * The accessor names are plural while the field is customValidation. Gson maps by field, so
     * the JSON key follows the field name.
     */
    public List<CustomValidation> getCustomValidations() {
        return customValidation;
    }

    public void setCustomValidations(List<CustomValidation> customValidations) {
        this.customValidation = customValidations;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isAutoSelectOnLoad() {
        return isAutoSelectOnLoad;
    }

    public void setAutoSelectOnLoad(boolean autoSelectOnLoad) {
        isAutoSelectOnLoad = autoSelectOnLoad;
    }

    public boolean isGanntChartSource() {
        return isGanntChartSource;
    }

    public void setGanntChartSource(boolean ganntChartSource) {
        isGanntChartSource = ganntChartSource;
    }
}
