/*
 * Turns a picked image or document path into a background upload. The path is checked first. The
 * owning screen (record, data grid or plain request, chosen by FormType) is then told through its
 * static listener and marked as still uploading. Finally a CoreImageUploadWorker job is queued
 * through WorkManager with the path, file name and target flags. Toasts report either the
 * rejection or that the upload has started, and createImageFile and the gallery lookup supply the
 * paths these methods take.
 */
package com.gallator.workspace.utils;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.gallator.workspace.R;
import com.gallator.workspace.enums.FormType;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.views.activity.RecordActivity;
import com.gallator.workspace.views.activity.RequestActivity;
import com.gallator.workspace.views.activity.RequestForDataGridActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ImageAndFileUploadUtils {
    /**
     * Used for the content resolver and as the context for the toast dialog.
     */
    private Activity activity;
    /**
     * Recreated on each upload call.
     */
    private CustomToastDialog toastDialog;

    public ImageAndFileUploadUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Creates an empty file in the public DCIM/Camera folder, named JPEG_ plus a yyyyMMdd_HHmmss
     * timestamp plus the random digits createTempFile inserts before .jpg; createTempFile throws
     * IOException if that folder cannot be written.
     */
    public static File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File cameraPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                cameraPath      /* directory */
        );
        return image;
    }

    /**
     * Resolves a gallery content URI to a file-system path by reading the MediaStore DATA column
     * of the first row; the cursor is closed even if reading throws.
     */
    public String getImageDecodableStringFromGallery(Uri uri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
        try {
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            return cursor.getString(columnIndex);
        } finally {
            cursor.close();
        }
    }

    /**
     * Hands the image to the screen chosen by isGrid as Base64 JPEG, then queues the upload job
     * for the file at path.
     */
    public void uploadImage(String path, FormType isGrid) {

        int idx = path.lastIndexOf("/");
        String fileName = path.substring(idx + 1);
        // The extension is taken without the dot here (photo.png gives png), unlike uploadFile,
        // which keeps it.
        String extension = path.substring(path.lastIndexOf(".") + 1);
        toastDialog = new CustomToastDialog(activity);
        // Size in whole kilobytes: a 24,000,000-byte file gives 23437, which is above the 23000
        // limit, so it is rejected before any decoding.
        int file_size = Integer.parseInt(String.valueOf(new File(path).length() / 1024));
        if (file_size > 23000) {
            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "File size must be less than 23 mb", "", Modules.TASK);
        } else {
            Bitmap selectedImage = BitmapFactory.decodeFile(path);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Re-encodes at quality 100 so the screen always gets JPEG bytes whatever the source
            // format; the worker is given the original path, not these bytes.
            selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
            // Both flags stay false for DEFAULT, so a plain request is encoded in the work input
            // as neither grid nor record.
            boolean isGridBool = false;
            boolean isRecordBool = false;
            switch (isGrid) {
                case RECORD: {
                    RecordActivity.onImageSelectedListener.onImageSelected(encodedImage, extension);
                    RecordActivity.setIsImageStillUploading(true);
                    isRecordBool = true;
                    break;
                }
                case GRID: {
                    RequestForDataGridActivity.onImageSelectedListener.onImageSelected(encodedImage, extension);
                    RequestForDataGridActivity.setIsImageStillUploading(true);
                    isGridBool = true;
                    break;
                }
                case DEFAULT: {
                    RequestActivity.onImageSelectedListener.onImageSelected(encodedImage, extension);
                    RequestActivity.setIsImageStillUploading(true);
                    break;
                }
            }
            // The listener and the uploading flag are set before the job is queued; img_type
            // attachment marks an image here, against file_attachment in uploadFile.
            Data data = new Data.Builder().putString("img_type", "attachment").putString("img_path", path).putString("img_file_name", fileName).putBoolean("is_data_grid", isGridBool).putBoolean("is_record", isRecordBool).build();
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(CoreImageUploadWorker.class).setInputData(data).build();
            WorkManager.getInstance().enqueue(request);
            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Your image is being uploaded please check notification for status.", "", Modules.TASK);
        }

    }

    /**
     * Accepts only the listed extensions, compared case-insensitively with the dot kept. For
     * example, report.PDF yields .PDF and matches .pdf, while a name without a dot yields an empty
     * extension and is rejected with a warning. The file name is returned either way.
     */
    public String uploadFile(String path, FormType isGrid) {
        int idx = path.lastIndexOf("/");
        String fileName = path.substring(idx + 1);
        int idx2 = fileName.lastIndexOf(".");
        String extension = idx2 < 0 ? "" : fileName.substring(idx2);
        toastDialog = new CustomToastDialog(activity);
        List<String> allowedExtensions = new ArrayList<>(Arrays.asList(".pdf", ".doc", ".xlsx", ".xlsm", ".xml", ".txt", ".docx", ".xls", ".dat"));
        boolean extensionAllowed = false;
        boolean isGridBool = false;
        boolean isRecordBool = false;
        for (int i = 0; i < allowedExtensions.size(); i++) {
            if (extension.equalsIgnoreCase(allowedExtensions.get(i))) {
                extensionAllowed = true;

                switch (isGrid) {
                    case RECORD: {
                        RecordActivity.onFileSelectedListener.onFileSelected(fileName);
                        RecordActivity.setIsImageStillUploading(true);
                        isRecordBool = true;
                        break;
                    }
                    case GRID: {
                        RequestForDataGridActivity.onFileSelectedListener.onFileSelected(fileName);
                        RequestForDataGridActivity.setIsImageStillUploading(true);
                        isGridBool = true;
                        break;
                    }
                    case DEFAULT: {
                        RequestActivity.onFileSelectedListener.onFileSelected(fileName);
                        RequestActivity.setIsImageStillUploading(true);
                        break;
                    }
                }
                Data data = new Data.Builder().putString("img_type", "file_attachment").putString("img_path", path).putString("img_file_name", fileName).putBoolean("is_data_grid", isGridBool).putBoolean("is_record", isRecordBool).build();
                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(CoreImageUploadWorker.class).setInputData(data).build();
                WorkManager.getInstance().enqueue(request);
                toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Your file is being uploaded please check notification for status.", "", Modules.TASK);
                // Leaving the loop after the first match means the job is queued at most one time.
                break;
            }
        }

        if (!extensionAllowed) {
            toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), "File format not supported", "", Modules.TASK);
        }

        return fileName;
    }

}
