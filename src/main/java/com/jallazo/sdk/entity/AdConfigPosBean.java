/*
 * One ad position, identified by id and markId, with its platform entries in config; AdConfigStore
 * saves and loads lists of this type as JSON.
 */
package com.jallazo.sdk.entity;

import java.util.ArrayList;
import java.util.List;

public class AdConfigPosBean {
    public int id = 0;
    public String markId = "";
    public String customName = "";
    public List<AdConfigPlatformBean> config = new ArrayList<>();

    @Override
    public String toString() {
        return "AdConfigPosBean{" +
                "id=" + id +
                ", markId='" + markId + '\'' +
                ", customName='" + customName + '\'' +
                ", config=" + config +
                '}';
    }
}
