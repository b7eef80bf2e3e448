/*
 * One platform entry inside a position's config list, holding the app and position ids plus the
 * weight, templete and isvideo values; unset fields keep their 0 or empty defaults.
 */
package com.jallazo.sdk.entity;

public class AdConfigPlatformBean {
    public int platformId = 0;
    public String appid = "";
    public String posid = "";
    public int weight = 0;
    public int templete = 0;
    public int isvideo = 0;

    @Override
    public String toString() {
        return "AdConfigPlatformBean{" +
                "platformId=" + platformId +
                ", appid='" + appid + '\'' +
                ", posid='" + posid + '\'' +
                ", weight=" + weight +
                ", templete=" + templete +
                ", isvideo=" + isvideo +
                '}';
    }
}
