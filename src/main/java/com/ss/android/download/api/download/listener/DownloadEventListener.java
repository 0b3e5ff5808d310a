/*
 * Receives download events with the affected DownloadInfo: the model, controller and event config
 * when a download begins, then progress, status and errors, each with the download's URL. There is
 * also a change event that carries no URL.
 */
package com.ss.android.download.api.download.listener;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Hears every download's events, on the main thread.
 */
public interface DownloadEventListener {
    void onModelEvent(DownloadModel model, DownloadController controller, DownloadEventConfig config);

    void onDownloadError(DownloadInfo downloadInfo, BaseException exception, String url);

    void onDownloadProgress(DownloadInfo downloadInfo, String url);

    void onDownloadStatus(DownloadInfo downloadInfo, String url);

    void onDownloadChanged(DownloadInfo downloadInfo);
}
