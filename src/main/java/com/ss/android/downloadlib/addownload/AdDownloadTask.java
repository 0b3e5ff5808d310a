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
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Copies the model's URL into the context's cache dir on a worker thread, and reports through
 * DownloadTaskManager: a model event at the start, progress per chunk, the status at the end, an
 * error on failure, and a change on pause and resume. A paused copy waits after its current chunk.
 */
public class AdDownloadTask implements DownloadTask {
    static final int ERROR_IO = 1;
    private static final int CHUNK_SIZE = 8192;

    private final Map<Integer, DownloadStatusChangeListener> statusListeners = Collections.synchronizedMap(new HashMap<Integer, DownloadStatusChangeListener>());
    private Context context;
    private DownloadModel model;
    private DownloadEventConfig eventConfig;
    private DownloadController controller;
    private OnItemClickListener itemClickListener;
    private IDownloadButtonClickListener buttonClickListener;
    private long downloadId;
    private int mode;
    private volatile DownloadInfo downloadInfo;
    private volatile long lastActiveTime = System.currentTimeMillis();
    private boolean paused;
    private boolean running;
    private boolean finished;
    private boolean released;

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
     * A model for another URL makes this a new download.
     */
    @Override
    public synchronized DownloadTask bindModel(DownloadModel model) {
        if (this.model == null || !this.model.getDownloadUrl().equals(model.getDownloadUrl())) {
            finished = false;
            downloadInfo = null;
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
        synchronized (this) {
            if (paused || running || finished) {
                return;
            }
            running = true;
            lastActiveTime = System.currentTimeMillis();
        }
        DownloadTaskManager.getInstance().notifyModelEvent(model, controller, eventConfig);
        final String url = model.getDownloadUrl();
        String name = Uri.parse(url).getLastPathSegment();
        final File target = new File(context.getCacheDir(), name == null ? "download" : name);
        new Thread(new Runnable() {
            @Override
            public void run() {
                copy(url, target);
            }
        }, "AdDownloadTask").start();
    }

    private void copy(String url, File target) {
        DownloadTaskManager manager = DownloadTaskManager.getInstance();
        DownloadInfo info = new DownloadInfo(url, target.getPath());
        downloadInfo = info;
        try {
            URLConnection connection = new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            info.totalBytes = connection.getContentLengthLong();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[CHUNK_SIZE];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    info.curBytes += len;
                    lastActiveTime = System.currentTimeMillis();
                    manager.notifyDownloadProgress(info, url);
                    if (!awaitResume()) {
                        return;
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            synchronized (this) {
                finished = true;
            }
            manager.notifyDownloadStatus(info, url);
        } catch (IOException e) {
            manager.notifyDownloadError(info, new BaseException(ERROR_IO, e.toString()), url);
        } finally {
            synchronized (this) {
                running = false;
            }
        }
    }

    /**
     * Waits while the task is paused; false once it is released.
     */
    private synchronized boolean awaitResume() {
        try {
            while (paused && !released) {
                wait();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        return !released;
    }

    @Override
    public void setPaused(boolean paused) {
        synchronized (this) {
            this.paused = paused;
            notifyAll();
        }
        DownloadTaskManager.getInstance().notifyDownloadChanged(downloadInfo);
        if (!paused) {
            start();
        }
    }

    @Override
    public boolean onFinished(int listenerId) {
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
        released = true;
        notifyAll();
        statusListeners.clear();
        context = null;
        model = null;
    }
}
