/*
 * Assigns InProgressRequestsFragment's four ButterKnife-annotated view fields by id from a root
 * view, and unbind() sets them to null again. Each lookup throws if the id is missing or the view
 * has another type. unbind may run only once per binding.
 */
package com.gallator.workspace.views.fragment;

import android.view.View;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class InProgressRequestsFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private InProgressRequestsFragment target;

    public InProgressRequestsFragment_ViewBinding(InProgressRequestsFragment target, View source) {
        this.target = target;

        // loadMoreMyRequestProgressBar has no binding annotation, so it is not assigned here.
        target.ip_requestPlaceholder = Utils.findRequiredViewAsType(source, R.id.ip_requestPlaceholder, "field 'ip_requestPlaceholder'", ScrollView.class);
        target.ip_RequestsRecyclerView = Utils.findRequiredViewAsType(source, R.id.ip_RequestsRecyclerView, "field 'ip_RequestsRecyclerView'", RecyclerView.class);
        target.pullToRefreshInProgressRequests = Utils.findRequiredViewAsType(source, R.id.pullToRefreshInProgressRequests, "field 'pullToRefreshInProgressRequests'", SwipeRefreshLayout.class);
        target.emptyStatePlaceholder = Utils.findRequiredViewAsType(source, R.id.emptyStatePlaceHolder, "field 'emptyStatePlaceholder'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        InProgressRequestsFragment target = this.target;
        // A second unbind fails here, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ip_requestPlaceholder = null;
        target.ip_RequestsRecyclerView = null;
        target.pullToRefreshInProgressRequests = null;
        target.emptyStatePlaceholder = null;
    }
}
