/*
 * Stand-in for the maker's ad service library (an ad service is not rebuilt): the promoted app
 * that the share screen's ad would show. Nothing fills it.
 */
package com.nordetix.apps.model;

public class ShareInfo {
    private String appId;

    public String getAppId() {
        return appId;
    }
}
