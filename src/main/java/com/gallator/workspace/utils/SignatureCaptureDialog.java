/*
 * Opens a full-screen, untitled dialog with a drawing canvas so the user can sign, then starts an
 * upload of the signature. Done stores the canvas bytes through RequestActivity's static setter
 * and enqueues a one-time CoreImageUploadWorker with the image type, path and file name as input
 * data. It then marks an upload as in progress, shows a confirmation toast and closes the dialog.
 * Clear wipes the canvas and keeps the dialog open.
 */
package com.gallator.workspace.utils;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.views.activity.RequestActivity;

public class SignatureCaptureDialog {
    /**
     * Kept as a field so the click handler can reach it; replaced on each Done tap.
     */
    private CustomToastDialog toastDialog;

    public void showDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_signature_capture);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        Button doneBtn = (Button) dialog.findViewById(R.id.doneBtn);
        Button clearBtn = (Button) dialog.findViewById(R.id.clearBtn);
        LinearLayout mLinearLayout = (LinearLayout) dialog.findViewById(R.id.canvas);
        // Created in code and stretched to fill the canvas container from the layout.
        final CaptureSignatureView mSig =  new CaptureSignatureView(activity, null);
        mLinearLayout.addView(mSig, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        doneBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bytes are passed through RequestActivity's static setter; the work request's
                // input data carries only the type, path and file name keys.
                RequestActivity.setSignatureBytes(mSig.getBytes());
                Data.Builder builder = new Data.Builder();
                builder.putString("img_type", "signature").putString("img_path", "SIGNATURE").putString("img_file_name", "IMAGE001");
                Data data = builder.build();
                OneTimeWorkRequest imageUploadWorkRequest = new OneTimeWorkRequest.Builder(CoreImageUploadWorker.class).setInputData(data).build();
                // The no-argument getInstance relies on WorkManager having already been
                // initialised.
                WorkManager.getInstance().enqueue(imageUploadWorkRequest);
                RequestActivity.setIsImageStillUploading(true);

                Log.d("taggerimagebug", "HERE");

                toastDialog = new CustomToastDialog(activity);
                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Your signature is being uploaded please check notification for status.", "", Modules.TASK);


                dialog.dismiss();
            }
        });

        clearBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mSig.ClearCanvas();

            }
        });
        // Attributes are applied after show so the match-parent width and height take effect on
        // the created window.
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }
}
