/*
 * A WorkManager worker that uploads one image, signature or file named in its input Data. It calls
 * CoreService.uploadFile synchronously on the worker thread and posts progress and result
 * notifications that all share one random id. After a successful upload it clears the
 * still-uploading flag on one of three activities. It then hands the returned URL to a static
 * listener or, for a profile picture, makes a second call that updates the user's image and saves
 * it to shared preferences. The listeners are static fields that are invoked without a null check,
 * so the matching setter must run before an upload of that type succeeds. Every path returns
 * Result.success, and the outcome is reported only through the "code" and "desc" output values.
 */
package com.gallator.workspace.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.gallator.workspace.model.ImageUploadResponse;
import com.gallator.workspace.model.MultipartModel;
import com.gallator.workspace.model.UserDetail;
import com.gallator.workspace.model.UserImage;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;
import com.gallator.workspace.service.api.APIHelper;
import com.gallator.workspace.service.api.CoreService;
import com.gallator.workspace.views.activity.RecordActivity;
import com.gallator.workspace.views.activity.RequestActivity;
import com.gallator.workspace.views.activity.RequestForDataGridActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit2.Call;

public class CoreImageUploadWorker extends Worker {

    /**
     * Values expected under EXTRA_IMG_TYPE, compared case-insensitively. The type picks the
     * notification wording, the multipart builder and the listener that receives the URL.
     */
    public final static String IMAGE_PROFILE_PIC = "profile_picture";
    public final static String IMAGE_ATTACHMENT = "attachment";
    public final static String IMAGE_SIGNATURE = "signature";
    public final static String FILE_ATTACHMENT = "file_attachment";

    /**
     * Output Data keys. A successful upload writes "200" and "Success". A failed call or an empty
     * response writes "300" and "no vid".
     */
    public final static String EXTRA_PHOTO_RESPONSE_CODE = "code";
    public final static String EXTRA_PHOTO_RESPONSE_DESC = "desc";

    /**
     * Input Data keys read by uploadImage. IS_DATA_GRID and IS_RECORD pick which activity's upload
     * flag is reset. For signatures, only IS_DATA_GRID picks which activity supplies the bytes.
     */
    public final static String EXTRA_IMG_PATH = "img_path";
    public final static String EXTRA_IMG_FILENAME = "img_file_name";
    public final static String EXTRA_IMG_BYTES = "img_bytes";
    public final static String EXTRA_IMG_TYPE = "img_type";
    public final static String FILE_URI = "file_uri";
    public final static String IS_DATA_GRID = "is_data_grid";
    public final static String IS_RECORD = "is_record";

    /**
     * Reassigned on every run and passed to each notification of that run, so the start, success
     * and failure messages share one notification id.
     */
    private int id;
    private Context context;

    public CoreImageUploadWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
        this.context = appContext;
    }

    public interface OnProfilePictureUploadedListener {
        void onProfilePictureUploaded(String uri);
    }

    public interface OnImageUploadedListener {
        void onImageUploaded(String uri);
    }

    public interface OnSignatureUploadListener {
        void onSignatureUploaded(String uri);
    }

    /**
     * Static, so they are shared by all worker instances, and the last listener set wins. The
     * image and signature listeners run on the worker thread. The profile listener is posted to
     * the main thread.
     */
    private static OnProfilePictureUploadedListener onProfilePictureUploadedListener;
    private static OnImageUploadedListener onImageUploadedListener;
    private static OnSignatureUploadListener onSignatureUploadListener;


    @Override
    public Result doWork() {
        return uploadImage();
    }

    private Result uploadImage() {
        id = PushNotification.getRandID();

        // getString returns null for a missing key. imgType and imgPath are dereferenced right
        // away, so both must be present in the input.
        String imgType = getInputData().getString(EXTRA_IMG_TYPE);
        String imgPath = getInputData().getString(EXTRA_IMG_PATH);
        String imgFile = getInputData().getString(EXTRA_IMG_FILENAME);
        boolean isDataGrid = getInputData().getBoolean(IS_DATA_GRID, false);
        boolean isRecord = getInputData().getBoolean(IS_RECORD, false);

        final CoreService api = APIHelper.getAPIService();

        if (imgType.equalsIgnoreCase(FILE_ATTACHMENT)) {
            PushNotification.sendNotification("File Upload", "Uploading file...", context, id);
        } else {
            PushNotification.sendNotification("Image Upload", "Uploading image...", context, id);
        }


        File file;

        // A path of "SIGNATURE" means the bytes come from the static signature buffer of the
        // data-grid or request activity, not from a file. They are written into the cache file
        // "asd", which is overwritten on each signature run.
        if (imgPath.equalsIgnoreCase("SIGNATURE")) {
            file = new File(context.getCacheDir(), "asd");
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            byte[] bitmapdata;
            if (isDataGrid) {
                bitmapdata = RequestForDataGridActivity.getSignatureBytes();
            } else {
                bitmapdata = RequestActivity.getSignatureBytes();
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                fos.write(bitmapdata);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (imgType.equalsIgnoreCase(FILE_ATTACHMENT)) {
            file = new File(imgPath);
        } else {
            file = new File(imgPath);
        }


        MultipartModel multipartModel;
        if (imgType.equalsIgnoreCase(FILE_ATTACHMENT)) {
            multipartModel = MultipartBuilder.getFileMultipart(file, imgFile);
        } else {
            multipartModel = MultipartBuilder.getImageMultipart(file, imgFile);
        }

        // execute() blocks until the response arrives. This works because doWork already runs off
        // the main thread.
        Call<ImageUploadResponse> call = api.uploadFile(multipartModel.getFile(), multipartModel.getFileName());
        ImageUploadResponse imageUploadResponse;
        try {
            imageUploadResponse = call.execute().body();

        } catch (IOException e) {
            e.printStackTrace();

            Data outputData = new Data.Builder()
                    .putString(EXTRA_PHOTO_RESPONSE_DESC, "no vid")
                    .putString(EXTRA_PHOTO_RESPONSE_CODE, "300")
                    .build();

            if (imgType.equalsIgnoreCase(FILE_ATTACHMENT)) {
                PushNotification.sendNotification("File Upload", "Something went wrong.", context, id);
            } else {
                PushNotification.sendNotification("Image Upload", "Something went wrong.", context, id);
            }

            return Result.success(outputData);
        }

        // The upload counts as successful only when a body arrived and it carries a URL. A
        // non-null body without a URL takes the failure branch.
        if (imageUploadResponse != null && imageUploadResponse.getUrl() != null) {
            if (imgType.equalsIgnoreCase(FILE_ATTACHMENT)) {
                PushNotification.sendNotification("File Upload", "File successfully uploaded.", context, id);
            } else {
                PushNotification.sendNotification("Image Upload", "Image successfully uploaded.", context, id);
            }
            // The data-grid flag takes precedence over the record flag. Without either flag, the
            // request activity is reset.
            if (isDataGrid) {
                RequestForDataGridActivity.setIsImageStillUploading(false);
            } else if (isRecord) {
                RecordActivity.setIsImageStillUploading(false);
            } else {
                RequestActivity.setIsImageStillUploading(false);
            }
            // Image and file attachments share one listener.
            if (imgType.equalsIgnoreCase(IMAGE_ATTACHMENT) || imgType.equalsIgnoreCase(FILE_ATTACHMENT)) {
                onImageUploadedListener.onImageUploaded(imageUploadResponse.getUrl());
            }
            if (imgType.equalsIgnoreCase(IMAGE_SIGNATURE)) {
                onSignatureUploadListener.onSignatureUploaded(imageUploadResponse.getUrl());
            }
            // A second synchronous call attaches the new URL to the current user. If it throws or
            // returns no URI, the code falls through to the generic "200" output without updating
            // preferences or notifying the profile listener.
            if (imgType.equalsIgnoreCase(IMAGE_PROFILE_PIC)) {
                SharedPrefUtil sharedPrefUtil = new SharedPrefUtil();
                Call<UserImage> userImageCall = api.updateUsersImage(new UserImage(sharedPrefUtil.getUserDetails().getIdentityId(), imageUploadResponse.getUrl()));
                UserImage userImage = null;
                try {
                    userImage = userImageCall.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (userImage != null && userImage.getUri() != null) {
                    UserDetail userDetail = sharedPrefUtil.getUserDetails();
                    userDetail.setPictureUri(userImage.getUri());
                    sharedPrefUtil.saveUserDetails(userDetail);
                    String uri = userImage.getUri();
                    // Posted to the main looper so the listener runs on the main thread rather
                    // than the worker thread.
                    new Handler(Looper.getMainLooper()).post(() -> onProfilePictureUploadedListener.onProfilePictureUploaded(uri));

                    Data output = new Data.Builder()
                            .putString(EXTRA_PHOTO_RESPONSE_DESC, "Success")
                            .putString(EXTRA_PHOTO_RESPONSE_CODE, "200")
                            .build();

                    return Result.success(output);
                }

            }

            Data outputData = new Data.Builder()
                    .putString(EXTRA_PHOTO_RESPONSE_DESC, "Success")
                    .putString(EXTRA_PHOTO_RESPONSE_CODE, "200")
                    .build();

            return Result.success(outputData);
        } else {
            Data outputData = new Data.Builder()
                    .putString(EXTRA_PHOTO_RESPONSE_DESC, "no vid")
                    .putString(EXTRA_PHOTO_RESPONSE_CODE, "300")
                    .build();

            if (imgType.equalsIgnoreCase(FILE_ATTACHMENT)) {
                PushNotification.sendNotification("File Upload", "Something went wrong.", context, id);
            } else {
                PushNotification.sendNotification("Image Upload", "Something went wrong.", context, id);
            }

            return Result.success(outputData);
        }
    }

    /**
     * Each setter stores the listener in its static field and returns the same listener it was
     * given.
     */
    public static CoreImageUploadWorker.OnProfilePictureUploadedListener setOnProfilePictureUploadedListener(CoreImageUploadWorker.OnProfilePictureUploadedListener onProfilePictureUploadedListener) {
        CoreImageUploadWorker.onProfilePictureUploadedListener = onProfilePictureUploadedListener;
        return onProfilePictureUploadedListener;
    }

    public static OnImageUploadedListener setOnImageUploadedListener(OnImageUploadedListener onImageUploadedListener) {
        CoreImageUploadWorker.onImageUploadedListener = onImageUploadedListener;
        return onImageUploadedListener;
    }

    public static OnSignatureUploadListener setOnSignatureUploadListener(OnSignatureUploadListener onSignatureUploadListener) {
        CoreImageUploadWorker.onSignatureUploadListener = onSignatureUploadListener;
        return onSignatureUploadListener;
    }

    /**
     * Copies the stream into the file in 1024-byte chunks until read returns -1 at the end of the
     * stream. Errors are printed, not thrown. The finally block closes the input even when the
     * output stream was never opened.
     */
    void writeFile(InputStream in, File file) {
        OutputStream out = null;

        try {
            out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Close both streams even if there's an exception.
            try {
                if (out != null) {
                    out.close();
                }
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
