/*
 * Holds the update record that Gson maps from the JSON keys named in the SerializedName
 * annotations, which differ from the field names. Two getters convert on read: the version string
 * is parsed to an int and the isforce flag becomes a boolean. UpdateChecker reads this record to
 * decide whether to show an update dialog and what it shows.
 */
package com.jallazo.sdk.entity;

import com.google.gson.annotations.SerializedName;

public class UpdateData {

    @SerializedName("url")
    private String downloadUrl;

    //控制强制更新 0强制更新
    @SerializedName("isforce")
    private int isforce;

    //新版本版本号 int
    @SerializedName("ver")
    private String newVersion;

    @SerializedName("versionname")
    private String versionname;

    //更新内容
    @SerializedName("desc")
    private String updateVersionInfo;

    @SerializedName("title")
    private String title;

    /**
     * Has no annotation, so Gson maps it by its own name; the empty default stays when the JSON
     * lacks it, and UpdateChecker then uses its own button text.
     */
    private String rightButton = "";

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getNewVersion() {
        // Parses on every call, e.g. "12" gives 12; a null or non-numeric ver value throws
        // NumberFormatException.
        return Integer.valueOf(newVersion);
    }

    public String getRightButton() {
        return rightButton;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateVersionInfo() {
        return updateVersionInfo;
    }

    public String getVersionname() {
        return versionname;
    }

    public boolean isForce() {
        // Zero means forced, so a record whose isforce field is left at its default of 0 counts as
        // a forced update.
        return isforce == 0;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setIsforce(int isforce) {
        this.isforce = isforce;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setRightButton(String rightButton) {
        this.rightButton = rightButton;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateVersionInfo(String updateVersionInfo) {
        this.updateVersionInfo = updateVersionInfo;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    @Override
    public String toString() {
        return "下载信息{" +
                "downloadUrl='" + downloadUrl + '\'' +
                ", versionname='" + versionname + '\'' +
                ", newVersion='" + newVersion + '\'' +
                ", updateVersionInfo='" + updateVersionInfo + '\'' +
                ", isforce=" + isforce +
                ", title='" + title + '\'' +
                '}';
    }
}
