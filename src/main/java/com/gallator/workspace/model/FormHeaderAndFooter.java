/*
 * Pairs a form's header and footer and passes both through a Parcel as nested Parcelables, header
 * first; each is written with writeParcelable and rebuilt with the class loader of its own class.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Header and footer printed on a form.
 */
public class FormHeaderAndFooter implements Parcelable {
    private Header header;
    private Footer footer;

    protected FormHeaderAndFooter(Parcel in) {
        header = in.readParcelable(Header.class.getClassLoader());
        // Either part may be null, because writeParcelable records a null and readParcelable
        // returns null for it, so callers of getHeader or getFooter can receive null.
        footer = in.readParcelable(Footer.class.getClassLoader());
    }

    public static final Creator<FormHeaderAndFooter> CREATOR = new Creator<FormHeaderAndFooter>() {
        @Override
        public FormHeaderAndFooter createFromParcel(Parcel in) {
            return new FormHeaderAndFooter(in);
        }

        @Override
        public FormHeaderAndFooter[] newArray(int size) {
            return new FormHeaderAndFooter[size];
        }
    };

    public Header getHeader() {
        return header;
    }

    public Footer getFooter() {
        return footer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(header, flags);
        dest.writeParcelable(footer, flags);
    }
}
