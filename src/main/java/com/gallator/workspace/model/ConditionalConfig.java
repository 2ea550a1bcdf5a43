/*
 * Parcelable condition setup made of a flag and a list of ConditionalSelfConfig entries.
 * writeToParcel writes the flag as one byte, 1 or 0, and then the list, and the Parcel constructor
 * reads them back in that same order. A change to either side must be mirrored on the other, or
 * every later read is misaligned.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ConditionalConfig implements Parcelable {
    private boolean isSelfConfig;
    private List<ConditionalSelfConfig> selfConfigs;

    protected ConditionalConfig(Parcel in) {
        // Any nonzero byte reads as true, so the 1 or 0 written below survives the round trip.
        isSelfConfig = in.readByte() != 0;
        // Each entry is rebuilt through ConditionalSelfConfig.CREATOR, so it keeps only the fields
        // that class writes to the parcel.
        selfConfigs = in.createTypedArrayList(ConditionalSelfConfig.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isSelfConfig ? 1 : 0));
        dest.writeTypedList(selfConfigs);
    }

    public static final Creator<ConditionalConfig> CREATOR = new Creator<ConditionalConfig>() {
        @Override
        public ConditionalConfig createFromParcel(Parcel in) {
            return new ConditionalConfig(in);
        }

        @Override
        public ConditionalConfig[] newArray(int size) {
            return new ConditionalConfig[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }


    public boolean isSelfConfig() {
        return isSelfConfig;
    }

    public void setSelfConfig(boolean selfConfig) {
        isSelfConfig = selfConfig;
    }

    public List<ConditionalSelfConfig> getSelfConfigs() {
        return selfConfigs;
    }

    public void setSelfConfigs(List<ConditionalSelfConfig> selfConfigs) {
        this.selfConfigs = selfConfigs;
    }
}
