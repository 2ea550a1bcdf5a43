/*
 * Builds the header and query-parameter maps for calls to an external data source from its
 * configured header and parameter lists. The tenant id is read once from the stored user details
 * when the object is built, so an existing instance keeps that id even if the stored details
 * change later. getAuthorization always returns an empty map.
 */
package com.gallator.workspace.utils;

import com.gallator.workspace.model.ExternalSourceHeader;
import com.gallator.workspace.model.ExternalSourceParameter;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;

import java.util.HashMap;
import java.util.List;

public class ExternalApiUtils {
    private SharedPrefUtil sharedPrefUtil;
    private String tenantId;
    /**
     * Sent as the header value in place of the configured value "steer-developer".
     */
    private final String steerDeveloperValue = "STEER_DEVELOPER_APP_ID_PLACEHOLDER";

    public ExternalApiUtils() {
        this.sharedPrefUtil = new SharedPrefUtil();
        this.tenantId = this.sharedPrefUtil.getUserDetails().getTenantId();
    }

    public HashMap<String, String> getAuthorization(String authorization_method) {
        HashMap<String, String> authorization = new HashMap<>();
        // no authorization method adds any entries
        switch (authorization_method) {
            default:
                break;
        }
        return authorization;
    }

    /**
     * Each header name is a map key, so a later header with the same name overwrites an earlier
     * one.
     */
    public HashMap<String, String> getHeaders(List<ExternalSourceHeader> values) {
        HashMap<String, String> headers = new HashMap<>();
        for (ExternalSourceHeader externalSourceHeader : values) {
            if (externalSourceHeader.getAppIdHeaderValue().equals("steer-developer"))
                headers.put(externalSourceHeader.getAppIdHeader(), steerDeveloperValue);
            else
                headers.put(externalSourceHeader.getAppIdHeader(), externalSourceHeader.getAppIdHeaderValue());
        }
        return headers;
    }

    /**
     * A parameter is copied only if it is named projectId, is named tenantId, or has origin 1; all
     * others are dropped. tenantId takes the stored tenant id when there is one, otherwise its
     * configured value. The origin check runs last, so a tenantId parameter with origin 1 ends
     * with its configured value, replacing the stored id.
     */
    public HashMap<String, String> getParameters(List<ExternalSourceParameter> values) {
        HashMap<String, String> parameters = new HashMap<>();
        for (ExternalSourceParameter parameter : values) {
            if (parameter.getParameterName().equals("projectId"))
                parameters.put(parameter.getParameterName(), parameter.getValue());
            if (parameter.getParameterName().equals("tenantId") && tenantId != null)
                parameters.put(parameter.getParameterName(), tenantId);
            if (parameter.getParameterName().equals("tenantId") && tenantId == null)
                parameters.put(parameter.getParameterName(), parameter.getValue());

            if (parameter.getOrigin() == 1)
                parameters.put(parameter.getParameterName(), parameter.getValue());
        }
        return parameters;
    }
}
