/*
 * Shows a drawing canvas for a signature, hands the signature to a request screen and uploads it
 * in the background. On Done, a non-blank signature's bytes go to RequestForDataGridActivity or
 * RequestActivity, chosen by the IS_DATA_GRID intent extra. A CoreImageUploadWorker job is then
 * enqueued and that same screen is told an upload is pending. When the worker reports the uploaded
 * URL through its static listener, this activity returns it as the SIGNATURE_URL result and
 * finishes.
 */
package com.gallator.workspace.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.utils.CaptureSignatureView;
import com.gallator.workspace.utils.CoreImageUploadWorker;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;

public class SignatureCaptureActivity extends BaseActivity {

    /**
     * Properties
     */
    @BindView(R.id.canvas)
    LinearLayout signatureCanvas;
    @BindView(R.id.clearBtn)
    Button clearBtn;
    @BindView(R.id.doneBtn)
    Button doneBtn;
    /**
     * Read once in onCreate from the IS_DATA_GRID extra, false when absent; it picks which request
     * screen receives the bytes and is also passed to the upload worker.
     */
    private boolean isFormForDataGrid;
    private CustomToastDialog toastDialog;

    /**
     * Static, so it is reachable without an instance of this activity; each onCreate replaces it
     * with this activity's view model.
     */
    public static ApprovalViewModel approvalViewModel;


    public interface OnSignatureSaveListener {
        public void onSignatureSaved(String signatureUrl);
    }

    public static OnSignatureSaveListener onSignatureSaveListener;
    public static OnSignatureSaveListener setOnSignatureSaveListener(OnSignatureSaveListener listener) {
        onSignatureSaveListener = listener;
        return listener;
    }

    @OnClick({R.id.clearBtn, R.id.doneBtn, R.id.back_button_sig_cap})
    public void OnClick(View view) {
        // Only the back button is handled here; clicks on clearBtn or doneBtn that reach this
        // method fall through the switch and do nothing, their behavior being set in
        // provideSignatureCapture.
        switch (view.getId()) {
            case R.id.back_button_sig_cap:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_signature_capture;
    }

    /**
     * Lifecycle methods
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        approvalViewModel = ViewModelProviders.of(this).get(ApprovalViewModel.class);
        isFormForDataGrid = getIntent().getBooleanExtra("IS_DATA_GRID", false);

        getSupportActionBar().hide();
        getWindow().setStatusBarColor(getResources().getColor(R.color.blue_text));

        provideSignatureCapture();


    }

    @Override
    protected void onDestroy() {
        // Swap in a listener that holds nothing, so the worker no longer holds this instance and
        // an upload finishing later has a listener to call.
        CoreImageUploadWorker.setOnSignatureUploadListener(uri -> { });
        super.onDestroy();
    }


    private void provideSignatureCapture() {

        // The canvas view is created in code and stretched to fill the container; both click
        // handlers below capture this one instance, so it is what they clear and read.
        CaptureSignatureView mSig = new CaptureSignatureView(activity, null);
        signatureCanvas.addView(mSig, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        clearBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mSig.ClearCanvas();
            }
        });

        doneBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A blank canvas only shows a warning toast; nothing is saved or uploaded and the
                // screen stays open.
                if (mSig.isCanvasCleared()) {
                    toastDialog = new CustomToastDialog(activity);
                    toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "Sorry. You can't save blank signature", "", Modules.TASK);
                } else {

                    // The progress dialog stays up until the worker's URL callback below dismisses
                    // it.
                    setProgressDialog("Saving signature...");

                    byte[] signatureBytes = mSig.getBytes();
                    // The bytes go to the request screen through a static setter before the upload
                    // starts, so it has them while the URL is still pending.
                    if (isFormForDataGrid) {
                        RequestForDataGridActivity.setSignatureBytes(signatureBytes);
                    } else {
                        RequestActivity.setSignatureBytes(signatureBytes);
                    }

                    // Enqueue a one-time work request that uploads the signature image
                    Data uploadSignatureData = new Data.Builder().putString("img_type", "signature").putString("img_path", "SIGNATURE")
                            .putString("img_file_name", "SIGNATURE.PNG")
                            .putBoolean("is_data_grid", isFormForDataGrid).build();
                    OneTimeWorkRequest uploadWorkRequest = new OneTimeWorkRequest.Builder(CoreImageUploadWorker.class)
                            .setInputData(uploadSignatureData).build();

                    // No constraints are set on the request; its result arrives only through the
                    // listener registered below, not through this call.
                    WorkManager.getInstance().enqueue(uploadWorkRequest);

                    // Let the request screen know that the signature is still uploading
                    if (isFormForDataGrid) {
                        RequestForDataGridActivity.setIsImageStillUploading(true);
                    } else {
                        RequestActivity.setIsImageStillUploading(true);
                    }

                    // Listening for the uploaded signature's URL
                    CoreImageUploadWorker.setOnSignatureUploadListener(new CoreImageUploadWorker.OnSignatureUploadListener() {
                        @Override
                        public void onSignatureUploaded(String signatureUrl) {
                            // The URL becomes the RESULT_OK extra for whoever started this
                            // activity for a result, and the loader is closed before finishing.
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("SIGNATURE_URL", signatureUrl);
                            setResult(Activity.RESULT_OK, returnIntent);
                            dismissLoader();
                            finish();
                        }
                    });
                }

            }
        });

    }
}
