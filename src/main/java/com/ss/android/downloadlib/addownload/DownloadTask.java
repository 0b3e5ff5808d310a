package com.ss.android.downloadlib.addownload;

import android.content.Context;

import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.config.OnItemClickListener;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;

/**
 * One download as DownloadTaskManager drives it: what is bound to it, its listeners by id, and
 * its copy.
 */
public interface DownloadTask {
    DownloadTask bindContext(Context context);

    /**
     * Putting the same id again replaces the earlier listener.
     */
    DownloadTask setStatusListener(int listenerId, DownloadStatusChangeListener listener);

    DownloadTask bindModel(DownloadModel model);

    DownloadTask bindEventConfig(DownloadEventConfig config);

    DownloadTask bindController(DownloadController controller);

    DownloadTask setDownloadId(long downloadId);

    DownloadTask setClickListener(OnItemClickListener listener);

    DownloadTask setButtonClickListener(IDownloadButtonClickListener listener);

    DownloadTask setMode(int mode);

    /**
     * Starts the copy unless the task is paused, copying already, or done; a done task reports its
     * status again.
     */
    void start();

    /**
     * Pausing holds the copy after its current chunk; unpausing lets it go on or starts it.
     */
    void setPaused(boolean paused);

    /**
     * Drops the listener with this id; true when none is left.
     */
    boolean onFinished(int listenerId);

    /**
     * Last start, copied chunk or dropped listener, in epoch milliseconds.
     */
    long getLastActiveTime();

    /**
     * True once a copy of the bound URL ran to its end.
     */
    boolean isFinished();

    /**
     * Ends any copy and drops the bound context, model and listeners.
     */
    void release();
}
