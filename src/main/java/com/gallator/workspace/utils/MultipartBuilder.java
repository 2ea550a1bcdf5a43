/*
 * Builds the two multipart pieces an upload needs: a form part named file carrying the file under
 * the given name, and a text/plain body holding that same name, returned together as a
 * MultipartModel.
 */
package com.gallator.workspace.utils;

import com.gallator.workspace.model.MultipartModel;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MultipartBuilder {

    public static MultipartModel getImageMultipart(File file, String fileName) {
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", fileName, RequestBody.create(MediaType.parse("image/*"), file));
        RequestBody img_file_name = RequestBody.create(MediaType.parse("text/plain"), fileName);
        return new MultipartModel(body, img_file_name);

    }

    public static MultipartModel getFileMultipart(File file, String fileName) {
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", fileName, RequestBody.create(MediaType.parse("application/*"), file));
        RequestBody img_file_name = RequestBody.create(MediaType.parse("text/plain"), fileName);
        return new MultipartModel(body, img_file_name);
    }
}
