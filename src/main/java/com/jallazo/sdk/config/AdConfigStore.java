/*
 * Persists SDK data in one private SharedPreferences file: the ad position list and the update
 * record as Gson JSON strings, plus a boolean for each URL that marks a finished APK download. One
 * shared instance caches the preferences handle on first use. Every public method reaches storage
 * through getPreferences, so callers only pass a Context. The load methods print parse errors and
 * return null instead of throwing.
 */
package com.jallazo.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.jallazo.sdk.entity.AdConfigPosBean;
import com.jallazo.sdk.entity.UpdateData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class AdConfigStore {

    /**
     * Created lazily by getInstance, which checks it both before and after taking the class lock.
     */
    private static AdConfigStore instance;
    private SharedPreferences preferences;

    private AdConfigStore() {

    }

    public static AdConfigStore getInstance() {
        if (instance == null) {
            synchronized (AdConfigStore.class) {
                if (instance == null) {
                    instance = new AdConfigStore();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the file with the application context on the first call; that handle is reused for
     * every later call, whatever Context is passed then.
     */
    private SharedPreferences getPreferences(Context ctx) {
        Context context = ctx.getApplicationContext();
        if (preferences == null)
            preferences = context.getSharedPreferences("ADConfig_share_file", Context.MODE_PRIVATE);
        return preferences;
    }

    private String getString(Context context, String key, String defValue) {
        SharedPreferences prefs = getPreferences(context);
        if(prefs != null) {
            return prefs.getString(key, defValue);
        }
        return null;
    }

    private void putString(Context context, String key, String value) {
        SharedPreferences prefs = getPreferences(context);
        if(prefs != null) {
            Editor editor = prefs.edit();
            editor.putString(key, value);
            // commit writes synchronously on the calling thread, unlike the apply calls elsewhere
            // in this class, which return before the disk write.
            editor.commit();
        }
    }


    /**
     * Reads the JSON list written by saveAdConfigs and rebuilds it through a TypeToken, because a
     * plain List class would lose the element type. A parse error is printed and yields null.
     */
    public List<AdConfigPosBean> loadAdConfigs(Context context) {
        String json = getString(context, "AD_CONFIG_ENTITY_KEY", "");
        List<AdConfigPosBean> configs = null;
        try {
            Type listType = new TypeToken<List<AdConfigPosBean>>() {
            }.getType();
            configs = new Gson().fromJson(json, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configs;
    }

    public UpdateData loadUpdateData(Context context) {
        // Reads directly instead of through getString but uses the same cached handle.
        String json = getPreferences(context).getString("APP_UpdateData", "");
        UpdateData updateData = null;
        try {
            updateData = new Gson().fromJson(json, UpdateData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateData;
    }

    /**
     * Replaces the whole stored list; nothing is merged with what was saved before.
     */
    public void saveAdConfigs(Context context, List<AdConfigPosBean> configs) {
        String json = new Gson().toJson(configs);
        putString(context, "AD_CONFIG_ENTITY_KEY", json);
    }

    /**
     * Uses the download URL itself as the preference key, in the same file as the JSON entries;
     * DownloadService calls this once DownloadManager reports success.
     */
    public void setFlag(Context context, String downloadUrl) {
        getPreferences(context).edit().putBoolean(downloadUrl, true).apply();
    }

    // 该下载地址的 APK 是否已下载完成
    public boolean getFlag(Context context, String downloadUrl) {
        return getPreferences(context).getBoolean(downloadUrl, false);
    }

    /**
     * If serialization throws, the empty string is stored in place of the previous record.
     */
    public void saveUpdateData(Context context, UpdateData updateData) {
        String json = "";
        try {
            json = new Gson().toJson(updateData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getPreferences(context).edit().putString("APP_UpdateData", json).apply();
    }
}
