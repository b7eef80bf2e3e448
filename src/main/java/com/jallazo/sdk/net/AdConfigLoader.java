package com.jallazo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.jallazo.sdk.config.AdConfigStore;
import com.jallazo.sdk.entity.AdConfigBean;
import com.google.gson.Gson;

import e.c0;
import e.f0;
import e.h0;
import e.j;
import e.k;
import e.w;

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
    private j call;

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
        c0.b_2 build = new c0.b_2();
        // A 10 second limit is set on the client, and NO_PROXY sends the request straight out,
        // skipping any system proxy.
        build.b(10, TimeUnit.SECONDS);
        build.g(Proxy.NO_PROXY);
        c0 okHttpClient = build.a();
        //2. 构建请求的请求体requestBody
        w.a_2 papras = new w.a_2();
        papras.a("packageName", params.packageName);
        papras.a("ver", ""+params.versionCode);
        papras.a("versionName", params.versionName);
        // uuid, appid, ch and imei may be null or empty and are then sent as empty strings, so
        // each form field is always present.
        papras.a("uuid", emptyIfNull(params.uuid));
        papras.a("appid", emptyIfNull(params.appId));
        papras.a("timestamp", System.currentTimeMillis() + "");
        papras.a("ch", emptyIfNull(params.channel));
        papras.a("imei", emptyIfNull(params.imei));
        papras.a("apl", "0,1,2");
        papras.a("support", "1");
        w body = papras.b();

        Log.d("TAG", "requestData: "+emptyIfNull(params.channel));

        // An empty or unset url falls back to the built-in endpoint.
        String url = TextUtils.isEmpty(params.url)? "https://adconfig.example/v11/con.php" : params.url;
        //3. 创建一个请求
        f0.a_2 request = new f0.a_2();
        request.i(url);
        request.g(body);

        //4. 使用客户端对象发起一个请求（网络请求是一个异步线程操作）
        okHttpClient.u(request.b()).i(new k() {

            //5. 成功获取到数据回调该方法
            @Override
            public void a(j j, final h0 response) {
                // The call is kept in a field, but nothing here reads it back.
                call = j;
                //回到主线程
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //解析拿到的Json格式数据
                            String json = response.g().w0();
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
            public void b(j j, IOException e) {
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
