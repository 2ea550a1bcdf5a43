package com.gallator.workspace.model;

import okhttp3.ResponseBody;

/**
 * Outcome of a report PDF request: the status code as text, a message, and the PDF body (null
 * when the request failed).
 */
public class ReportPreviewResponse {
    private String code;
    private String message;
    private ResponseBody response;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ResponseBody getResponse() {
        return response;
    }

    public void setResponse(ResponseBody response) {
        this.response = response;
    }
}
