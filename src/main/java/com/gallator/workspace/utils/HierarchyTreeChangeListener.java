/*
 * Spreads a hierarchy-change listener through a whole view tree. When a ViewGroup child is added,
 * the wrapper installs itself on that group and replays its existing children, so the delegate
 * hears about every descendant and not only direct children. Removal runs the same walk bottom-up
 * and detaches the wrapper again. The caller must still set the wrapper on a root ViewGroup.
 */
package com.gallator.workspace.utils;

import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

public final class HierarchyTreeChangeListener implements ViewGroup.OnHierarchyChangeListener {


    /**
     * Wraps given listener.
     *
     * @param delegate <strong>not null</strong>
     * @return HierarchyTreeChangeListener
     */
    public static HierarchyTreeChangeListener wrap(final ViewGroup.OnHierarchyChangeListener delegate) {
        // The constructor is private, so this is the only way to build one; a null delegate throws
        // NullPointerException.
        return new HierarchyTreeChangeListener(delegate);
    }

    private final ViewGroup.OnHierarchyChangeListener delegate;

    private HierarchyTreeChangeListener(final ViewGroup.OnHierarchyChangeListener delegate) {
        Objects.requireNonNull(delegate, "Delegate must not be null.");
        this.delegate = delegate;

    }

    @Override
    public void onChildViewAdded(final View parent, final View child) {

        delegate.onChildViewAdded(parent, child);

        if (child instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) child;
            // This replaces any listener already set on that group.
            viewGroup.setOnHierarchyChangeListener(this);

            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                onChildViewAdded(viewGroup, viewGroup.getChildAt(i));
            }
        }
    }

    @Override
    public void onChildViewRemoved(final View parent, final View child) {
        if (child instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) child;

            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                onChildViewRemoved(viewGroup, viewGroup.getChildAt(i));
            }
            viewGroup.setOnHierarchyChangeListener(null);
        }

        delegate.onChildViewRemoved(parent, child);
    }
}
