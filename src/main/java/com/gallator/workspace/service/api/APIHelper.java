/*
 * Gives callers a CoreService API client built by CoreClient against the fixed base URL from
 * Constant.
 */
package com.gallator.workspace.service.api;

import com.gallator.workspace.utils.Constant;

public class APIHelper {

    private final static String BASE_URL = Constant.BASE_URL;

    public static CoreService getAPIService() {
        return CoreClient.getClient(BASE_URL).create(CoreService.class);
    }

}
