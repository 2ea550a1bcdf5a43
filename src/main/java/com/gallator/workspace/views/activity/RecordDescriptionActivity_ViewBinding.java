/*
 * Binds the description text field of RecordDescriptionActivity and routes clicks from its done
 * and back views to OnClick; unbind drops the field and removes both listeners.
 */
package com.gallator.workspace.views.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.gallator.workspace.R;

public class RecordDescriptionActivity_ViewBinding implements Unbinder {
  private RecordDescriptionActivity target;

  /**
   * Kept only so that unbind can remove the done view's click listener.
   */
  private View view7f0a0191;

  private View view7f0a0083;

  public RecordDescriptionActivity_ViewBinding(RecordDescriptionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecordDescriptionActivity_ViewBinding(final RecordDescriptionActivity target, View source
      ) {
    this.target = target;

    View view;
    target.descriptionEditText = Utils.findRequiredViewAsType(source, R.id.descriptionEditText, "field 'descriptionEditText'", TextInputEditText.class);
    // Done is looked up here only as a click target, with no matching field on the activity.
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
    // Both views share the same OnClick, which switches on the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecordDescriptionActivity target = this.target;
    // unbind throws if called a second time, since target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionEditText = null;

    view7f0a0191.setOnClickListener(null);
    view7f0a0191 = null;
    view7f0a0083.setOnClickListener(null);
    view7f0a0083 = null;
  }
}
