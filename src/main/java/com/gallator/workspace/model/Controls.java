/*
 * Models one configurable control as a mutable bean and lets it move between Android components as
 * a Parcelable. Instances come from the no-argument constructor plus setters, from Gson (the value
 * field carries a Gson adapter), from the copy constructor, or from CREATOR reading a Parcel. The
 * Parcel constructor and writeToParcel walk all forty fields in one fixed order, so the two must
 * always be edited together. The nested configuration objects and the three lists are flattened by
 * their own Parcelable code inside this parcel.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.gallator.workspace.utils.DynamicBuilderGson;

import java.util.ArrayList;

public class Controls implements Parcelable {
    private String multiline;
    private String icon;
    private String name;
    /**
     * The getRealName/setRealName and getOriginalName/setOriginalName pairs both read and write
     * this one field, so whichever setter runs last decides its value.
     */
    private String originalName;
    private boolean isKey;
    private ArrayList<Options> options;
    private String label;
    private String type;

    /**
     * During Gson serialization and deserialization this field goes through DynamicBuilderGson
     * instead of Gson's default string handling. Parcelling ignores the annotation and moves value
     * with plain writeString/readString.
     */
    @JsonAdapter(DynamicBuilderGson.class)
    private String value;

    private Options defaultValue;
    private boolean required;
    private String placeHolder;
    private boolean multiSelect;
    private boolean hasExternalDataSet;
    /**
     * hasLookups and hasLookup are separate flags, each parcelled in its own slot. Setting one
     * never changes the other.
     */
    private boolean hasLookups;
    private boolean hasLookup;
    /**
     * Unlike the other booleans, this one starts as true. An object built by the no-argument
     * constructor reports isImage() true until setImage(false) is called. The Parcel constructor
     * always overwrites it from the stream.
     */
    private boolean isImage = true;
    private boolean isLookUpGridItem;
    /**
     * Held as a full int and moved with writeInt/readInt. No range check, so negative values
     * round-trip unchanged.
     */
    private int position = 0;
    private LookUpsConfiguration lookUpsConfiguration;
    private DataManagementProperties dataManagementProperties;
    private ArrayList<Mapping> mappings;
    private boolean isLocked = false;
    private boolean isSelected = false;
    private boolean isBarcodeScanner = false;
    private String systemTablepropertyName;
    private boolean interChangingValue;
    private boolean isExpressionBuilderReference;
    private boolean isLastItem = false;
    private KeyConfiguration  keyConfiguration;
    private GlobalSearchWithMappingConfig globalSearchWithMappingConfig;
    private boolean fromMainCanvas;
    private ArrayList<ValidationConfig> validationConfigs;
    private ConditionalConfig conditionalConfigs;
    private boolean isUnique;
    private int expressionBuilderType;
    private boolean hideControl;
    private CurrencyConfig currencyConfig;
    private boolean  useExternalApi;
    private ExternalApiConfig externalApiConfig;
    /**
     * Leaves every field at its declared default: references null, ints 0, and booleans false
     * except isImage.
     */
    public Controls() {
    }

    /**
     * Parcel reads are positional with no field tags, so each read here must match the type and
     * position of the matching write in writeToParcel. Inserting a field on one side only shifts
     * every later read, and later fields then get the wrong bytes.
     */
    protected Controls(Parcel in) {
        multiline = in.readString();
        icon = in.readString();
        name = in.readString();
        originalName = in.readString();
        // Each boolean takes one byte, and any nonzero byte reads back as true. For example, isKey
        // true is written as 1, and 1 != 0 restores true.
        isKey = in.readByte() != 0;
        // writeTypedList writes a count of -1 for a null list, and createTypedArrayList turns that
        // back into null. So options, mappings and validationConfigs can be null after
        // unparcelling, just as before.
        options = in.createTypedArrayList(Options.CREATOR);
        label = in.readString();
        type = in.readString();
        value = in.readString();
        // The class loader lets the framework find the concrete Parcelable class named in the
        // stream. A null written by writeParcelable reads back as null.
        defaultValue = in.readParcelable(Options.class.getClassLoader());
        required = in.readByte() != 0;
        placeHolder = in.readString();
        multiSelect = in.readByte() != 0;
        hasExternalDataSet = in.readByte() != 0;
        hasLookups = in.readByte() != 0;
        hasLookup = in.readByte() != 0;
        isImage = in.readByte() != 0;
        isLookUpGridItem = in.readByte() != 0;
        position = in.readInt();
        lookUpsConfiguration = in.readParcelable(LookUpsConfiguration.class.getClassLoader());
        dataManagementProperties = in.readParcelable(DataManagementProperties.class.getClassLoader());
        mappings = in.createTypedArrayList(Mapping.CREATOR);
        isLocked = in.readByte() != 0;
        isSelected = in.readByte() != 0;
        isBarcodeScanner = in.readByte() != 0;
        systemTablepropertyName = in.readString();
        interChangingValue = in.readByte() != 0;
        isExpressionBuilderReference = in.readByte() != 0;
        isLastItem = in.readByte() != 0;
        keyConfiguration = in.readParcelable(KeyConfiguration.class.getClassLoader());
        globalSearchWithMappingConfig  = in.readParcelable(GlobalSearchWithMappingConfig.class.getClassLoader());
        fromMainCanvas = in.readByte() != 0;
        validationConfigs = in.createTypedArrayList(ValidationConfig.CREATOR);
        conditionalConfigs = in.readParcelable(ConditionalConfig.class.getClassLoader());
        isUnique = in.readByte() != 0;
        expressionBuilderType = in.readInt();
        hideControl = in.readByte() != 0;
        currencyConfig = in.readParcelable(CurrencyConfig.class.getClassLoader());
        useExternalApi = in.readByte() != 0;
        externalApiConfig = in.readParcelable(ExternalApiConfig.class.getClassLoader());
    }



/**
 * Makes a shallow copy. Strings and primitives are simply assigned, while the three lists and all
 * nested config objects are the same instances as in the source. Adding to getOptions() on the
 * copy therefore also changes the original, but replacing a list through a setter affects only one
 * object. A null argument throws NullPointerException at the first field read.
 */
public  Controls(Controls controls){
    this.multiline = controls.multiline;
    this.icon = controls.icon;
    this.name = controls.name;
    this.originalName = controls.originalName;
    this.isKey = controls.isKey;
    this.options = controls.options;
    this.label = controls.label;
    this.type = controls.type;
    this.value = controls.value;
    this.defaultValue = controls.defaultValue;
    this.required = controls.required;
    this.placeHolder = controls.placeHolder;
    this.multiSelect = controls.multiSelect;
    this.hasExternalDataSet = controls.hasExternalDataSet;
    this.hasLookups = controls.hasLookups;
    this.hasLookup = controls.hasLookup;
    this.isImage = controls.isImage;
    this.isLookUpGridItem = controls.isLookUpGridItem;
    this.position = controls.position;
    this.lookUpsConfiguration = controls.lookUpsConfiguration;
    this.dataManagementProperties = controls.dataManagementProperties;
    this.mappings = controls.mappings;
    this.isLocked = controls.isLocked;
    this.isSelected = controls.isSelected;
    this.isBarcodeScanner = controls.isBarcodeScanner;
    this.systemTablepropertyName = controls.systemTablepropertyName;
    this.interChangingValue = controls.interChangingValue;
    this.isExpressionBuilderReference = controls.isExpressionBuilderReference;
    this.isLastItem = controls.isLastItem;
    this.keyConfiguration = controls.keyConfiguration;
    this.globalSearchWithMappingConfig = controls.globalSearchWithMappingConfig;
    this.fromMainCanvas = controls.fromMainCanvas;
    this.validationConfigs = controls.validationConfigs;
    this.conditionalConfigs = controls.conditionalConfigs;
    this.isUnique = controls.isUnique;
    this.expressionBuilderType = controls.expressionBuilderType;
    this.hideControl = controls.hideControl;
    this.currencyConfig = controls.currencyConfig;
    this.useExternalApi = controls.useExternalApi;
    this.externalApiConfig = controls.externalApiConfig;

}
    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The incoming flags are passed on to every nested writeParcelable call, so children are
     * written under the same flags as this object. This method only describes the write side of
     * the layout; its read twin is the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(multiline);
        dest.writeString(icon);
        dest.writeString(name);
        dest.writeString(originalName);
        dest.writeByte((byte) (isKey ? 1 : 0));
        // Writes the element count, then calls each element's own writeToParcel. For a two-item
        // list that is the int 2 followed by the two flattened Options.
        dest.writeTypedList(options);
        dest.writeString(label);
        dest.writeString(type);
        dest.writeString(value);
        dest.writeParcelable(defaultValue, flags);
        dest.writeByte((byte) (required ? 1 : 0));
        dest.writeString(placeHolder);
        dest.writeByte((byte) (multiSelect ? 1 : 0));
        dest.writeByte((byte) (hasExternalDataSet ? 1 : 0));
        dest.writeByte((byte) (hasLookups ? 1 : 0));
        dest.writeByte((byte) (hasLookup ? 1 : 0));
        dest.writeByte((byte) (isImage ? 1 : 0));
        dest.writeByte((byte) (isLookUpGridItem ? 1 : 0));
        // Written as a 4-byte int, unlike the one-byte booleans around it, so the reader must use
        // readInt at this exact point.
        dest.writeInt(position);
        dest.writeParcelable(lookUpsConfiguration, flags);
        dest.writeParcelable(dataManagementProperties, flags);
        dest.writeTypedList(mappings);
        dest.writeByte((byte) (isLocked ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isBarcodeScanner ? 1 : 0));
        dest.writeString(systemTablepropertyName);
        dest.writeByte((byte) (interChangingValue ? 1 : 0));
        dest.writeByte((byte) (isExpressionBuilderReference ? 1 : 0));
        dest.writeByte((byte) (isLastItem ? 1 : 0));
        dest.writeParcelable(keyConfiguration, flags);
        dest.writeParcelable(globalSearchWithMappingConfig, flags);
        dest.writeByte((byte) (fromMainCanvas ? 1 : 0));
        dest.writeTypedList(validationConfigs);
        dest.writeParcelable(conditionalConfigs, flags);
        dest.writeByte((byte) (isUnique ? 1 : 0));
        dest.writeInt(expressionBuilderType);
        dest.writeByte((byte) (hideControl ? 1 : 0));
        dest.writeParcelable(currencyConfig, flags);
        dest.writeByte((byte) (useExternalApi ? 1 : 0));
        // The last slot in the layout. The Parcel constructor also reads externalApiConfig last,
        // so any new field must be appended to both methods in the same relative place.
        dest.writeParcelable(externalApiConfig,flags);

    }

    /**
     * Android finds CREATOR by reflection when unparcelling, which is why no code here references
     * it directly. createFromParcel delegates to the protected Parcel constructor. newArray
     * returns an array of the given size whose entries are all null.
     */
    @SuppressWarnings("unused")
    public static final Creator<Controls> CREATOR = new Creator<Controls>() {
        @Override
        public Controls createFromParcel(Parcel in) {
            return new Controls(in);
        }

        @Override
        public Controls[] newArray(int size) {
            return new Controls[size];
        }
    };

    public String getMultiline() {
        return multiline;
    }

    public void setMultiline(String multiline) {
        this.multiline = multiline;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns originalName, the same value as getOriginalName().
     */
    public String getRealName() {
        return originalName;
    }

    public void setRealName(String realName) {
        this.originalName = realName;
    }

    public boolean isKey() {
        return isKey;
    }

    public void setKey(boolean key) {
        isKey = key;
    }

    /**
     * Returns the live list, not a copy. Changes made through it are seen by this object and by
     * any copy made with the copy constructor.
     */
    public ArrayList<Options> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<Options> options) {
        this.options = options;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Options getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Options defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isHasExternalDataSet() {
        return hasExternalDataSet;
    }

    public void setHasExternalDataSet(boolean hasExternalDataSet) {
        this.hasExternalDataSet = hasExternalDataSet;
    }

    public boolean isHasLookups() {
        return hasLookups;
    }

    public void setHasLookups(boolean hasLookups) {
        this.hasLookups = hasLookups;
    }

    public boolean isHasLookup() {
        return hasLookup;
    }

    public void setHasLookup(boolean hasLookup) {
        this.hasLookup = hasLookup;
    }

    public boolean isImage() {
        return isImage;
    }

    public void setImage(boolean image) {
        isImage = image;
    }

    public boolean isLookUpGridItem() {
        return isLookUpGridItem;
    }

    public void setLookUpGridItem(boolean lookUpGridItem) {
        isLookUpGridItem = lookUpGridItem;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public LookUpsConfiguration getLookUpsConfiguration() {
        return lookUpsConfiguration;
    }

    public void setLookUpsConfiguration(LookUpsConfiguration lookUpsConfiguration) {
        this.lookUpsConfiguration = lookUpsConfiguration;
    }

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

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isBarcodeScanner() {
        return isBarcodeScanner;
    }

    public void setBarcodeScanner(boolean barcodeScanner) {
        isBarcodeScanner = barcodeScanner;
    }

    public String getSystemTablepropertyName() {
        return systemTablepropertyName;
    }

    public void setSystemTablepropertyName(String systemTablepropertyName) {
        this.systemTablepropertyName = systemTablepropertyName;
    }

    public boolean isInterChangingValue() {
        return interChangingValue;
    }

    public void setInterChangingValue(boolean interChangingValue) {
        this.interChangingValue = interChangingValue;
    }


    /**
     * Its getter is isExpressionBuilderReference(), further down. The flag is parcelled just after
     * interChangingValue.
     */
    public void setExpressionBuilderReference(boolean expressionBuilderReference) {
        isExpressionBuilderReference = expressionBuilderReference;
    }

    public boolean isLastItem() {
        return isLastItem;
    }

    public void setLastItem(boolean lastItem) {
        isLastItem = lastItem;
    }

    public KeyConfiguration getKeyConfiguration() {
        return keyConfiguration;
    }

    public void setKeyConfiguration(KeyConfiguration keyConfiguration) {
        this.keyConfiguration = keyConfiguration;
    }

    public GlobalSearchWithMappingConfig getGlobalSearchWithMappingConfig() {
        return globalSearchWithMappingConfig;
    }

    public void setGlobalSearchWithMappingConfig(GlobalSearchWithMappingConfig globalSearchWithMappingConfig) {
        this.globalSearchWithMappingConfig = globalSearchWithMappingConfig;
    }

    public boolean isFromMainCanvas() {
        return fromMainCanvas;
    }

    public void setFromMainCanvas(boolean fromMainCanvas) {
        this.fromMainCanvas = fromMainCanvas;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public boolean isExpressionBuilderReference() {
        return isExpressionBuilderReference;
    }

    public ArrayList<ValidationConfig> getValidationConfigs() {
        return validationConfigs;
    }

    public void setValidationConfigs(ArrayList<ValidationConfig> validationConfigs) {
        this.validationConfigs = validationConfigs;
    }

    public ConditionalConfig getConditionalConfigs() {
        return conditionalConfigs;
    }

    public void setConditionalConfigs(ConditionalConfig conditionalConfigs) {
        this.conditionalConfigs = conditionalConfigs;
    }

    public boolean isUnique() {
        return isUnique;
    }

    public void setUnique(boolean unique) {
        isUnique = unique;
    }

    /**
     * Any int is accepted and round-trips through writeInt/readInt. This class does not interpret
     * or check the number.
     */
    public int getExpressionBuilderType() {
        return expressionBuilderType;
    }

    public void setExpressionBuilderType(int expressionBuilderType) {
        this.expressionBuilderType = expressionBuilderType;
    }

    public boolean isHideControl() {
        return hideControl;
    }

    public void setHideControl(boolean hideControl) {
        this.hideControl = hideControl;
    }

    public CurrencyConfig getCurrencyConfig() {
        return currencyConfig;
    }

    public void setCurrencyConfig(CurrencyConfig currencyConfig) {
        this.currencyConfig = currencyConfig;
    }

    public boolean isUseExternalApi() {
        return useExternalApi;
    }

    public void setUseExternalApi(boolean useExternalApi) {
        this.useExternalApi = useExternalApi;
    }

    public ExternalApiConfig getExternalApiConfig() {
        return externalApiConfig;
    }

    public void setExternalApiConfig(ExternalApiConfig externalApiConfig) {
        this.externalApiConfig = externalApiConfig;
    }
}
