package com.jallazo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.jallazo.sdk.config.AdConfigStore;
import com.jallazo.sdk.entity.AdConfigBean;
import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

/**
 * 广告配置下载器
 */
public class AdConfigLoader {
    private final RequestBuilder params;
    private final AdConfigStore storage;
    private final Handler handler;
    private Call call;

    private String emptyIfNull(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * Callbacks always run on the main thread, posted through handler. A non-zero error from the
     * server goes to onError with its code and message; a parse failure reports -1 and a network
     * failure reports 0.
     */
    public void loadConfig(final ConfigCallback callback) {

        //1. 创建网络请求的客户端
        OkHttpClient.Builder build = new OkHttpClient.Builder();
        // A 10 second limit is set on the client, and NO_PROXY sends the request straight out,
        // skipping any system proxy.
        build.connectTimeout(10, TimeUnit.SECONDS);
        build.proxy(Proxy.NO_PROXY);
        OkHttpClient okHttpClient = build.build();
        //2. 构建请求的请求体requestBody
        FormBody.Builder papras = new FormBody.Builder();
        papras.add("packageName", params.packageName);
        papras.add("ver", ""+params.versionCode);
        papras.add("versionName", params.versionName);
        // uuid, appid, ch and imei may be null or empty and are then sent as empty strings, so
        // each form field is always present.
        papras.add("uuid", emptyIfNull(params.uuid));
        papras.add("appid", emptyIfNull(params.appId));
        papras.add("timestamp", System.currentTimeMillis() + "");
        papras.add("ch", emptyIfNull(params.channel));
        papras.add("imei", emptyIfNull(params.imei));
        papras.add("apl", "0,1,2");
        papras.add("support", "1");
        FormBody body = papras.build();

        Log.d("TAG", "requestData: "+emptyIfNull(params.channel));

        // An empty or unset url falls back to the built-in endpoint.
        String url = TextUtils.isEmpty(params.url)? "https://adconfig.example/v11/con.php" : params.url;
        //3. 创建一个请求
        Request.Builder request = new Request.Builder();
        request.url(url);
        request.post(body);

        //4. 使用客户端对象发起一个请求（网络请求是一个异步线程操作）
        okHttpClient.newCall(request.build()).enqueue(new Callback() {

            //5. 成功获取到数据回调该方法
            @Override
            public void onResponse(Call j, final Response response) {
                // The call is kept in a field, but nothing here reads it back.
                call = j;
                //回到主线程
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //解析拿到的Json格式数据
                            String json = response.body().string();
                            AdConfigBean b = new Gson().fromJson(json, AdConfigBean.class);
                            // Only error == 0 counts as success; the ad configs and update data
                            // are saved before onSuccess, so the store already holds them when the
                            // callback runs.
                            if (b.error == 0 ) {
                                //保存广告配置
                                storage.saveAdConfigs(params.context, b.rts);
                                //保存更新数据
                                storage.saveUpdateData(params.context, b.data);
                                if (callback!=null){
                                    callback.onSuccess(b);
                                }
                            } else {
                                if (callback!=null){
                                    callback.onError(b.error,b.msg);
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while reading or parsing the body ends up here,
                            // including a null bean from an empty body, which throws on b.error.
                            e.printStackTrace();
                            if (callback!=null){
                                callback.onError(-1, "ad数据异常");
                            }
                        }
                    }
                });

            }

            //6. 获取数据失败回调该方法
            @Override
            public void onFailure(Call j, IOException e) {
                call = j;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback!=null){
                            callback.onError(0, "ad网络出错");
                        }
                    }
                });
            }
        });
    }

    public interface ConfigCallback {
        void onSuccess(AdConfigBean bean);

        void onError(int code, String msg);
    }

    /**
     * Only RequestBuilder.build() creates a loader; the storage singleton and a main-looper
     * handler are fixed at construction.
     */
    private AdConfigLoader(RequestBuilder builder) {
        this.params = builder;
        this.storage = AdConfigStore.getInstance();
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * appId and imei have no setters here, so they stay null and are sent as empty strings.
     */
    public static final class RequestBuilder {
        private final Context context;
        private final String packageName;
        private final int versionCode;
        private final String versionName;
        private final String uuid;
        private String appId;
        private String channel;
        private String imei;
        private String url;

        public RequestBuilder(Context context, String packageName, int versionCode,
                              String versionName, String uuid) {
            this.context = context;
            this.packageName = packageName;
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.uuid = uuid;
        }

        public AdConfigLoader build() {
            return new AdConfigLoader(this);
        }

        public RequestBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }
    }

}
