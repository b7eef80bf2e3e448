/*
 * Carries one ad configuration response: an error code and message, several integer settings, the
 * position list in rts and an update record in data. Every field has a default value, so when the
 * JSON omits a field Gson leaves it at that value. toString prints all fields for logging.
 */
package com.jallazo.sdk.entity;

import java.util.ArrayList;

/**
 * 广告配置信息
 */

public class AdConfigBean {

    public int error = 0;
    public String msg = "";
    public int configExpireMinutes = 0;
    public int adCount = 0;
    public int lSpace = 0;
    public int pSpace = 0;
    public int noADtime = 0; //无广潜伏时间
    public int expire = 0;
    public int sSpace = 0;


    public ArrayList<AdConfigPosBean> rts = new ArrayList<>();

    public UpdateData data;

    @Override
    public String toString() {
        return "AdConfigBean{" +
                "error=" + error +
                ", msg='" + msg + '\'' +
                ", configExpireMinutes=" + configExpireMinutes +
                ", adCount=" + adCount +
                ", lSpace=" + lSpace +
                ", pSpace=" + pSpace +
                ", noADtime=" + noADtime +
                ", expire=" + expire +
                ", sSpace=" + sSpace +
                ", rts=" + rts +
                ", data=" + data +
                '}';
    }
}
