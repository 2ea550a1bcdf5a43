/*
 * Describes one lookup rule. It records where a value comes from (an origin code, a table, a
 * column and an identifier mapping) and where the result goes (a form column or a form control).
 * It also carries expression and color range lists and a date time setting. It can be built by
 * copying another instance or by reading a Parcel, and writeToParcel produces the layout the
 * Parcel constructor expects. When Gson handles this class, the rulePropertyOrigin field is
 * converted by RulePropertyOriginGson. Fields are public and also exposed through getters and
 * setters, so callers may touch them either way.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.gallator.workspace.utils.RulePropertyOriginGson;

import java.util.List;

public class LookUpsConfiguration implements Parcelable {
    /**
     * rulePropertyOrigin is used to identify whether the origin is from form or from table.
     */
    @JsonAdapter(RulePropertyOriginGson.class)
    public int rulePropertyOrigin;
    /**
     * rulePropertyTableName is the name of the table.
     */
    public String rulePropertyTableName;
    /**
     * rulePropertyColumnName is the name of the column.
     */
    public String rulePropertyColumnName;
    /**
     * rulePropertyIdentifier determines whether the identifier is mapped to a column or a control.
     */
    public String rulePropertyIdentifier;
    /**
     * rulePropertyValue is the column name or the control name the identifier is mapped to.
     */
    public String rulePropertyValue;
    /**
     * rulePropertyIdentifierKey is the key value.
     */
    public String rulePropertyIdentifierKey;
    /**
     * The column which will hold the returned value.
     */
    public String rulePropertyFormColumn;
    /**
     * The control name on the form which will hold the returned value.
     */
    public String formControl;
    /**
     * A list of expressions of type {@link Expression}
     */
    public List<Expression> expression;
    /**
     * A list of ranges of type {@link ColorLookUp}
     */
    public List<ColorLookUp> ranges;

    public DateTimeConfig dateTimeConfig;


    /**
     * Copies each field from the given configuration, which must not be null or a
     * NullPointerException is thrown. The int and strings are copied as values. Expression, ranges
     * and dateTimeConfig are copied as references, so the new object and the source share the same
     * lists and date time object, and an Expression added through one is visible through the
     * other.
     */
    public LookUpsConfiguration(LookUpsConfiguration lookUpsConfiguration) {
        this.rulePropertyOrigin = lookUpsConfiguration.rulePropertyOrigin;
        this.rulePropertyTableName = lookUpsConfiguration.rulePropertyTableName;
        this.rulePropertyColumnName = lookUpsConfiguration.getRulePropertyColumnName();
        this.rulePropertyIdentifier = lookUpsConfiguration.rulePropertyIdentifier;
        this.rulePropertyValue = lookUpsConfiguration.rulePropertyValue;
        this.rulePropertyIdentifierKey = lookUpsConfiguration.rulePropertyIdentifierKey;
        this.rulePropertyFormColumn = lookUpsConfiguration.rulePropertyFormColumn;
        this.formControl = lookUpsConfiguration.formControl;
        this.expression = lookUpsConfiguration.expression;
        this.ranges = lookUpsConfiguration.ranges;
        this.dateTimeConfig = lookUpsConfiguration.dateTimeConfig;
    }

    /**
     * Public, so code outside the package can also rebuild an instance straight from a Parcel
     * positioned at this object's data. It reads the int origin, then seven strings, then two
     * typed lists, then the nested date time object. This sequence must stay identical to
     * writeToParcel.
     */
    public LookUpsConfiguration(Parcel in) {
        rulePropertyOrigin = in.readInt();
        rulePropertyTableName = in.readString();
        rulePropertyColumnName = in.readString();
        rulePropertyIdentifier = in.readString();
        rulePropertyValue = in.readString();
        rulePropertyIdentifierKey = in.readString();
        rulePropertyFormColumn = in.readString();
        formControl = in.readString();
        // Each list is read through its element type's CREATOR. A list written as null reads back
        // as null, and an empty one as empty.
        expression = in.createTypedArrayList(Expression.CREATOR);
        ranges = in.createTypedArrayList(ColorLookUp.CREATOR);
        // The class loader lets Parcel resolve the nested DateTimeConfig type, and a null written
        // on the other side comes back as null.
        dateTimeConfig = in.readParcelable(DateTimeConfig.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are flagged among the written contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The origin is written here as a plain int, independent of the Gson adapter attached to
        // the field.
        dest.writeInt(rulePropertyOrigin);
        dest.writeString(rulePropertyTableName);
        dest.writeString(rulePropertyColumnName);
        dest.writeString(rulePropertyIdentifier);
        dest.writeString(rulePropertyValue);
        dest.writeString(rulePropertyIdentifierKey);
        dest.writeString(rulePropertyFormColumn);
        dest.writeString(formControl);
        dest.writeTypedList(expression);
        dest.writeTypedList(ranges);
        dest.writeParcelable(dateTimeConfig, flags);
    }

    public static final Creator<LookUpsConfiguration> CREATOR = new Creator<LookUpsConfiguration>() {
        @Override
        public LookUpsConfiguration createFromParcel(Parcel in) {
            return new LookUpsConfiguration(in);
        }

        @Override
        public LookUpsConfiguration[] newArray(int size) {
            return new LookUpsConfiguration[size];
        }
    };

    public int getRulePropertyOrigin() {
        return rulePropertyOrigin;
    }

    public void setRulePropertyOrigin(int rulePropertyOrigin) {
        this.rulePropertyOrigin = rulePropertyOrigin;
    }

    public String getRulePropertyTableName() {
        return rulePropertyTableName;
    }

    public void setRulePropertyTableName(String rulePropertyTableName) {
        this.rulePropertyTableName = rulePropertyTableName;
    }

    public String getRulePropertyColumnName() {
        return rulePropertyColumnName;
    }

    public void setRulePropertyColumnName(String rulePropertyColumnName) {
        this.rulePropertyColumnName = rulePropertyColumnName;
    }

    public String getRulePropertyIdentifier() {
        return rulePropertyIdentifier;
    }

    public void setRulePropertyIdentifier(String rulePropertyIdentifier) {
        this.rulePropertyIdentifier = rulePropertyIdentifier;
    }

    public String getRulePropertyValue() {
        return rulePropertyValue;
    }

    public void setRulePropertyValue(String rulePropertyValue) {
        this.rulePropertyValue = rulePropertyValue;
    }

    public String getRulePropertyIdentifierKey() {
        return rulePropertyIdentifierKey;
    }

    public void setRulePropertyIdentifierKey(String rulePropertyIdentifierKey) {
        this.rulePropertyIdentifierKey = rulePropertyIdentifierKey;
    }

    public String getRulePropertyFormColumn() {
        return rulePropertyFormColumn;
    }

    public void setRulePropertyFormColumn(String rulePropertyFormColumn) {
        this.rulePropertyFormColumn = rulePropertyFormColumn;
    }

    public String getFormControl() {
        return formControl;
    }

    public void setFormControl(String formControl) {
        this.formControl = formControl;
    }

    /**
     * Returns the stored list itself. After the copy constructor, the same list may also be
     * reachable from another configuration.
     */
    public List<Expression> getExpression() {
        return expression;
    }

    public void setExpression(List<Expression> expression) {
        this.expression = expression;
    }

    public List<ColorLookUp> getRanges() {
        return ranges;
    }

    public void setRanges(List<ColorLookUp> ranges) {
        this.ranges = ranges;
    }

    public DateTimeConfig getDateTimeConfig() {
        return dateTimeConfig;
    }

    public void setDateTimeConfig(DateTimeConfig dateTimeConfig) {
        this.dateTimeConfig = dateTimeConfig;
    }
}
