/*
 * Keeps one process-wide pool of download tasks keyed by download URL. startDownload reuses the
 * running task for a URL, or else takes one from the idle list or creates an AdDownloadTask; it
 * binds context, listener and model to the task, starts it and records it as active.
 * onTaskFinished moves a task to the idle list once the task reports it is done for that listener,
 * then tries to prune idle tasks, at most once every five minutes. Global DownloadEventListeners,
 * held strongly or through SoftReferences depending on a setting, receive model, error, progress,
 * status and change events posted to the main thread.
 */
package com.ss.android.downloadlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.config.OnItemClickListener;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.download.api.download.listener.DownloadEventListener;
import com.ss.android.downloadlib.addownload.DownloadTask;
import com.ss.android.downloadlib.addownload.AdDownloadTask;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadTaskManager {

    /**
     * volatile is what makes the double-checked locking in getInstance work, so other threads
     * never see a partly built instance.
     */
    private static volatile DownloadTaskManager instance;

    /**
     * Tasks not bound to any URL, handed out front-first by startReusedTask. Copy-on-write lets
     * releaseExpiredTasks iterate while other threads add to it.
     */
    private final List<DownloadTask> idleTasks = new CopyOnWriteArrayList<>();
    /**
     * At most one task per download URL; a repeated startDownload for the same URL rebinds this
     * task instead of creating another.
     */
    private final Map<String, DownloadTask> activeTasks = new ConcurrentHashMap<>();
    /**
     * Entries are either a DownloadEventListener or a SoftReference wrapping one, hence the Object
     * type and the two-way check in every notify method.
     */
    private final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starting at 0 makes the first cleanup check pass immediately, because the elapsed time is
     * the full current epoch time.
     */
    private long lastCleanupTime = 0;

    private DownloadTaskManager() {
    }

    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            synchronized (DownloadTaskManager.class) {
                if (instance == null) {
                    instance = new DownloadTaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null model or an empty URL is silently ignored, and the status listener is not called.
     */
    public void startDownload(Context context, int listenerId, DownloadStatusChangeListener statusListener, DownloadModel model) {
        if (model == null) {
            return;
        }

        if (!TextUtils.isEmpty(model.getDownloadUrl())) {
            DownloadTask exist = activeTasks.get(model.getDownloadUrl());
            if (exist != null) {
                // The existing task gets the new context, listener and model and is started again.
                exist.bindContext(context).setStatusListener(listenerId, statusListener).bindModel(model).start();
            } else {
                // This check runs without a lock, so startReusedTask checks again under its lock
                // and falls back to a new task if the list emptied in the meantime.
                if (idleTasks.isEmpty()) {
                    startNewTask(context, listenerId, statusListener, model);
                } else {
                    startReusedTask(context, listenerId, statusListener, model);

                }
            }
        }
    }

    /**
     * Returns null for an empty map, an empty URL, an unknown URL, or a task that is not an
     * AdDownloadTask.
     */
    public AdDownloadTask getTaskByUrl(String downloadUrl) {
        if (this.activeTasks == null) {
            return null;
        }
        if ((this.activeTasks.size() == 0) || TextUtils.isEmpty(downloadUrl)) {
            return null;
        }
        DownloadTask task = this.activeTasks.get(downloadUrl);
        if (task instanceof AdDownloadTask) {
            return (AdDownloadTask) task;
        }
        return null;
    }

    /**
     * synchronized makes the size check and remove(0) one step, so two callers cannot both pass
     * the check for the last idle task.
     */
    private synchronized void startReusedTask(Context context, int listenerId, DownloadStatusChangeListener statusListener, DownloadModel model) {
        if (this.idleTasks.size() <= 0) {
            this.startNewTask(context, listenerId, statusListener, model);
        } else {
            DownloadTask task = this.idleTasks.remove(0);
            task.bindContext(context).setStatusListener(listenerId, statusListener).bindModel(model).start();
            this.activeTasks.put(model.getDownloadUrl(), task);
        }
    }

    private void startNewTask(Context context, int listenerId, DownloadStatusChangeListener statusListener, DownloadModel model) {
        if (model == null) {
            return;
        }
        // Every task created here is an AdDownloadTask, so getTaskByUrl can return it.
        DownloadTask task = new AdDownloadTask();
        task.bindContext(context).setStatusListener(listenerId, statusListener).bindModel(model).start();
        this.activeTasks.put(model.getDownloadUrl(), task);
    }

    /**
     * The task decides through onFinished(listenerId) whether it is really done; only then is it
     * moved from active to idle. Cleanup is attempted whenever the URL is known, done or not.
     */
    public void onTaskFinished(String downloadUrl, int listenerId) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }

        DownloadTask task = this.activeTasks.get(downloadUrl);
        if (task != null) {
            if (task.onFinished(listenerId)) {
                // Between these two steps the task sits in both collections, so it is never absent
                // from both.
                idleTasks.add(task);
                activeTasks.remove(downloadUrl);
            }

            cleanupIdleTasks();
        }
    }

    /**
     * An unknown or empty URL is a no-op.
     */
    public void setTaskPaused(String downloadUrl, boolean paused) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }

        DownloadTask task = this.activeTasks.get(downloadUrl);
        if (task != null) {
            task.setPaused(paused);
        }
    }

    public void updateTaskConfig(String downloadUrl, long downloadId, int mode, DownloadEventConfig config, DownloadController controller) {
        // Both click listeners are passed as null here.
        updateTaskListeners(downloadUrl, downloadId, mode, config, controller, null, null);
    }

    public void updateTaskListener(String downloadUrl, long downloadId, int mode, DownloadEventConfig config, DownloadController controller, IDownloadButtonClickListener buttonClickListener) {
        updateTaskListeners(downloadUrl, downloadId, mode, config, controller, null, buttonClickListener);
    }

    /**
     * Applies only to the active task for this URL. Every setter is called even when its argument
     * is null.
     */
    public void updateTaskListeners(String downloadUrl, long downloadId, int mode, DownloadEventConfig config, DownloadController controller, OnItemClickListener itemClickListener, IDownloadButtonClickListener buttonClickListener) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        DownloadTask task = this.activeTasks.get(downloadUrl);
        if (task != null) {
            task.setDownloadId(downloadId).bindEventConfig(config).bindController(controller).setClickListener(itemClickListener).setButtonClickListener(buttonClickListener).setMode(mode);
        }
    }

    public void addDownloadListener(DownloadEventListener downloadEventListener) {
        if (downloadEventListener != null) {
            // When the global "fix_listener_oom" flag is on (it defaults to false), the listener
            // is wrapped in a SoftReference. The listener may then be collected under memory
            // pressure and is afterwards skipped without notice.
            if (DownloadSetting.obtainGlobal().optBugFix("fix_listener_oom", false)) {
                listeners.add(new SoftReference(downloadEventListener));
            } else {
                listeners.add(downloadEventListener);
            }
        }
    }



    // Runs at most once every five minutes.
    private void cleanupIdleTasks() {
        long currentTime = System.currentTimeMillis();
        long timeSinceLastCleanup = currentTime - lastCleanupTime;

        // 300000 ms is five minutes. The timestamp is updated below even when the idle list is
        // empty, which pushes the next attempt another five minutes out.
        if (timeSinceLastCleanup < 300000) {
            return;
        }
        
        lastCleanupTime = currentTime;

        if (!idleTasks.isEmpty()) {
            releaseExpiredTasks();
        }
    }

    /**
     * A task counts as expired when more than 300000 ms have passed since its last active time:
     * last active at t and now t+300001 gives expired, now t+300000 does not. Tasks whose
     * isFinished() is true are left in the list.
     */
    private void releaseExpiredTasks() {
        long currentTime = System.currentTimeMillis();
        List<DownloadTask> tasksToRemove = new ArrayList<DownloadTask>();

        // Expired tasks are released while iterating the copy-on-write snapshot, then removed in
        // one bulk call afterwards.
        for (final DownloadTask task : idleTasks) {
            final boolean isExpired = currentTime - task.getLastActiveTime() > 300000;
            
            if (task.isFinished() || !isExpired) {
                continue;
            }

            task.release();
            tasksToRemove.add(task);
        }

        if (!tasksToRemove.isEmpty()) {
            idleTasks.removeAll(tasksToRemove);
        }
    }

    public void notifyModelEvent(final DownloadModel model, final DownloadController controller, final DownloadEventConfig config) {
        // Posting to the main looper makes listeners run on the UI thread in registration order,
        // whatever thread calls this method.
        mainHandler.post(new Runnable() {

            public void run() {

                for (Object listener : listeners) {
                    if (listener instanceof DownloadEventListener) {
                        ((DownloadEventListener) listener).onModelEvent(model, controller, config);
                    } else if (listener instanceof SoftReference) {
                        SoftReference listenerReference = (SoftReference) listener;
                        // A cleared SoftReference returns null, which fails instanceof, so a
                        // collected listener is skipped.
                        if (listenerReference.get() instanceof DownloadEventListener) {
                            ((DownloadEventListener) listenerReference.get()).onModelEvent(model, controller, config);
                        }
                    }
                }
            }
        });
    }

    public void notifyDownloadError(final DownloadInfo downloadInfo, final BaseException baseException, final String url) {
        // The exception and url are captured as finals and delivered later on the main thread, not
        // at call time.
        mainHandler.post(new Runnable() {
            public void run() {
                for (Object listener : listeners) {
                    if (listener instanceof DownloadEventListener) {
                        ((DownloadEventListener) listener).onDownloadError(downloadInfo, baseException, url);
                    } else if (listener instanceof SoftReference) {
                        SoftReference softReference = (SoftReference) listener;
                        if (softReference.get() instanceof DownloadEventListener) {
                            ((DownloadEventListener) softReference.get()).onDownloadError(downloadInfo, baseException, url);
                        }
                    }
                }
            }
        });
    }

    public void notifyDownloadProgress(final DownloadInfo downloadInfo, final String url) {
        // Progress events are posted one by one, so every call queues its own pass over all
        // listeners.
        mainHandler.post(new Runnable() {
            public void run() {
                for (Object listener : listeners) {
                    if (listener instanceof DownloadEventListener) {
                        ((DownloadEventListener) listener).onDownloadProgress(downloadInfo, url);
                    } else if (listener instanceof SoftReference) {
                        SoftReference softReference = (SoftReference) listener;
                        if (softReference.get() instanceof DownloadEventListener) {
                            ((DownloadEventListener) softReference.get()).onDownloadProgress(downloadInfo, url);
                        }
                    }
                }
            }
        });
    }

    public void notifyDownloadStatus(final DownloadInfo downloadInfo, final String url) {
        // The listener set is read when the posted runnable runs, so a listener added after this
        // call but before the post runs also receives the event.
        mainHandler.post(new Runnable() {
            public void run() {
                for (Object listener : listeners) {
                    if (listener instanceof DownloadEventListener) {
                        ((DownloadEventListener) listener).onDownloadStatus(downloadInfo, url);
                    } else if (listener instanceof SoftReference) {
                        SoftReference softReference = (SoftReference) listener;
                        if (softReference.get() instanceof DownloadEventListener) {
                            ((DownloadEventListener) softReference.get()).onDownloadStatus(downloadInfo, url);
                        }
                    }
                }
            }
        });
    }

    public void notifyDownloadChanged(final DownloadInfo info) {
        // Unlike the other notify methods, this one carries only the DownloadInfo, without a url.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Object obj : listeners) {
                    if (obj instanceof DownloadEventListener) {
                        ((DownloadEventListener) obj).onDownloadChanged(info);
                    } else if (obj instanceof SoftReference) {
                        SoftReference reference = (SoftReference) obj;
                        if (reference.get() instanceof DownloadEventListener) {
                            ((DownloadEventListener) reference.get()).onDownloadChanged(info);
                        }
                    }
                }
            }
        });
    }

    /**
     * The same handler used for the notify posts, exposed so callers can queue work on the main
     * thread behind those events.
     */
    public Handler getMainHandler() {
        return mainHandler;
    }
}
