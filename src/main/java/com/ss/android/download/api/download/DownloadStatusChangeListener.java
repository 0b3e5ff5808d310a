package com.ss.android.download.api.download;

/**
 * A caller's listener for one download's status, held by the task under the caller's id. The download task keeps it as given.
 */
public interface DownloadStatusChangeListener {
}
