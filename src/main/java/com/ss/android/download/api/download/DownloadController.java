package com.ss.android.download.api.download;

/**
 * How the ad SDK controls a download. The download task keeps it as given.
 */
public interface DownloadController {
}
