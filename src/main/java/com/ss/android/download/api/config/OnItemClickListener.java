package com.ss.android.download.api.config;

/**
 * The ad SDK's listener for a click on a download item. The download task keeps it as given.
 */
public interface OnItemClickListener {
}
