/*
 * Serves files from stubs/remote-config over a local HttpServer on a free port. The app is pointed
 * at it through the tp.config.url and tp.config.page system properties before MainActivity starts.
 * startApp waits for every HttpFetcher thread and then drains the main looper, so the fetched JSON
 * is stored in the remote_config preferences before the assertions read it through RemoteConfig.
 * Other tests call saveConfig and HttpFetcher directly to check key merging, the param_count entry
 * and failure codes. stop clears both properties so a later test does not inherit them.
 */
package remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import tech.torletia.tp.ui.MainActivity;

/**
 * The remote config fetched at start from the stand-in server's JSON, served here on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    private HttpServer server;
    private String base;
    private Context context;

    @Before
    public void serve() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // A path ending in /bad_1.json gets truncated JSON, and an existing stub file gets its
            // bytes. Anything else gets a 404 with no body, sent with length -1.
            byte[] body = path.endsWith("/bad_1.json") ? "{\"a\": ".getBytes(StandardCharsets.UTF_8)
                    : Files.exists(Paths.get("stubs/remote-config", path)) ? Files.readAllBytes(Paths.get("stubs/remote-config", path))
                    : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
        System.clearProperty("tp.config.url");
        System.clearProperty("tp.config.page");
    }

    private void startApp(String page) throws InterruptedException {
        System.setProperty("tp.config.url", base);
        System.setProperty("tp.config.page", page);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Fetches run on HttpFetcher threads. Each one is joined for up to 30 s before the looper
        // is idled, so whatever the fetch posted back has run.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HttpFetcher) {
                thread.join(30000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("remote_config", Context.MODE_PRIVATE);
    }

    @Test
    public void configIsStoredAtStartAndA404OrBadJsonKeepsIt() throws Exception {
        startApp("main");
        assertEquals("欢迎使用投屏", RemoteConfig.getString(context, "notice"));
        assertEquals("600", RemoteConfig.getString(context, "reward_interval"));
        assertTrue(RemoteConfig.hasKey(context, "ads_enabled"));
        assertEquals(3, prefs().getInt("param_count", -1));

        startApp("missing");
        // A 404 leaves both the stored keys and param_count from the previous start in place.
        assertEquals(3, prefs().getInt("param_count", -1));
        assertEquals("欢迎使用投屏", RemoteConfig.getString(context, "notice"));

        startApp("bad");
        // Bad JSON sets param_count to 0 while the earlier keys stay, so the count follows the
        // last answer, not what is stored.
        assertEquals(0, prefs().getInt("param_count", -1));
        assertEquals("欢迎使用投屏", RemoteConfig.getString(context, "notice"));
    }

    @Test
    public void saveConfigMergesKeysAndCountsTheLastAnswer() {
        RemoteConfig config = new RemoteConfig(Robolectric.buildActivity(MainActivity.class).get());
        // An empty string value is stored as a present key but reads back as null.
        config.saveConfig("{\"a\": 1, \"b\": \"\"}");
        config.saveConfig("{\"c\": true, \"param_count\": 9}");
        assertEquals("1", RemoteConfig.getString(context, "a"));
        assertNull(RemoteConfig.getString(context, "b"));
        assertTrue(RemoteConfig.hasKey(context, "b"));
        assertEquals("true", RemoteConfig.getString(context, "c"));
        // param_count is the number of keys in the last saved answer. The second JSON has c and
        // param_count, giving 2, and its own param_count of 9 does not replace that count.
        assertEquals(2, prefs().getInt("param_count", -1));
        assertFalse(RemoteConfig.hasKey(context, "d"));
    }

    @Test
    public void httpFetcherReportsFailureCodes() throws Exception {
        int[] code = new int[1];
        String[] data = new String[1];
        HttpFetcher.ResultListener listener = (c, d) -> {
            code[0] = c;
            data[0] = d;
        };
        // A malformed URL reports -1.
        new HttpFetcher("not a url", listener).run();
        assertEquals(-1, code[0]);
        // An HTTP error reports its status code with empty data.
        new HttpFetcher(base + "/tech.torletia.tp/missing_1.json", listener).run();
        assertEquals(404, code[0]);
        assertEquals("", data[0]);
        int closedPort;
        // Binding and then closing a socket yields a loopback port with nothing listening. The
        // connection is refused and reported as -1 with empty data.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        new HttpFetcher("http://127.0.0.1:" + closedPort + "/a.json", listener).run();
        assertEquals(-1, code[0]);
        assertEquals("", data[0]);
    }
}
