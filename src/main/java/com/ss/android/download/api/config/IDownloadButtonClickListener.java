package com.ss.android.download.api.config;

/**
 * The ad SDK's listener for a click on a download button. The download task keeps it as given.
 */
public interface IDownloadButtonClickListener {
}
