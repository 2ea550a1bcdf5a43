/*
 * Shows the image at the URL passed in the IMAGE_URL extra, full screen and zoomable. onCreate
 * shows a loader and asks Glide for a bitmap, which goes to zoomableImagePreview. The loader is
 * dismissed when the image is ready, fails to load, or the request is cleared. A null or empty URL
 * skips loading, shows a "No image available" toast, and closes the screen only once that toast is
 * dismissed.
 */
package com.gallator.workspace.views.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.ZoomableImageView;
import com.gallator.workspace.views.base.BaseActivity;

public class ViewImageActivity extends BaseActivity {

    /**
     * Extra key that callers must use when they put the image URL in the intent.
     */
    public static final String IMAGE_URL = "IMAGE_URL";
    @BindView(R.id.imageViewPreview)
    ImageView previewImage;
    @BindView(R.id.zoomableImagePreview)
    ZoomableImageView zoomableImagePreview;

    final int REQUEST_CAMERA = 4000;
    final int GALLERY_REQUEST_CODE = 5000;


    @OnClick({R.id.back_button_image_preview})
    public void OnClick(View view) {
        int id = view.getId();
        if (id == R.id.back_button_image_preview) {
            finish();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_view_image;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        getWindow().setStatusBarColor(getResources().getColor(R.color.blue_text));
        String imageUrl = getIntent().getStringExtra(IMAGE_URL);
        // The loader is shown before the URL check, so both branches below must dismiss it.
        setProgressDialog("Loading Image...");
        if (imageUrl != null && !imageUrl.equals("")) {
            Glide.with(this)
                    .asBitmap()
                    .load(imageUrl)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            zoomableImagePreview.setImageBitmap(resource);
                            dismissLoader();
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // A failed load only hides the loader: no message is shown and the
                            // screen stays open.
                            dismissLoader();
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // Glide calls this when the request is cleared, for example when the
                            // activity is destroyed, so the loader is not left on screen.
                            dismissLoader();
                        }
                    });

        } else {
            dismissLoader();
            CustomToastDialog customToastDialog = new CustomToastDialog(activity);
            customToastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "No image available", "", Modules.WORKFLOW);
            // finish waits for the toast to be dismissed, so the user sees the message before the
            // screen closes.
            customToastDialog.setOnCustomToastDismissListener(new CustomToastDialog.OnCustomToastDismissListener() {
                @Override
                public void onCustomToastDismissed() {
                    finish();
                }
            });
        }

    }
}
