/*
 * Turns stored ad configuration into weighted Ration entries for one ad position. It loads all
 * position configs from AdConfigStore, finds the one whose markId equals the given id, and maps
 * each of its platform entries to a Ration carrying appid, posid, weight and platformId. An
 * unknown id or empty configuration yields an empty list, which AdDispatcher treats as nothing to
 * show.
 */
package com.jallazo.sdk.ad;

import android.content.Context;

import com.jallazo.sdk.config.AdConfigStore;
import com.jallazo.sdk.entity.AdConfigPlatformBean;
import com.jallazo.sdk.entity.AdConfigPosBean;
import com.jallazo.sdk.entity.Ration;

import java.util.ArrayList;
import java.util.List;

public final class RationConfigLoader {
    public static List<Ration> buildRations(Context context, String markId) {
        AdConfigPosBean posBean = findPosBean(markId, AdConfigStore.getInstance().loadAdConfigs(context));
        List<Ration> rations = new ArrayList<>();
        if (posBean == null) {
            return rations;
        }

        for (AdConfigPlatformBean platform : posBean.config) {
            rations.add(new Ration(platform.appid, platform.posid, platform.weight, platform.platformId));
        }
        return rations;
    }

    private static AdConfigPosBean findPosBean(String markId, List<AdConfigPosBean> configs) {
        if (configs == null || configs.isEmpty()) {
            return null;
        }

        for (AdConfigPosBean config : configs) {
            // The first matching position wins if markIds repeat.
            if (config.markId.equals(markId)) {
                return config;
            }
        }

        return null;
    }
}
