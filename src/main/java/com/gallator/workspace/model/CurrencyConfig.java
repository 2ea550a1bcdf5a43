/*
 * Holds five string settings and moves them across an Android Parcel. writeToParcel and the Parcel
 * constructor handle prefix, thousannds, decimal, precision and left in the same order, and that
 * order must stay matched on both sides.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CurrencyConfig implements Parcelable {


private   String prefix;
    private   String thousannds;
    private   String decimal;
    /**
     * precision is kept as a String; nothing here parses it or checks that it is numeric.
     */
    private   String precision;
    private   String left;

    /**
     * This is the only constructor, so Java adds no implicit no-argument one. Since it is
     * protected, only CREATOR, this package and subclasses can create instances directly.
     */
    protected CurrencyConfig(Parcel in) {
        prefix = in.readString();
        thousannds = in.readString();
        decimal = in.readString();
        precision = in.readString();
        left = in.readString();
    }

    public static final Creator<CurrencyConfig> CREATOR = new Creator<CurrencyConfig>() {
        @Override
        public CurrencyConfig createFromParcel(Parcel in) {
            return new CurrencyConfig(in);
        }

        @Override
        public CurrencyConfig[] newArray(int size) {
            return new CurrencyConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is not used, because every field is written with writeString, which
     * takes no flags. A null field is written as a null string and reads back as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(prefix);
        parcel.writeString(thousannds);
        parcel.writeString(decimal);
        parcel.writeString(precision);
        parcel.writeString(left);

    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getThousannds() {
        return thousannds;
    }

    public void setThousannds(String thousannds) {
        this.thousannds = thousannds;
    }

    public String getDecimal() {
        return decimal;
    }

    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }

    public String getPrecision() {
        return precision;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }
}
