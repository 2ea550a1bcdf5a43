/*
 * Binds the RecyclerView and the done button to RecordAccessDetailsActivity's fields and routes
 * clicks from the done, back and legend views to its single OnClick method, which switches on the
 * view id. The three view fields keep those views so unbind can remove their listeners.
 */
package com.gallator.workspace.views.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.workspace.R;

public class RecordAccessDetailsActivity_ViewBinding implements Unbinder {
  private RecordAccessDetailsActivity target;

  private View view7f0a0191;

  private View view7f0a0083;

  private View view7f0a053c;

  public RecordAccessDetailsActivity_ViewBinding(RecordAccessDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecordAccessDetailsActivity_ViewBinding(final RecordAccessDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not a RecyclerView, so the
    // layout must contain one.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.accessSettingRV, "field 'recyclerView'", RecyclerView.class);
    // Done is both a field and a click target, so it is looked up once, then cast and given a
    // listener.
    view = Utils.findRequiredView(source, R.id.doneBtn, "field 'doneBtn' and method 'OnClick'");
    target.doneBtn = Utils.castView(view, R.id.doneBtn, "field 'doneBtn'", TextView.class);
    view7f0a0191 = view;
    // A debouncing listener ignores a second click arriving in quick succession, which limits
    // repeated confirmation dialogs from double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'OnClick'");
    view7f0a0083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewLegendBtn, "method 'OnClick'");
    view7f0a053c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecordAccessDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.doneBtn = null;

    // Listeners are removed as well as the references dropped, so the views no longer call into
    // the activity.
    view7f0a0191.setOnClickListener(null);
    view7f0a0191 = null;
    view7f0a0083.setOnClickListener(null);
    view7f0a0083 = null;
    view7f0a053c.setOnClickListener(null);
    view7f0a053c = null;
  }
}
