/*
 * Checks AdConfigLoader against ConfigServer and MockWebServer. Callbacks must run on the main
 * looper, a good response must be stored so rations and update data can be read back, and failures
 * must map to codes. load returns only once a callback has recorded a result, so each test checks
 * that single result.
 */
package com.jallazo.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Looper;

import com.jallazo.sdk.SdkTestCase;
import com.jallazo.sdk.ad.RationConfigLoader;
import com.jallazo.sdk.config.AdConfigStore;
import com.jallazo.sdk.entity.AdConfigBean;
import com.jallazo.stub.ConfigServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class AdConfigLoaderTest extends SdkTestCase {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();

    /**
     * The package name is what the server sees; ConfigServer answers "com.unknown.app" with an
     * error.
     */
    private void load(String packageName, String url) throws InterruptedException {
        new AdConfigLoader.RequestBuilder(context, packageName, 1, "1.0", "uuid")
                .setChannel("test")
                .setUrl(url)
                .build()
                .loadConfig(new AdConfigLoader.ConfigCallback() {
                    @Override
                    public void onSuccess(AdConfigBean bean) {
                        // The callbacks run inside the looper that await drains, so a failed
                        // assertion here fails the test.
                        assertSame(Looper.getMainLooper(), Looper.myLooper());
                        results.add("success " + bean.rts.size() + " " + bean.data.getTitle());
                    }

                    @Override
                    public void onError(int code, String msg) {
                        assertSame(Looper.getMainLooper(), Looper.myLooper());
                        results.add("error " + code);
                    }
                });
        // Drains the main looper until a callback has recorded something, giving up and failing
        // after about 5 s.
        await(() -> !results.isEmpty());
    }

    @Test
    public void loadsTheConfigAndSavesItBeforeOnSuccess() throws Exception {
        ConfigServer server = ConfigServer.start(0);
        try {
            load("com.jallazo.sdk", server.url());
        } finally {
            server.stop();
        }
        // Expects two positions and the saved title.
        assertEquals("[success 2 发现新版本]", results.toString());
        assertEquals(2, RationConfigLoader.buildRations(context, "banner").size());
        // The update data is read back from the store with newVersion 2.
        assertEquals(2, AdConfigStore.getInstance().loadUpdateData(context).getNewVersion());
    }

    @Test
    public void serverErrorGoesToOnErrorAndSavesNothing() throws Exception {
        ConfigServer server = ConfigServer.start(0);
        try {
            load("com.unknown.app", server.url());
        } finally {
            server.stop();
        }
        // Code 1 comes from the server's answer, not from the transport.
        assertEquals("[error 1]", results.toString());
        // Nothing is stored, so loadAdConfigs returns null.
        assertEquals(null, AdConfigStore.getInstance().loadAdConfigs(context));
    }

    @Test
    public void unreadableBodyIsMinusOne() throws Exception {
        MockWebServer server = new MockWebServer();
        // An HTTP 200 whose body can't be read as a config gives -1.
        server.enqueue(new MockResponse().setBody("<html>busy</html>"));
        server.start();
        try {
            load("com.jallazo.sdk", server.url("/con.php").toString());
        } finally {
            server.shutdown();
        }
        assertEquals("[error -1]", results.toString());
    }

    @Test
    public void noConnectionIsZero() throws Exception {
        int port;
        // Binding a socket and then closing it gives a port with nothing listening, so the
        // connection fails and the code is 0.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        load("com.jallazo.sdk", "http://127.0.0.1:" + port + "/con.php");
        assertEquals("[error 0]", results.toString());
    }
}
