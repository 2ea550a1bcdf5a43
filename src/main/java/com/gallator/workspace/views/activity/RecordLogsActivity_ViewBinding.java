/*
 * The constructor binds the logs list and gives the back button a debouncing listener that calls
 * OnClick. unbind clears the list field and removes that listener, and may run only once.
 */
package com.gallator.workspace.views.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

/**
 * Binds the logs list and routes the back button to OnClick.
 */
public class RecordLogsActivity_ViewBinding implements Unbinder {
  private RecordLogsActivity target;

  private View view7f0e016e;

  public RecordLogsActivity_ViewBinding(RecordLogsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecordLogsActivity_ViewBinding(final RecordLogsActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.logsRecyclerView, "field 'recyclerView'", RecyclerView.class);
    // The back button gets no field; its view is kept only so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'OnClick'");
    view7f0e016e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecordLogsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    // Removing the listener lets the button drop the anonymous listener that refers to the
    // activity.
    view7f0e016e.setOnClickListener(null);
    view7f0e016e = null;
  }
}
