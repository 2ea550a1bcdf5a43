/*
 * Binds the seven views that CompleteMyRequestsFragment declares with BindView to its fields, and
 * releases them again. The constructor looks up each id in the inflated source view and throws,
 * naming the field, if a view is missing or has the wrong type. unbind nulls those same fields and
 * may run only once. No listeners are set, so there is nothing to detach.
 */
package com.gallator.workspace.views.fragment.sorted_requests;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class CompleteMyRequestsFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value means the bindings are already gone.
     */
    private CompleteMyRequestsFragment target;

    public CompleteMyRequestsFragment_ViewBinding(CompleteMyRequestsFragment target, View source) {
        this.target = target;

        target.completeMyRequestsRecyclerView = Utils.findRequiredViewAsType(source, R.id.completeMyRequestsRecyclerView, "field 'completeMyRequestsRecyclerView'", RecyclerView.class);
        target.loadMoreProgressBar = Utils.findRequiredViewAsType(source, R.id.loadMoreProgressBar, "field 'loadMoreProgressBar'", ProgressBar.class);
        // Bound to the completeMyRequestsSwipeRefreshLayout id, whose name differs from the
        // field's.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.completeMyRequestsSwipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.placeHolderMyRequests = Utils.findRequiredViewAsType(source, R.id.placeHolderMyRequests, "field 'placeHolderMyRequests'", ScrollView.class);
        target.emptyStatePlaceHolder = Utils.findRequiredViewAsType(source, R.id.emptyStatePlaceHolder, "field 'emptyStatePlaceHolder'", ConstraintLayout.class);
        target.laneLabel = Utils.findRequiredViewAsType(source, R.id.laneLabel, "field 'laneLabel'", TextView.class);
        target.emptyLabel = Utils.findRequiredViewAsType(source, R.id.emptyLabel, "field 'emptyLabel'", TextView.class);
    }

    @Override
    public void unbind() {
        CompleteMyRequestsFragment target = this.target;
        // A repeated unbind fails here, because the line below clears the target on the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fragment's fields are nulled so that it holds no views after its layout is gone.
        target.completeMyRequestsRecyclerView = null;
        target.loadMoreProgressBar = null;
        target.swipeRefreshLayout = null;
        target.placeHolderMyRequests = null;
        target.emptyStatePlaceHolder = null;
        target.laneLabel = null;
        target.emptyLabel = null;
    }
}
