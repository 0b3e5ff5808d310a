package com.ss.android.download.api.download;

/**
 * The ad SDK's event settings for a download. The download task keeps it as given.
 */
public interface DownloadEventConfig {
}
