/*
 * Tests DownloadTaskManager's task handling with local files and a small HTTP server: a started
 * URL is copied and reported, a second start of the same URL reuses its task, finished tasks are
 * pooled and handed to the next URL, stale unfinished ones are released, pause holds a copy, and
 * listeners may be held softly. The class itself is the listener and writes each callback as a
 * line in events. setUp clears the manager's static instance before each test.
 */
package com.ss.android.downloadlib;

import static com.torlarex.game9.xiuzhen.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.listener.DownloadEventListener;
import com.ss.android.downloadlib.addownload.AdDownloadTask;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.ref.SoftReference;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskManagerTest implements DownloadEventListener {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Controller from the last model event, to check that one set on a pooled task carries over.
     */
    private DownloadController lastController;
    /**
     * Save path from the last status event, used to compare the copy with its source.
     */
    private String savePath;
    private DownloadTaskManager manager;

    public void onModelEvent(DownloadModel model, DownloadController controller, DownloadEventConfig config) {
        lastController = controller;
        events.add("model " + model.getDownloadUrl());
    }

    public void onDownloadError(DownloadInfo info, BaseException e, String url) {
        // Keeps the exception class only: "java.io.FileNotFoundException: /path" becomes
        // "java.io.FileNotFoundException".
        events.add("error " + e.getErrorCode() + " " + e.getMessage().split(":")[0]);
    }

    public void onDownloadProgress(DownloadInfo info, String url) {
        events.add("progress");
    }

    public void onDownloadStatus(DownloadInfo info, String url) {
        savePath = info.savePath;
        events.add("status " + info.curBytes + "/" + info.totalBytes);
    }

    public void onDownloadChanged(DownloadInfo info) {
        events.add("changed");
    }

    @Before
    public void setUp() {
        // Without this, getInstance could return the previous test's manager with its pooled
        // tasks.
        ReflectionHelpers.setStaticField(DownloadTaskManager.class, "instance", null);
        manager = DownloadTaskManager.getInstance();
    }

    private String source(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeded by size, so a file of a given size has the same bytes in every run.
        new Random(size).nextBytes(bytes);
        File file = new File(context.getFilesDir(), name);
        Files.write(file.toPath(), bytes);
        return file.toURI().toString();
    }

    /**
     * Starts the download with listener id 1 and waits for its end.
     */
    private void download(String url) {
        events.clear();
        manager.startDownload(context, 1, null, () -> url);
        // Status marks a finished copy and error a failed one; either ends the wait.
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("status") || e.startsWith("error")));
    }

    @Test
    public void startCopiesTheUrlAndASecondStartRebindsTheSameTask() throws Exception {
        manager.addDownloadListener(this);
        String url = source("a.bin", 20000);
        download(url);
        // A first start gives the model event, three progress events for 20000 bytes and a final
        // status.
        assertEquals("[model " + url + ", progress, progress, progress, status 20000/20000]", events.toString());
        assertArrayEquals(Files.readAllBytes(new File(context.getFilesDir(), "a.bin").toPath()), Files.readAllBytes(new File(savePath).toPath()));
        AdDownloadTask task = manager.getTaskByUrl(url);
        download(url);
        // A second start of a finished URL reports only the status, on the same task object.
        assertEquals("[status 20000/20000]", events.toString());
        assertSame(task, manager.getTaskByUrl(url));

        // A null URL supplier and an empty URL make no task.
        manager.startDownload(context, 3, null, null);
        manager.startDownload(context, 3, null, () -> "");
        assertNull(manager.getTaskByUrl(""));
        download(new File(context.getFilesDir(), "missing.bin").toURI().toString());
        assertEquals("error 1 java.io.FileNotFoundException", events.get(1));
    }

    @Test
    public void finishedTasksArePooledAndStaleUnfinishedOnesReleased() throws Exception {
        manager.addDownloadListener(this);
        String a = source("a.bin", 10);
        download(a);
        AdDownloadTask pooled = manager.getTaskByUrl(a);
        DownloadController controller = new DownloadController() {
        };
        // An unknown URL is ignored by updateTaskConfig.
        manager.updateTaskConfig("unknown", 1, 0, null, null);
        // Binds the controller to a's task, which then finishes and is no longer found by its URL.
        manager.updateTaskListeners(a, 7, 1, null, controller, null, null);
        manager.onTaskFinished(a, 1);
        assertNull(manager.getTaskByUrl(a));

        String b = source("b.bin", 10);
        download(b);
        // b gets the pooled task back, still carrying the controller that the model event passes
        // on.
        assertSame(pooled, manager.getTaskByUrl(b));
        assertSame(controller, lastController);
        assertEquals("status 10/10", events.get(events.size() - 1));

        String missing = new File(context.getFilesDir(), "missing.bin").toURI().toString();
        download(missing);
        AdDownloadTask failed = manager.getTaskByUrl(missing);
        manager.onTaskFinished(missing, 1);
        // Six minutes pass: the failed task and the last cleanup are that old.
        long sixMinutesAgo = System.currentTimeMillis() - 360000;
        // Both times set back 360000 ms, so the failed task is old and the last cleanup is six
        // minutes past.
        ReflectionHelpers.setField(failed, "lastActiveTime", sixMinutesAgo);
        ReflectionHelpers.setField(manager, "lastCleanupTime", sixMinutesAgo);
        manager.onTaskFinished(b, 1);
        String c = source("c.bin", 10);
        manager.startDownload(context, 1, null, () -> c);
        // After b finishes, c is handed the pooled task, not the stale failed one.
        assertSame(pooled, manager.getTaskByUrl(c));
    }

    @Test
    public void pauseHoldsTheCopyUntilResumedAndAReusedTaskEndsItsOldCopy() throws Exception {
        Semaphore secondHalf = new Semaphore(0);
        // Port 0 lets the system pick a free port, read back below for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/p.bin", exchange -> {
            // Announces 16384 bytes, sends the first 8192 and blocks until secondHalf is released,
            // so the copy is halfway when paused.
            exchange.sendResponseHeaders(200, 16384);
            exchange.getResponseBody().write(new byte[8192]);
            exchange.getResponseBody().flush();
            try {
                secondHalf.acquire();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            exchange.getResponseBody().write(new byte[8192]);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/p.bin";
        manager.addDownloadListener(this);
        manager.startDownload(context, 1, null, () -> url);
        waitFor(() -> events.contains("progress"));
        manager.setTaskPaused(url, true);
        // Pausing an unknown URL is ignored; the server then sends the second half.
        manager.setTaskPaused("unknown", true);
        secondHalf.release();
        // 300 ms give the released bytes time to arrive; no status may follow while paused.
        Thread.sleep(300);
        waitFor(() -> events.contains("changed"));
        assertTrue(events.stream().noneMatch(e -> e.startsWith("status")));

        manager.setTaskPaused(url, false);
        waitFor(() -> events.contains("status 16384/16384"));
        // Pause and resume together give exactly two changed events.
        assertEquals(2, events.stream().filter("changed"::equals).count());

        // Unbound mid-copy, the task is pooled and reused for another URL.
        events.clear();
        // secondHalf has no permit left, so the handler blocks again and this copy stops halfway.
        manager.startDownload(context, 1, null, () -> url + "?2");
        waitFor(() -> events.contains("progress"));
        manager.onTaskFinished(url + "?2", 1);
        download(source("b.bin", 10));
        secondHalf.release();
        Thread.sleep(300);
        // The old copy has been released and 300 ms have passed, yet the last event is still b's
        // status, so the old copy added nothing after it.
        assertEquals("status 10/10", events.get(events.size() - 1));
        server.stop(0);
    }

    @Test
    public void withTheListenerBugFixListenersAreHeldSoftlyAndStillCalled() throws Exception {
        // With this global setting on, the listener list holds SoftReference wrappers.
        DownloadSetting.setGlobalSettings(new JSONObject("{\"bugfix\":{\"fix_listener_oom\":1}}"));
        try {
            manager.addDownloadListener(this);
            assertTrue(((List<?>) ReflectionHelpers.getField(manager, "listeners")).get(0) instanceof SoftReference);
            download(source("s.bin", 10));
            assertEquals("status 10/10", events.get(events.size() - 1));
        } finally {
            // Global settings go back to empty so the other tests run without it.
            DownloadSetting.setGlobalSettings(new JSONObject());
        }
    }
}
