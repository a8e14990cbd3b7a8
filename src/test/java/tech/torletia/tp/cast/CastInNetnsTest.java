/*
 * Runs search, connect, cast and drawing flows end to end against renderer processes reached over
 * the real network. The tests run only where the interfaces are lo and tpphone0. They write three
 * seeded media files and point the app at them through the tp.media.dir property. Methods run in
 * name order, so the a_ tests run before startTv has launched any TV. A launched TV keeps running
 * for the rest of the class and is reused by later tests. Each TV's output lines are collected
 * into tvOutput, and tests wait for its "READY name" and "FETCHED n bytes from url" lines. After
 * each test the sticky events and the CastManager connection are cleared.
 */
package tech.torletia.tp.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.model.meta.RemoteDeviceIdentity;
import org.jupnp.model.meta.RemoteService;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.jar.JarFile;

import app.media.cast.CastManager;
import tech.torletia.tp.R;
import tech.torletia.tp.datamodel.ResourceItem;
import tech.torletia.tp.ui.MainActivity;
import tech.torletia.tp.ui.PaintingActivity;
import tech.torletia.tp.ui.ResourceListActivity;
import tech.torletia.tp.ui.SearchActivity;

/**
 * Search, connect and cast against the television stand-in (stubs/tv). Runs only inside the
 * network namespace that src/test/netns/bin/java makes; the TVs run in $TP_TV_NETNS.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CastInNetnsTest {

    /**
     * TV processes launched so far; they stay alive across tests and are stopped only in stopTvs.
     */
    private static final List<Process> tvs = new ArrayList<>();
    /**
     * Synchronized because reader threads append while the test thread calls contains and prints
     * it.
     */
    private static final List<String> tvOutput = Collections.synchronizedList(new ArrayList<>());
    private static File mediaDir;

    @BeforeClass
    public static void onlyInsideTheNamespace() throws Exception {
        // Any interface besides lo and tpphone0 fails the whole class before a test runs.
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!nif.getName().equals("lo") && !nif.getName().equals("tpphone0")) {
                fail("UPnP tests run only in the tp-phone network namespace, found " + nif.getName());
            }
        }
        mediaDir = Files.createTempDirectory("tp-media").toFile();
        // The seed makes the bytes the same on every run. The sizes 1234, 40000 and 7777 differ,
        // so the byte count in a FETCHED line shows which file was fetched.
        byte[] bytes = new byte[40000];
        new Random(7).nextBytes(bytes);
        Files.write(new File(mediaDir, "photo.jpg").toPath(), java.util.Arrays.copyOf(bytes, 1234));
        Files.write(new File(mediaDir, "clip.mp4").toPath(), bytes);
        Files.write(new File(mediaDir, "song.mp3").toPath(), java.util.Arrays.copyOf(bytes, 7777));
        // Set before any activity is built, so the app under test sees these files.
        System.setProperty("tp.media.dir", mediaDir.getPath());
        // Limits jUPnP to the tpphone0 interface.
        System.setProperty("org.jupnp.network.useInterfaces", "tpphone0");
    }

    @After
    public void disconnect() {
        // A sticky connect event left behind would be delivered to the next test's home page.
        EventBus.getDefault().removeAllStickyEvents();
        CastManager.getInstance().release();
    }

    @AfterClass
    public static void stopTvs() throws Exception {
        for (Process tv : tvs) {
            // Closing standard input is the only stop signal sent, and waitFor blocks until each
            // TV exits.
            tv.getOutputStream().close();
            tv.waitFor();
        }
        System.clearProperty("tp.media.dir");
    }

    @Test
    public void a_withNoRendererTheListStaysEmptyAndNotFoundShowsAfter30s() {
        // Runs first by name order, while no TV has been started.
        SearchActivity search = openSearch(Robolectric.buildActivity(MainActivity.class).setup().get());
        // A condition that never holds makes this a plain 4 s real-time wait. The timeout is at
        // most 5000 ms, so it returns without failing.
        waitFor(() -> false, 4000);
        assertEquals(0, search.deviceAdapter.getItemCount());
        assertEquals("正在搜素设备，请稍等...", search.binding.statusText.getText().toString());
        // Advances the looper clock by 30 s, so the search's not-found timeout fires without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("没有搜索到设备", search.binding.statusText.getText().toString());
        assertEquals(View.GONE, search.binding.deviceList.getVisibility());
    }

    /** The search screen listing a television that an earlier search found and that is gone now. */
    private static SearchActivity searchWithAnEarlierTv() throws Exception {
        SearchActivity search = openSearch(Robolectric.buildActivity(MainActivity.class).setup().get());
        // A renderer with no services whose description URL points at port 9 on loopback. It is
        // put straight into the list as if an earlier search had found it.
        search.devices.add(new RemoteDevice(new RemoteDeviceIdentity(new UDN("gone-tv"), 1800,
                new URL("http://127.0.0.1:9/d.xml"), null, null), new UDADeviceType("MediaRenderer", 1),
                new DeviceDetails("书房电视"), (RemoteService[]) null));
        search.deviceAdapter.setItems(search.devices);
        return search;
    }

    @Test
    public void a_aTelevisionListedBeforeARefreshIsShownAgainWhenTheRefreshEnds() throws Exception {
        SearchActivity search = searchWithAnEarlierTv();
        // After the refresh's 30 s pass with no answer from this device, the earlier row is
        // expected back instead of the not-found text.
        search.binding.refreshButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.VISIBLE, search.binding.deviceList.getVisibility());
        assertEquals(View.GONE, search.binding.statusText.getVisibility());
        assertEquals(List.of("书房电视"), rowNames(search));
    }

    @Test
    public void a_aTapOnARowBeforeTheChangedListIsLaidOutIsIgnored() throws Exception {
        SearchActivity search = searchWithAnEarlierTv();
        // The first layout creates the row, and setItems then marks the list changed before it is
        // laid out again. A click on the old row's subtitle must not pick the device or finish the
        // activity.
        View subtitle = layout(search.binding.deviceList).getChildAt(0).findViewById(R.id.device_type);
        search.deviceAdapter.setItems(search.devices);
        subtitle.performClick();
        assertFalse(search.isFinishing());
    }

    @Test
    public void b_searchListsBothRenderersAgainAfterRefreshAndTheHomePageShowsThePickedOne() throws Exception {
        startTv("客厅电视");
        startTv("卧室电视");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchActivity search = openSearch(main);
        // Real time, because discovery depends on the TV processes answering over the network.
        waitFor(() -> rowNames(search).size() == 2, 20000);
        assertTrue(rowNames(search).containsAll(List.of("客厅电视", "卧室电视")));

        search.binding.refreshButton.performClick();
        // Refresh hides the list at once; it is shown again when the search ends, still with
        // exactly two rows and no duplicates.
        assertEquals(View.GONE, search.binding.deviceList.getVisibility());
        waitFor(() -> search.binding.deviceList.getVisibility() == View.VISIBLE, 20000);
        assertEquals(View.GONE, search.binding.statusText.getVisibility());
        assertTrue(rowNames(search).containsAll(List.of("客厅电视", "卧室电视")));
        assertEquals(2, rowNames(search).size());

        // The subtitle view in the row is the tap target that picks the device and finishes the
        // search screen.
        row(search, "卧室电视").findViewById(R.id.device_type).performClick();
        assertTrue(search.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("卧室电视", text(main, R.id.fifth_text));
        assertEquals("断开连接", text(main, R.id.fourth_text));

        // With a device connected, the same home-page button now disconnects.
        main.findViewById(R.id.fourth_text).performClick();
        assertEquals("连接设备", text(main, R.id.fourth_text));
        assertEquals("手机和设备需在同一个wifi下", text(main, R.id.fifth_text));
    }

    @Test
    public void c_tappingAPickedItemMakesTheTvFetchThatFile() throws Exception {
        // Returns at once if this TV is already running from an earlier test.
        startTv("客厅电视");
        SearchActivity search = openSearch(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitFor(() -> rowNames(search).contains("客厅电视"), 20000);
        row(search, "客厅电视").findViewById(R.id.device_type).performClick();

        // Flags 1, 2 and 3 pair with the image, video and audio tables; the sizes are the byte
        // counts written in onlyInsideTheNamespace.
        castAndExpectFetch(1, "photo.jpg", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/image", 1234);
        castAndExpectFetch(2, "clip.mp4", MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "/video", 40000);
        castAndExpectFetch(3, "song.mp3", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/audio", 7777);
    }

    @Test
    public void d_aStrokeOnTheBoardReachesTheTv() throws Exception {
        startTv("客厅电视");
        SearchActivity search = openSearch(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitFor(() -> rowNames(search).contains("客厅电视"), 20000);
        row(search, "客厅电视").findViewById(R.id.device_type).performClick();

        PaintingActivity board = Robolectric.buildActivity(PaintingActivity.class).setup().get();
        // Waits until getImageHeight no longer returns 1f. The timeout is 5000 ms, so this wait
        // ends silently if that never happens.
        waitFor(() -> board.editManager.getImageHeight() != 1f, 5000);
        long t = SystemClock.uptimeMillis();
        // Six events 20 ms and 20 px apart, from (100,100) to (200,200): DOWN at i=0, MOVE for 1
        // to 4 and UP at 5.
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            board.binding.editView.dispatchTouchEvent(MotionEvent.obtain(0, t + 20 * i, action, 100 + 20 * i, 100 + 20 * i, 0));
        }
        // The draw pass and then 400 ms of looper time are given before the saved file is looked
        // up.
        board.binding.editView.getViewTreeObserver().dispatchOnDraw();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        File saved;
        // The saved file's path is read from the _data column of the pending URI's row.
        try (Cursor c = board.getContentResolver().query(board.pendingUri, new String[]{"_data"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            saved = new File(c.getString(0));
        }
        String name = saved.getName();
        // The path has the form server URL, "/image", the file's folder, "/", the row id and the
        // file's own extension. For example, with folder /tmp/p, id 15 and a.png, it is url +
        // "/image/tmp/p/15.png".
        String expected = "FETCHED " + saved.length() + " bytes from " + CastManager.getInstance().getMediaServerUrl() + "/image"
                + saved.getParent() + "/" + board.pendingUri.getLastPathSegment() + name.substring(name.lastIndexOf('.'));
        waitFor(() -> tvOutput.contains(expected), 15000);
    }

    /**
     * Opens the list for one kind and finds the file's row id by its _data path. It lists a single
     * item whose URI is the table URI plus "/id", taps it, and waits for the TV to report a fetch
     * of the expected size.
     */
    private void castAndExpectFetch(int flag, String name, android.net.Uri table, String kind, int size) {
        ResourceListActivity list = Robolectric.buildActivity(ResourceListActivity.class,
                new Intent().putExtra("EXTRA_FLAG", flag)).setup().get();
        String path = new File(mediaDir, name).getPath();
        long id;
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table,
                new String[]{"_id"}, "_data=?", new String[]{path}, null)) {
            assertTrue(c.moveToFirst());
            id = c.getLong(0);
        }
        ResourceItem item = new ResourceItem(flag, name, table + "/" + id, false);
        list.itemAdapter.setItems(new ArrayList<>(List.of(item)));
        layout(list.binding.recyclerView).getChildAt(0).performClick();
        String ext = name.substring(name.lastIndexOf('.'));
        // For example, with id 5 for clip.mp4, the expected URL is the server URL + "/video" +
        // mediaDir + "/5.mp4".
        String expected = "FETCHED " + size + " bytes from " + CastManager.getInstance().getMediaServerUrl() + kind
                + mediaDir.getPath() + "/" + id + ext;
        waitFor(() -> tvOutput.contains(expected), 15000);
    }

    /**
     * Robolectric records the started intent instead of launching it, so the search activity is
     * built from that intent here.
     */
    private static SearchActivity openSearch(MainActivity main) {
        main.findViewById(R.id.fourth_text).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /**
     * Reads only the children the RecyclerView has laid out, so each call lays it out first.
     */
    private static List<String> rowNames(SearchActivity search) {
        List<String> names = new ArrayList<>();
        RecyclerView list = layout(search.binding.deviceList);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.device_name)).getText().toString());
        }
        return names;
    }

    private static View row(SearchActivity search, String name) {
        RecyclerView list = layout(search.binding.deviceList);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.device_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Idles first so queued adapter updates are applied, then measures and lays the list out at a
     * fixed 1080x1920, because nothing else lays it out in this environment.
     */
    private static RecyclerView layout(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Idles the main looper until the condition holds; fails after timeoutMs (returns quietly for "false"). */
    private static void waitFor(BooleanSupplier condition, long timeoutMs) {
        // Uses the wall clock rather than the looper clock, because the TVs run in real time in
        // other processes.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Timeouts of 5000 ms or less end silently and serve as plain waits; longer ones fail and
        // print everything the TVs have said.
        if (timeoutMs > 5000) {
            fail("timed out; TV said: " + tvOutput);
        }
    }

    /** The test JVM's class path; under surefire it sits in the manifest of its booter jar. */
    private static String classPath() throws Exception {
        String cp = System.getProperty("java.class.path");
        // When the class path already lists the jUPnP jars it is used as it is.
        if (cp.contains("jupnp")) {
            return cp;
        }
        StringBuilder paths = new StringBuilder();
        // Otherwise the class path is a single booter jar. Its manifest Class-Path holds
        // space-separated relative URIs, which are resolved against the jar's location and joined
        // with ':', leaving a trailing ':'.
        try (JarFile booter = new JarFile(cp)) {
            for (String entry : booter.getManifest().getMainAttributes().getValue("Class-Path").split(" ")) {
                paths.append(new File(new File(cp).toURI().resolve(entry)).getPath()).append(':');
            }
        }
        return paths.toString();
    }

    private static void startTv(String name) throws Exception {
        // "READY name" already seen means that TV is still running from an earlier test.
        if (tvOutput.contains("READY " + name)) {
            return;
        }
        // Starts the TV script in the TV namespace with this class path and the name. Standard
        // error is merged into the output, so its lines also reach tvOutput.
        Process tv = new ProcessBuilder("ip", "netns", "exec", System.getenv("TP_TV_NETNS"),
                "sh", "stubs/tv/tv.sh", classPath(), name).redirectErrorStream(true).start();
        tvs.add(tv);
        // Drains the TV's output line by line until the stream ends. It is a daemon thread, so it
        // does not keep the JVM alive.
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(tv.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    tvOutput.add(line);
                }
            } catch (Exception ignored) {
                // the TV ended
            }
        });
        reader.setDaemon(true);
        reader.start();
        waitFor(() -> tvOutput.contains("READY " + name), 30000);
    }
}
