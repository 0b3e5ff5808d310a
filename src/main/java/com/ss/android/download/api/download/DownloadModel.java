package com.ss.android.download.api.download;

/**
 * What an ad offers to download.
 */
public interface DownloadModel {
    /**
     * Tasks compare downloads by this URL and name their files from it.
     */
    String getDownloadUrl();
}
