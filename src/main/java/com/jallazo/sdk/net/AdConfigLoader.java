/*
 * Fetches ad configuration from a server: RequestBuilder gathers app and device fields, build()
 * creates the loader, and loadConfig posts them as a form through OkHttp. The reply is handled on
 * the main thread and parsed with Gson into an AdConfigBean. When its error code is 0, the ad
 * configs and update data are saved through the AdConfigStore singleton before the callback's
 * onSuccess. A server error code, a network failure or a parse failure each ends in onError
 * instead, also on the main thread.
 */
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
    /**
     * Read on every loadConfig call, so setters called on the same builder after build() show up
     * in later requests.
     */
    private final RequestBuilder params;
    private final AdConfigStore storage;
    /**
     * Bound to the main looper so both OkHttp callbacks hand their results to the main thread.
     */
    private final Handler handler;
    private Call call;

    /**
     * Turns null or empty into "" so optional fields are still sent, as empty values.
     */
    private String emptyIfNull(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * Starts one asynchronous request and returns at once; callback may be null, in which case a
     * successful reply is still stored.
     */
    public void loadConfig(final ConfigCallback callback) {

        //1. 创建网络请求的客户端
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // A new client is built per call, with a 10-second connect timeout and no proxy.
        clientBuilder.connectTimeout(10, TimeUnit.SECONDS);
        clientBuilder.proxy(Proxy.NO_PROXY);
        OkHttpClient okHttpClient = clientBuilder.build();
        //2. 构建请求的请求体requestBody
        FormBody.Builder formBuilder = new FormBody.Builder();
        // packageName and versionName are added without emptyIfNull, so they must be non-null,
        // because OkHttp's FormBody rejects null values.
        formBuilder.add("packageName", params.packageName);
        // versionCode is sent as decimal text, so 12 becomes "12".
        formBuilder.add("ver", ""+params.versionCode);
        formBuilder.add("versionName", params.versionName);
        formBuilder.add("uuid", emptyIfNull(params.uuid));
        formBuilder.add("appid", emptyIfNull(params.appId));
        // The timestamp is the current time in milliseconds since the epoch, taken when the
        // request is built.
        formBuilder.add("timestamp", System.currentTimeMillis() + "");
        formBuilder.add("ch", emptyIfNull(params.channel));
        formBuilder.add("imei", emptyIfNull(params.imei));
        formBuilder.add("apl", "0,1,2");
        formBuilder.add("support", "1");
        FormBody body = formBuilder.build();

        Log.d("TAG", "requestData: "+emptyIfNull(params.channel));

        // A null or empty url from the builder falls back to the built-in endpoint.
        String url = TextUtils.isEmpty(params.url)? "https://adconfig.example/v11/con.php" : params.url;
        //3. 创建一个请求
        Request.Builder request = new Request.Builder();
        request.url(url);
        request.post(body);

        //4. 使用客户端对象发起一个请求（网络请求是一个异步线程操作）
        okHttpClient.newCall(request.build()).enqueue(new Callback() {

            //5. 成功获取到数据回调该方法
            @Override
            public void onResponse(Call finishedCall, final Response response) {
                call = finishedCall;
                //回到主线程
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //解析拿到的Json格式数据
                            String json = response.body().string();
                            AdConfigBean bean = new Gson().fromJson(json, AdConfigBean.class);
                            // Only error 0 counts as success; configs are stored before update
                            // data, and both before onSuccess, so the callback sees the saved
                            // values.
                            if (bean.error == 0 ) {
                                //保存广告配置
                                storage.saveAdConfigs(params.context, bean.rts);
                                //保存更新数据
                                storage.saveUpdateData(params.context, bean.data);
                                if (callback!=null){
                                    callback.onSuccess(bean);
                                }
                            } else {
                                if (callback!=null){
                                    // A non-zero code passes the server's own code and msg
                                    // through, and nothing is stored.
                                    callback.onError(bean.error,bean.msg);
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while reading or parsing the body ends up here,
                            // including a null bean from an empty body, which throws on bean.error.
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
            public void onFailure(Call finishedCall, IOException e) {
                call = finishedCall;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback!=null){
                            // Network failures report code 0, set apart from -1 for a bad body and
                            // from the non-zero server codes.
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
     * Private, so instances come only from RequestBuilder.build().
     */
    private AdConfigLoader(RequestBuilder builder) {
        this.params = builder;
        this.storage = AdConfigStore.getInstance();
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * context, packageName, versionCode, versionName and uuid are fixed in the constructor;
     * channel and url are optional and set through chained setters.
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
