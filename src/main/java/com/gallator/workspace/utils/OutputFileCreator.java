/*
 * Picks a path for a new camera image named IMG_yyyyMMdd_HHmmss.jpg. The path is under a "Core"
 * folder in the public Pictures directory when external storage is mounted, and otherwise under
 * the app's private files in Documents. The folder is created if needed, but the image file itself
 * is not; null is returned when the folder cannot be made.
 */
package com.gallator.workspace.utils;

import android.content.Context;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OutputFileCreator {

    public static File getOutputMediaFile(Context context){
        // The stamp has one-second resolution, so two calls in the same second return the same
        // file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());


        File mediaStorageDir;
        if (isExternalStorageWritable(context)) {
            mediaStorageDir = new File (Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), "Core");
        }else {
            mediaStorageDir = context.getFilesDir();
            mediaStorageDir = new File(mediaStorageDir, Environment.DIRECTORY_DOCUMENTS);

        }

        if (!mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                return null;
            }
        }
        // Only builds the path; the caller must write the file.
        return new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
    }

    public static boolean isExternalStorageWritable(Context context) {
        File[] externalStorageVolumes =
                ContextCompat.getExternalFilesDirs(context, null);
        // Counts as writable only when the primary external storage is mounted read-write.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            return true;
        }else {
            return false;
        }
    }
}
