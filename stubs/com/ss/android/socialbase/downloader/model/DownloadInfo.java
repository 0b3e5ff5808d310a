/*
 * Stand-in for the downloader library's DownloadInfo (the ad SDK's downloader, not available
 * here): where a download comes from and goes to, and how far it got.
 */
package com.ss.android.socialbase.downloader.model;

public class DownloadInfo {
    public final String url;
    public final String savePath;
    public volatile long curBytes;
    /**
     * -1 while unknown.
     */
    public volatile long totalBytes = -1;

    public DownloadInfo(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }
}
