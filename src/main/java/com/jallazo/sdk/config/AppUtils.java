/*
 * Static helpers used across the library: a weighted random pick, dp-to-px conversion, a stable
 * file name for a download URL, and the app's own version code. One Random instance serves every
 * call.
 */
package com.jallazo.sdk.config;

import android.content.Context;
import android.content.pm.PackageManager;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Random;

public class AppUtils {

    private static final Random random = new Random();

    /**
     * 按权重随机选取下标：weights[i] 被选中的概率为 weights[i] / 正权重之和，0 或负权重永不选中；
     * 没有可选项时返回 -1
     */
    public static int weightedRandomIndex(List<Integer> weights) {
        // Example: weights [3, 0, 1] give a total of 4. A point of 0 to 2 picks index 0, and a
        // point of 3 skips the zero and picks index 2.
        int total = 0;
        for (int weight : weights) {
            if (weight > 0) {
                total += weight;
            }
        }
        if (total <= 0) {
            return -1;
        }

        int point = random.nextInt(total);
        for (int i = 0; i < weights.size(); i++) {
            int weight = weights.get(i);
            if (weight > 0) {
                point -= weight;
                if (point < 0) {
                    return i;
                }
            }
        }
        // This is not reached when total > 0, because point < total guarantees one subtraction
        // takes it below zero.
        return -1;
    }

    // dp 转 px，四舍五入
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 由下载地址得到文件名：地址的 MD5，同一地址得到同一文件名
     */
    public static String urlToFileName(String url) {
        try {
            // The MD5 is taken over the UTF-8 bytes, so InstallHelper and UpdateTest both find the
            // file named for the same URL.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the digest as non-negative, and %032x pads with leading zeros to 32
            // hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // 应用自己的版本号
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falls back to 0 when the package isn't found.
            return 0;
        }
    }
}
