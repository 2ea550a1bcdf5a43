/*
 * Resolves layouts and variable ids for data binding in this module, and chains to the mappers of
 * two other modules. Its layout lookup tables are empty, so both getDataBinder overloads return
 * null and getLayoutId returns 0. Only the variable-id table holds entries, and it mirrors the BR
 * constants.
 */
package com.gallator.workspace;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Empty, so get() returns its default of 0 for every layout id.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    public DataBinderMapperImpl() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // With the empty lookup this is always true, so the tag check below is never reached.
        if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0) {
            return null;
        } else if (view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        } else {
            return null;
        }
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // The lookup check fails for every id, so this never throws and the method returns null.
        if (views != null && views.length != 0 && INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0
                && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        } else {
            Integer integer = InnerLayoutIdLookup.sKeys.get(tag);
            // An unknown tag yields 0, the same value returned for a null tag.
            return integer != null ? integer : 0;
        }
    }

    public String convertBrIdToString(int localId) {
        // Returns null for any id outside 0 to 5, since SparseArray.get gives null for a missing
        // key.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new ir.androidexception.filepicker.DataBinderMapperImpl());
        return result;
    }

    private static class InnerBrLookup {
        static final SparseArray<String> sKeys;

        static {
            sKeys = new SparseArray(6);
            sKeys.put(0, "_all");
            sKeys.put(1, "busySpace");
            sKeys.put(2, "busySpacePercent");
            sKeys.put(3, "item");
            sKeys.put(4, "path");
            sKeys.put(5, "totalSpace");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap(0);

        private InnerLayoutIdLookup() {
        }
    }
}
