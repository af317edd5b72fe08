/*
 * Holds one version-check result: version, summary, force flag and download URL, each mapped to
 * the same-named JSON key by Gson annotations. UpgradeDialog uses the flag to pick the dialog type
 * and compares the version with the last ignored one.
 */
package com.solvero.clcwapp.app_setting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 版本号
 */
public class VersionInfo {

    @Expose
    @SerializedName("version")
    private String version;

    @Expose
    @SerializedName("summary")
    private String summary;

    // 强制升级
    @Expose
    @SerializedName("force")
    private boolean force;

    @Expose
    @SerializedName("url")
    private String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * force is a primitive boolean, so a response without it reads as false and takes the optional
     * path.
     */
    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    /**
     * The same URL feeds DownloadManager, the ACTION_VIEW fallback and the MIME lookup by
     * extension.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
