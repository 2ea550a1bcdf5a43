/*
 * Connects ViewImageActivity's two image fields and its back button to views in the layout. The
 * constructor looks up both image views by id and gives the back button a debouncing listener that
 * forwards to target.OnClick. unbind clears the fields and the listener, and throws if it is
 * called a second time.
 */
package com.gallator.workspace.views.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.workspace.R;
import com.gallator.workspace.utils.ZoomableImageView;

public class ViewImageActivity_ViewBinding implements Unbinder {
  private ViewImageActivity target;

  private View view7f0a008a;

  /**
   * Takes the window's decor view as the root, so the ids must be in the activity's content.
   */
  public ViewImageActivity_ViewBinding(ViewImageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ViewImageActivity_ViewBinding(final ViewImageActivity target, View source) {
    this.target = target;

    View view;
    target.previewImage = Utils.findRequiredViewAsType(source, R.id.imageViewPreview, "field 'previewImage'", ImageView.class);
    target.zoomableImagePreview = Utils.findRequiredViewAsType(source, R.id.zoomableImagePreview, "field 'zoomableImagePreview'", ZoomableImageView.class);
    view = Utils.findRequiredView(source, R.id.back_button_image_preview, "method 'OnClick'");
    view7f0a008a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ViewImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewImage = null;
    target.zoomableImagePreview = null;

    // Removing the listener stops the button from holding a reference to the activity.
    view7f0a008a.setOnClickListener(null);
    view7f0a008a = null;
  }
}
