package com.torlarex.game9.xiuzhen;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.util.ConditionUtils;
import com.m3839.sdk.common.util.ThreadPoolUtil;
import com.m3839.sdk.server.SdkServer;

import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests share: waiting for other threads, the SDK server stand-in, a fresh SDK, and the
 * apps the SDK looks for.
 */
public final class TestSupport {
    private static SdkServer server;

    /**
     * Runs the main looper's due work until the condition holds; fails after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        // 1000 rounds with a 10 ms park each come to about ten seconds.
        for (int i = 0; i < 1000; i++) {
            // Answers posted to the main looper only run when the test idles it, so idling comes
            // before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            LockSupport.parkNanos(10_000_000);
        }
        // Reached only after every round failed the condition.
        throw new AssertionError("condition not met in time");
    }

    /**
     * Waits until no SDK request is in flight and every answer has run on the main looper.
     */
    public static void settle() {
        // The SDK's pool is read by reflection for its active count and queue.
        ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(ThreadPoolUtil.class, "pool");
        // Two quiet rounds in a row, 20 ms apart, are required. An answer run on the main looper
        // can queue new work, so one empty look is not enough.
        for (int quiet = 0; quiet < 2; LockSupport.parkNanos(20_000_000)) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
        }
    }

    /**
     * The SDK server stand-in at the host that hykb_login.ini names, started once; it knows game
     * 1001.
     */
    public static synchronized SdkServer server() throws Exception {
        if (server == null) {
            Properties ini = new Properties();
            // The path is relative to the working directory, so tests run from the project root.
            ini.load(new FileInputStream("src/main/assets/hykb_login.ini"));
            server = new SdkServer(ini.getProperty("host"));
            server.addGame("1001", "修真", "https://icon.example/1001.png");
        }
        // Cleared on every call, including the first, so a notice set by one test never reaches
        // the next.
        server.maintenanceNotice = null;
        return server;
    }

    /**
     * Forgets the SDK's init and the last tap, as after a restart of the game.
     */
    public static void resetSdk() {
        CommonMananger.getInstance().setInitOk(false);
        // Zero puts the last tap far in the past, so the first call is never inside the
        // double-click window.
        ReflectionHelpers.setStaticField(ConditionUtils.class, "lastClickTime", 0L);
    }

    /**
     * Installs an app at the given version, and for the quick-play host its provider.
     */
    public static void install(Context context, String packageName, int versionCode, boolean cloudGameHost) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        if (cloudGameHost) {
            ProviderInfo provider = new ProviderInfo();
            provider.authority = "com.hykb.cloudgame";
            provider.packageName = packageName;
            info.providers = new ProviderInfo[]{provider};
            // queries and signedOut are static and outlive each test, so they are reset along with
            // the provider.
            Robolectric.setupContentProvider(CloudGameHost.class, "com.hykb.cloudgame");
            CloudGameHost.queries.clear();
            CloudGameHost.signedOut = false;
        }
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * The quick-play host's provider: keeps the queried URIs and answers with the user "q1" in
     * the cursor's extras, or with empty extras when signed out.
     */
    public static class CloudGameHost extends ContentProvider {
        public static final List<Uri> queries = new CopyOnWriteArrayList<>();
        public static boolean signedOut;

        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            queries.add(uri);
            Bundle user = new Bundle();
            user.putString("user_info_sdk_id", "q1");
            user.putString("user_info_sdk_nick", "quick");
            user.putString("user_info_sdk_type", "2");
            user.putString("user_info_sdk_token", "qt");
            // No columns are defined. The answer travels only in the cursor's extras.
            MatrixCursor cursor = new MatrixCursor(new String[0]);
            // Signed out means empty extras, with no user keys at all.
            cursor.setExtras(signedOut ? new Bundle() : user);
            return cursor;
        }

        public boolean onCreate() {
            return true;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
