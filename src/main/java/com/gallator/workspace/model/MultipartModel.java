package com.gallator.workspace.model;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A file part and its file-name part, ready for an upload.
 */
public class MultipartModel {
    private MultipartBody.Part file;
    private RequestBody fileName;

    public MultipartModel(MultipartBody.Part file, RequestBody fileName) {
        this.file = file;
        this.fileName = fileName;
    }

    public MultipartBody.Part getFile() {
        return file;
    }

    public RequestBody getFileName() {
        return fileName;
    }
}
