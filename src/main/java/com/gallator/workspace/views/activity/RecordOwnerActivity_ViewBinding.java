/*
 * Binds RecordOwnerActivity's ownerEditText field and its OnClick handler to views under a root
 * view, and releases them in unbind. Three views (the owner field, done and back) get debouncing
 * listeners that forward to target.OnClick. They are stored in private fields so unbind can detach
 * them after clearing the target's field.
 */
package com.gallator.workspace.views.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.gallator.workspace.R;

public class RecordOwnerActivity_ViewBinding implements Unbinder {
  private RecordOwnerActivity target;

  private View view7f0a035b;

  private View view7f0a0191;

  private View view7f0a0083;

  /**
   * Looks views up under the window's decor view, so the activity's layout must already be set.
   */
  public RecordOwnerActivity_ViewBinding(RecordOwnerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecordOwnerActivity_ViewBinding(final RecordOwnerActivity target, View source) {
    this.target = target;

    View view;
    // The owner field is both bound and clickable; castView throws unless the view is a
    // TextInputEditText.
    view = Utils.findRequiredView(source, R.id.ownerEditText, "field 'ownerEditText' and method 'OnClick'");
    target.ownerEditText = Utils.castView(view, R.id.ownerEditText, "field 'ownerEditText'", TextInputEditText.class);
    view7f0a035b = view;
    // A click that arrives while another is still being dispatched is dropped, so a double tap
    // cannot open two pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.doneBtn, "method 'OnClick'");
    view7f0a0191 = view;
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
  }

  @Override
  public void unbind() {
    RecordOwnerActivity target = this.target;
    // Throws if the bindings were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ownerEditText = null;

    // Detaching the listeners drops their hold on target.
    view7f0a035b.setOnClickListener(null);
    view7f0a035b = null;
    view7f0a0191.setOnClickListener(null);
    view7f0a0191 = null;
    view7f0a0083.setOnClickListener(null);
    view7f0a0083 = null;
  }
}
