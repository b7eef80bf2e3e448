package com.jallazo.sdk.entity;

public class Ration {

    public String appid;
    public String posid; //广告位id
    public int weight; // 权重

    public int templete;

    public int platformId; //平台Id

    public int width;
    public int height;
    public int isvideo;

    /**
     * @param appid       appid
     * @param posid       posid
     * @param weight      weight
     * @param platformId  platformid
     */
    public Ration(String appid, String posid, int weight, int platformId) {
        this.appid = appid;
        this.posid = posid;
        this.weight = weight;
        this.platformId = platformId;
    }
}
