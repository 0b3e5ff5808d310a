/*
 * Runs at most one copy thread per URL generation. The task's own monitor guards the flags and
 * copyId, and a waiting copy sleeps on it. copyId lets a stale thread notice that bindModel with a
 * new URL or release has replaced it, so it stops and stays silent. A context and a model must be
 * bound before start. Status listeners are kept by id until onFinished removes them.
 */
package com.ss.android.downloadlib.addownload;

import android.content.Context;
import android.net.Uri;

import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.config.OnItemClickListener;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.downloadlib.DownloadTaskManager;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Copies the model's URL into the context's cache dir on a worker thread, and reports through
 * DownloadTaskManager: a model event at the start, progress per chunk, the status at the end, an
 * error on failure, and a change on pause and resume. A paused copy waits after its current chunk.
 * Each URL has its own file, and a start of a finished download reports its status again.
 */
public class AdDownloadTask implements DownloadTask {
    /**
     * Code placed in the BaseException for any IO or runtime failure during a copy.
     */
    static final int ERROR_COPY = 1;
    /**
     * Progress and pause checks happen once per chunk, so a pause takes effect after at most one
     * more 8192-byte write.
     */
    private static final int CHUNK_SIZE = 8192;

    /**
     * A synchronized map, because setStatusListener and onFinished do not take the task's lock.
     */
    private final Map<Integer, DownloadStatusChangeListener> statusListeners = Collections.synchronizedMap(new HashMap<Integer, DownloadStatusChangeListener>());
    private Context context;
    private DownloadModel model;
    private DownloadEventConfig eventConfig;
    private DownloadController controller;
    private OnItemClickListener itemClickListener;
    private IDownloadButtonClickListener buttonClickListener;
    private long downloadId;
    private int mode;
    /**
     * volatile because setPaused reads it without the lock, while start and bindModel write it
     * under the lock.
     */
    private volatile DownloadInfo downloadInfo;
    /**
     * Written by the copy thread and by unlocked callers, and read unlocked by getLastActiveTime.
     */
    private volatile long lastActiveTime = System.currentTimeMillis();
    /**
     * paused, running, finished and released are read and written only under the task's monitor.
     */
    private boolean paused;
    private boolean running;
    private boolean finished;
    private boolean released;
    /**
     * Counts the URLs bound; a copy started for an earlier one is ended.
     */
    private int copyId;

    @Override
    public DownloadTask bindContext(Context context) {
        this.context = context;
        return this;
    }

    @Override
    public DownloadTask setStatusListener(int listenerId, DownloadStatusChangeListener listener) {
        statusListeners.put(listenerId, listener);
        return this;
    }

    /**
     * A model for another URL makes this a new download: the old copy stops after its current
     * chunk and reports nothing more.
     */
    @Override
    public synchronized DownloadTask bindModel(DownloadModel model) {
        // Only the URL is compared, so rebinding a model with the same URL keeps the running copy
        // and its state.
        if (this.model == null || !this.model.getDownloadUrl().equals(model.getDownloadUrl())) {
            // Resetting lets start begin a fresh copy even if the old URL finished; notifyAll
            // wakes a copy waiting in awaitResume so it sees the new copyId and exits.
            finished = running = paused = false;
            downloadInfo = null;
            copyId++;
            notifyAll();
        }
        this.model = model;
        return this;
    }

    @Override
    public DownloadTask bindEventConfig(DownloadEventConfig config) {
        this.eventConfig = config;
        return this;
    }

    @Override
    public DownloadTask bindController(DownloadController controller) {
        this.controller = controller;
        return this;
    }

    @Override
    public DownloadTask setDownloadId(long downloadId) {
        this.downloadId = downloadId;
        return this;
    }

    @Override
    public DownloadTask setClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    @Override
    public DownloadTask setButtonClickListener(IDownloadButtonClickListener listener) {
        this.buttonClickListener = listener;
        return this;
    }

    @Override
    public DownloadTask setMode(int mode) {
        this.mode = mode;
        return this;
    }

    @Override
    public void start() {
        final String url;
        final DownloadInfo info;
        final int id;
        synchronized (this) {
            // Throws NullPointerException when no model is bound, including after release.
            url = model.getDownloadUrl();
            // A finished download is never copied again; its last DownloadInfo is reported once
            // more.
            if (finished) {
                DownloadTaskManager.getInstance().notifyDownloadStatus(downloadInfo, url);
                return;
            }
            // A paused task waits for setPaused(false), which calls start again, and running keeps
            // a second thread from starting the same copy.
            if (paused || running) {
                return;
            }
            running = true;
            lastActiveTime = System.currentTimeMillis();
            String name = Uri.parse(url).getLastPathSegment();
            // A name-based UUID of the URL, plus '-' and the last path segment if there is one, so
            // the same URL always maps to the same file; e.g. a URL ending in /app.apk gives
            // "<uuid>-app.apk".
            name = UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)) + (name == null ? "" : "-" + name);
            info = downloadInfo = new DownloadInfo(url, new File(context.getCacheDir(), name).getPath());
            // Captures this copy's generation, which the worker compares against copyId to tell
            // whether it has been replaced.
            id = copyId;
        }
        // Sent on the caller's thread before the worker starts, so it always comes before any
        // progress for this copy.
        DownloadTaskManager.getInstance().notifyModelEvent(model, controller, eventConfig);
        new Thread(new Runnable() {
            @Override
            public void run() {
                copy(info, id);
            }
        }, "AdDownloadTask").start();
    }

    private void copy(DownloadInfo info, int id) {
        DownloadTaskManager manager = DownloadTaskManager.getInstance();
        String url = info.url;
        try {
            URLConnection connection = new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            // -1 when the server sends no Content-Length.
            info.totalBytes = connection.getContentLengthLong();
            OutputStream out = new FileOutputStream(info.savePath);
            try {
                byte[] buffer = new byte[CHUNK_SIZE];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    info.curBytes += len;
                    lastActiveTime = System.currentTimeMillis();
                    // Returning here skips the finished and status step; the finally blocks still
                    // close both streams.
                    if (!awaitResume(info, id)) {
                        return;
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            // The check and the report happen under one lock, so bindModel or release cannot come
            // between them.
            synchronized (this) {
                if (!ended(id)) {
                    finished = true;
                    manager.notifyDownloadStatus(info, url);
                }
            }
        } catch (IOException | RuntimeException e) {
            synchronized (this) {
                if (!ended(id)) {
                    manager.notifyDownloadError(info, new BaseException(ERROR_COPY, e.toString()), url);
                }
            }
        } finally {
            synchronized (this) {
                // A replaced copy must not clear running, which may now belong to a newer copy.
                if (id == copyId) {
                    running = false;
                }
            }
        }
    }

    /**
     * True once the task is released or bound to another URL since copy id was started.
     */
    private boolean ended(int id) {
        return released || id != copyId;
    }

    /**
     * Reports the chunk, then waits while the task is paused; false once the copy is ended.
     */
    private synchronized boolean awaitResume(DownloadInfo info, int id) {
        if (!ended(id)) {
            // Progress is sent while holding the lock, so it cannot follow a bindModel or release
            // for this generation.
            DownloadTaskManager.getInstance().notifyDownloadProgress(info, info.url);
        }
        try {
            while (paused && !ended(id)) {
                // wait releases the monitor, so setPaused, bindModel and release can change state
                // and wake this thread with notifyAll.
                wait();
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the copy stops as if ended, with no error
            // reported.
            Thread.currentThread().interrupt();
            return false;
        }
        return !ended(id);
    }

    @Override
    public void setPaused(boolean paused) {
        synchronized (this) {
            this.paused = paused;
            // Wakes a copy waiting in awaitResume when the pause is cleared.
            notifyAll();
        }
        // Sent outside the lock on every call, pause or resume; downloadInfo is null before the
        // first start.
        DownloadTaskManager.getInstance().notifyDownloadChanged(downloadInfo);
        if (!paused) {
            // Resuming goes through start: it begins a copy if none is running, returns if the
            // waiting copy is still running and will go on by itself, or re-reports a finished
            // download.
            start();
        }
    }

    @Override
    public boolean onFinished(int listenerId) {
        // An unknown id is ignored, and the result tells the caller whether any listeners remain.
        statusListeners.remove(listenerId);
        lastActiveTime = System.currentTimeMillis();
        return statusListeners.isEmpty();
    }

    @Override
    public long getLastActiveTime() {
        return lastActiveTime;
    }

    @Override
    public synchronized boolean isFinished() {
        return finished;
    }

    /**
     * Stops a copy in progress and drops what is bound.
     */
    @Override
    public synchronized void release() {
        // The copy thread is not interrupted: it stops at its next chunk check, or once woken,
        // after any read in progress.
        released = true;
        notifyAll();
        statusListeners.clear();
        context = null;
        model = null;
    }
}
