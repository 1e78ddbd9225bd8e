/*
 * Tracks app packages for the client through a singleton AppManager. It keeps per
 * package-and-version AppStatus records (state bits, progress, attached file), weak
 * download-progress listeners and cancellable tasks keyed by AppInfo, and soft-referenced AppInfo
 * objects keyed by package name. Static helpers fetch remote app lists as JSON through
 * AsyncHttpClient and Gson, scan installed non-system apps through PackageManager, and start
 * install, uninstall or pm installs. updateAppStatus is the hub: it filters state transitions,
 * stores accepted ones, then finds the attached AppInfo and tells its listeners. initContext must
 * be called with the app's own context before any method that reads mContext.
 */
package com.dradador.papnb.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dradador.papnb.R;
import com.dradador.papnb.application.BaseApplication;
import com.dradador.papnb.application.LocalFileManager;
import com.dradador.papnb.module.apps.provider.AppInfoProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class AppManager {
    private static final String LOG_TAG = "AppManager";
    /**
     * Relative path of the paged list service; getRemoteAppList appends the page, page size and
     * class query to the URL built from it.
     */
    private static final String GET_APPLIST_URI = "e/extend/service/applist.php";
    /**
     * Format string for a single-app lookup; %s takes the package name before the path goes to
     * UrlUtil.http.
     */
    private static final String GET_APPDETAIL_URI = "/e/extend/service/appdetail.php?classid=215&main=%s";

    /**
     * Set by initContext and read by installApp, unInstallApp, resolveIcon, getPlatformAppList,
     * getPackageSize and AppInfo's URL getters, so it must be set before any of them run.
     */
    private static Context mContext;
    /**
     * Created eagerly and returned by getAppManager; the private constructor keeps it the only
     * instance.
     */
    private static AppManager mInstance = new AppManager();

    /**
     * Built lazily by getSimpleHttpRespGson with a read-only adapter for the response envelope.
     */
    private static Gson mSimpleHttpRespGson;

    // for load app list
    private static Gson mAppGson;
    /**
     * Assigned together with mAppGson inside getAppGson, so it stays null until getAppGson has run
     * once.
     */
    private static Type mAppinfolistType;

    /**
     * Package name to AppInfo, held softly so entries may be dropped under memory pressure;
     * updateAppStatus looks here to find whose listeners to notify, so status changes reach
     * listeners only while the package's AppInfo is attached.
     */
    private final static Map<String, Reference<AppInfo>> mAttachInfo = new HashMap<String, Reference<AppInfo>>();

    /**
     * Looked up once at class load by reflection because getPackageSizeInfo is not public
     * PackageManager API; if the lookup fails the field stays null and getPackageSize does
     * nothing.
     */
    private static Method mGetAppSizeMethod;
    static {
        try {
            mGetAppSizeMethod = android.content.pm.PackageManager.class
                    .getDeclaredMethod(
                            "getPackageSizeInfo",
                            new Class[] { String.class,
                                    IPackageStatsObserver.class });
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks for one AppInfo's download; the fire methods and updateAppStatus call them
     * directly on whatever thread invokes those methods.
     */
    public interface AppDownloadProgressListener {
        void onProgressUpdate(AppInfo info, int progress);

        void onComplete(AppInfo info, File downloadedFile);

        void onError(AppInfo info);

        void onCanceled(AppInfo info);

        void onStatusUpdate(AppInfo info);
    }

    /**
     * Answer for getRemoteAppList and loadAppInfoByPackage; totalCount comes from the envelope's
     * code field, not from the list size.
     */
    public interface AppListLoadCallback {
        void onAppsLoaded(List<AppInfo> result, int totalCount);

        void onLoadFail();
    }

    /**
     * A running download that can be stopped; getAppInfo supplies the key under which
     * attachDownloadTask binds it.
     */
    public interface Cancellable {
        void cancel();

        AppInfo getAppInfo();
    }

    /**
     * Action stored and looked up by a tag and a status value through setStatusPolicy and
     * getStatusPolicy; this class only keeps it.
     */
    public interface AppStatusPolicy {
        void applyAppStatus(AppInfo appInfo);
    }

    /**
     * Envelope read from every list response by the custom adapter in getSimpleHttpRespGson;
     * isSuccess gates parsing and code is passed on as the total count.
     */
    private static final class SimpleHttpResponse {
        private boolean isSuccess;
        private int code;
    }

    public interface AppStatusListener {
        int STATE_APP_ADDED = 0x00;

        int STATE_APP_UPDATED = 0x01;

        int STATE_APP_REMOVED = 0x02;

        void appInstalled(String packageName, AppInfo app);

        void appUpdated(String packageName, AppInfo app);

        void appUnInstalled(String packageName, AppInfo app);
    }

    /**
     * One AppStatus per package-and-version key, created on demand by getAppStatus and never
     * removed here; creation and full scans lock the map itself.
     */
    private final Map<AppPackageWrapper, AppStatus> mGlobalAppStatusMap = new HashMap<AppPackageWrapper, AppStatus>();

    /**
     * Listener lists keyed by AppInfo equality, so an equal copy, such as one rebuilt from a
     * Parcel, reaches the same listeners; weak references let a listener be collected without
     * unregistering.
     */
    private final Map<AppInfo, List<Reference<AppDownloadProgressListener>>> mProgressListenerMap = new ConcurrentHashMap<AppInfo, List<Reference<AppDownloadProgressListener>>>();

    /**
     * At most one task per AppInfo; binding again for an equal AppInfo replaces the earlier task.
     */
    private final Map<AppInfo, Cancellable> mTaskBinder = new ConcurrentHashMap<AppInfo, AppManager.Cancellable>();

    private static Pattern mPattern;
    private static Matcher mMatcher;
    private static Handler mHandler;
    static {
        // With DOTALL and a greedy prefix the match must span the whole response and captures a
        // bracketed array ending right before the final closing brace; the lookbehind stops the
        // capture from starting at a bracket directly after "resultData":.
        mPattern = Pattern
                .compile("(?s)^.*(?<!\"resultData\"\\:)(\\[.*\\])\\}\\s*$");
        // One matcher is reused and reset for each response; innerLoadAppList locks it because a
        // Matcher cannot be shared between threads unguarded.
        mMatcher = mPattern.matcher("");
        // Main-thread handler that starts remote list loads and pushes size text into views.
        mHandler = new Handler(Looper.getMainLooper());
    }

    private AppManager() {
    }

    /**
     * Accepts only this app's own context, checked by package name, and throws
     * IllegalArgumentException otherwise; a later call replaces the stored context.
     */
    public final static void initContext(Context context) {
        if (!"com.dradador.papnb".equals(context.getApplicationInfo().packageName)) {
            throw new IllegalArgumentException("invalid package context");
        }
        mContext = context;
    }

    public final static AppManager getAppManager() {
        return mInstance;
    }

    /**
     * NEW_TASK is set so the intent can be started from the application context in mContext, which
     * is not an Activity.
     */
    public static Intent getInstallAppIntent(final File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file.getAbsoluteFile()),
                "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Starts the system installer without checking the package first; installAppWithResult is the
     * path that validates it.
     */
    public final static void installApp(final File file) {
        mContext.startActivity(getInstallAppIntent(file));
    }

    /**
     * Opens the system uninstall screen through a package: URI, e.g. package:demo.app for package
     * demo.app.
     */
    public final static void unInstallApp(final String packageName) {
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Replaces any earlier entry for the same package; mPkgName must already be set or the entry
     * is keyed by null.
     */
    public final static void attachAppInfo(final AppInfo appInfo) {
        mAttachInfo.put(appInfo.mPkgName, new SoftReference<AppInfo>(appInfo));
    }

    public final static void dettachAppInfo(final String pkgname) {
        mAttachInfo.remove(pkgname);
    }

    /**
     * Returns null both when nothing was attached and when the soft reference has been cleared.
     */
    public final static AppInfo getAttachedAppInfo(final String pkgname) {
        Reference<AppInfo> appInfoRef = mAttachInfo.get(pkgname);
        return appInfoRef != null ? appInfoRef.get() : null;
    }

    /**
     * Validates the file on a background thread between a loading dialog and the result handling;
     * as with any AsyncTask it must be started on the main thread.
     */
    public final static void installAppWithResult(final AppInfo appInfo,
            final Activity context, final File file) {
        LocalFileManager.getInstance().grantPermission(file);
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                DialogUtil.showLoadDialog(context,
                        context.getString(R.string.app_validity_check));
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                DialogUtil.closeLoadDialog();
                // A true result hands the file to the system installer; a false one deletes it,
                // resets the state and tells the user.
                if (result) {
                    context.startActivity(getInstallAppIntent(file));
                } else {
                    if (file != null) {
                        file.delete();
                    }
                    // Goes through the transition filter, so it is refused when the previous state
                    // was DOWNLOAD_FAIL or DOWNLOAD_CANCELLED; listeners of an attached AppInfo
                    // are told either way.
                    getAppManager()
                            .updateAppStatus(appInfo.mPkgName,
                                    appInfo.mVersionCode,
                                    AppStatus.APP_STATE_NOT_INSTALLED);

                    final View contentView = View.inflate(context,
                            R.layout.alarm_invalid_app, null);
                    contentView.findViewById(R.id.confirm).setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The dialog is read from the view's tag because it is created
                                    // after this listener; setTag below links the two.
                                    Dialog dialog = (Dialog) contentView
                                            .getTag();
                                    dialog.dismiss();
                                }

                            });

                    Dialog dialog = new Dialog(context, R.style.ThemeDialog);
                    // requestFeature must run before setContentView, or the framework throws.
                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.alpha = 1f;
                    dialog.getWindow().setAttributes(lp);

                    dialog.setContentView(contentView);
                    contentView.setTag(dialog);
                    dialog.show();
                }

            }

            @Override
            protected Boolean doInBackground(Void... params) {
                return AppPackageValidator.checkAppPackage(file);
            }

        }.execute();
    }

    /**
     * Returns the live list for an AppInfo, creating and storing an empty one on first use; the
     * lock with a second lookup makes concurrent first callers share one list. A fire or remove
     * call for an unknown AppInfo therefore also leaves an empty entry behind.
     */
    private List<Reference<AppDownloadProgressListener>> getProgressListeners(
            AppInfo info) {
        List<Reference<AppDownloadProgressListener>> listener = mProgressListenerMap
                .get(info);
        if (listener == null) {
            synchronized (mProgressListenerMap) {
                listener = mProgressListenerMap.get(info);
                if (listener == null) {
                    listener = new LinkedList<Reference<AppDownloadProgressListener>>();
                    mProgressListenerMap.put(info, listener);
                }
            }
        }
        return listener;
    }

    /**
     * Only a weak reference is kept, so the caller must hold the listener strongly for as long as
     * it wants callbacks; an anonymous listener with no other reference can stop receiving them
     * after a collection.
     */
    public final void addAppDownloadProgressListener(final AppInfo info,
            final AppDownloadProgressListener listener) {
        List<Reference<AppDownloadProgressListener>> listeners = getProgressListeners(info);
        listeners.add(new WeakReference<AppDownloadProgressListener>(listener));
    }

    /**
     * Removes only the first entry whose referent is the same object, compared by identity rather
     * than equals; null slots met before it are dropped too.
     */
    public final void removeAppDownloadProgressListener(final AppInfo info,
            final AppDownloadProgressListener listener) {
        List<Reference<AppDownloadProgressListener>> listeners = getProgressListeners(info);
        AppDownloadProgressListener toremove;
        Reference<AppDownloadProgressListener> listenerRef;
        for (Iterator<Reference<AppDownloadProgressListener>> iter = listeners
                .iterator(); iter != null && iter.hasNext();) {
            listenerRef = iter.next();
            if (listenerRef == null) {
                iter.remove();
            } else {
                toremove = listenerRef.get();
                if (toremove != null && toremove == listener) {
                    iter.remove();
                    break;
                }
            }
        }
    }

    /**
     * Keys the task by its own AppInfo, so cancelTask and getAttachedDownloadTask find it through
     * any equal AppInfo.
     */
    public final void attachDownloadTask(Cancellable task) {
        mTaskBinder.put(task.getAppInfo(), task);
    }

    /**
     * Removes whatever is bound under the task's AppInfo, even a different task bound later under
     * an equal key.
     */
    public final void dettachDownloadTask(Cancellable task) {
        mTaskBinder.remove(task.getAppInfo());
    }

    public final Cancellable getAttachedDownloadTask(AppInfo appInfo) {
        return mTaskBinder.get(appInfo);
    }

    /**
     * Cancels the bound task, zeroes progress and marks the state cancelled. Progress is reset
     * before the state changes because AppStatus.setProgress only accepts calls while the state is
     * DOWNLOADING; once the state has moved on, the plain call throws and the reflective path
     * below is used.
     */
    public final void cancelTask(final AppInfo appInfo) {
        final Cancellable task = mTaskBinder.get(appInfo);
        if (task != null) {
            task.cancel();
        }

        try {
        	getAppStatus(appInfo.mPkgName, appInfo.mVersionCode).setProgress(0);	
        } catch (RuntimeException e) {
        	// setProgress refuses when not downloading, so reset the field directly
        	try {
        		Field field = AppStatus.class.getDeclaredField("mProgress");
        		field.setAccessible(true);
				field.setInt(getAppStatus(appInfo.mPkgName, appInfo.mVersionCode), 0);
			} catch (Exception e1) {
				Log.e("AppManager.cancelTask()", "setProgress using reflection failed.");
			}	
        }

        // The cancelled state is recorded only when a task was bound; otherwise only progress is
        // reset. From DOWNLOADING the move to DOWNLOAD_CANCELLED (0x100000, above 0x1000 and not
        // INSTALLING) passes updateAppStatus's filter.
        AppInfo ai = task != null ? task.getAppInfo() : null;
        if (ai != null) {
            updateAppStatus(ai.mPkgName, ai.mVersionCode,
                    AppStatus.APP_STATE_DOWNLOAD_CANCELLED);
        }
    }

    /**
     * Cancels whichever task is currently bound for this task's AppInfo; a null task or one
     * without an AppInfo is ignored.
     */
    public final void cancelTask(final Cancellable task) {
        AppInfo ai = task != null ? task.getAppInfo() : null;
        if (ai != null) {
            cancelTask(ai);
        }
    }

    /**
     * Passes the new progress to each live listener of this AppInfo; entries whose listener was
     * collected are skipped but stay in the list.
     */
    public final void fireAppDownloadProgressUpdate(AppInfo info,
            int oldProgress, int progress) {
        List<Reference<AppDownloadProgressListener>> listeners = getProgressListeners(info);
        AppDownloadProgressListener listener;
        for (Reference<AppDownloadProgressListener> listenerRef : listeners) {
            listener = listenerRef.get();
            if (listener != null) {
                listener.onProgressUpdate(info, progress);
            }
        }
    }

    /**
     * Same walk as fireAppDownloadProgressUpdate, calling onCanceled.
     */
    public final void fireDownloadCancelled(AppInfo info) {
        List<Reference<AppDownloadProgressListener>> listeners = getProgressListeners(info);
        AppDownloadProgressListener listener;
        for (Reference<AppDownloadProgressListener> listenerRef : listeners) {
            listener = listenerRef.get();
            if (listener != null) {
                listener.onCanceled(info);
            }
        }
    }

    /**
     * Same walk as fireAppDownloadProgressUpdate, calling onError.
     */
    public final void fireDownloadError(AppInfo info) {
        List<Reference<AppDownloadProgressListener>> listeners = getProgressListeners(info);
        AppDownloadProgressListener listener;
        for (Reference<AppDownloadProgressListener> listenerRef : listeners) {
            listener = listenerRef.get();
            if (listener != null) {
                listener.onError(info);
            }
        }
    }

    /**
     * Same walk as fireAppDownloadProgressUpdate, calling onComplete with the file.
     */
    public final void fireDownloadComplete(AppInfo info, File downloadedFile) {
        List<Reference<AppDownloadProgressListener>> listeners = getProgressListeners(info);
        AppDownloadProgressListener listener;
        for (Reference<AppDownloadProgressListener> listenerRef : listeners) {
            listener = listenerRef.get();
            if (listener != null) {
                listener.onComplete(info, downloadedFile);
            }
        }
    }

    /**
     * Checks every version of the package, since keys carry the version. The NOT_DEFINED test is
     * needed because that value has all bits set and would pass the mask; e.g. DOWNLOADING 0x1000
     * ANDed with 0x1000|0x10000000 is nonzero, so it counts.
     */
    public final boolean isAppDownloadingOrInstalling(final String pkgname) {
        synchronized (mGlobalAppStatusMap) {
            for (Map.Entry<AppPackageWrapper, AppStatus> entry : mGlobalAppStatusMap.entrySet()) {
                AppStatus appStatus = entry.getValue();
                if (entry.getKey().mpkgname.equals(pkgname)
                        && AppStatus.APP_STATE_NOT_DEFINED != appStatus.getAppStatus()
                        && ((AppStatus.APP_STATE_DOWNLOADING | AppStatus.APP_STATE_INSTALLING) & appStatus
                                .getAppStatus()) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void attachAppFile(File appFile, String pkgname, int version) {
        // getAppStatus never returns null, so a missing record is created here and then gets the
        // file.
        AppStatus appStatus = getAppStatus(pkgname, version);
        if (appStatus != null) {
            appStatus.attachFile(appFile);
        }
    }

    /**
     * Creates an empty record for an unknown package and version as a side effect, then returns
     * null.
     */
    public final File getAttachFile(String pkgname, int version) {
        AppStatus appStatus = getAppStatus(pkgname, version);
        return appStatus != null ? appStatus.getAttachedFile() : null;
    }

    /**
     * Tag to (status to policy); plain lookups take no lock, while creating an inner array locks
     * this map.
     */
    private final Map<Object, LongSparseArray<AppStatusPolicy>> mAppStatusPolicyMap = new HashMap<Object, LongSparseArray<AppStatusPolicy>>();

    /**
     * Returns null when nothing is registered for the tag, or for that status under it.
     */
    public <T> AppStatusPolicy getStatusPolicy(T tag, long status) {
        LongSparseArray<AppStatusPolicy> policyMap = mAppStatusPolicyMap
                .get(tag);
        return policyMap != null ? policyMap.get(status) : null;
    }

    /**
     * Registering again for the same tag and status replaces the earlier policy.
     */
    public final <T> void setStatusPolicy(T tag, long status,
            AppStatusPolicy policy) {
        LongSparseArray<AppStatusPolicy> policyMap = mAppStatusPolicyMap
                .get(tag);
        if (policyMap == null) {
            synchronized (mAppStatusPolicyMap) {
                policyMap = mAppStatusPolicyMap.get(tag);
                if (policyMap == null) {
                    policyMap = new LongSparseArray<AppManager.AppStatusPolicy>();
                    mAppStatusPolicyMap.put(tag, policyMap);
                }
            }
        }
        policyMap.put(status, policy);
    }

    /**
     * Returns the shared record for the interned key, creating one in NOT_DEFINED state with zero
     * progress on first use; a null package name fails inside forPackage.
     */
    public final AppStatus getAppStatus(final String pkgname, final int version) {
        final AppPackageWrapper key = AppPackageWrapper
                .forPackage(pkgname, version);
        AppStatus appStatus = mGlobalAppStatusMap.get(key);
        if (appStatus == null) {
            synchronized (mGlobalAppStatusMap) {
                appStatus = mGlobalAppStatusMap.get(key);
                if (appStatus == null) {
                    appStatus = new AppStatus();
                    mGlobalAppStatusMap.put(key, appStatus);
                }
            }
        }
        return appStatus;
    }

    /**
     * Creates the record if missing, so an unknown package reads 0.
     */
    public final int getAppProgress(final String pkgname, final int version) {
        return getAppStatus(pkgname, version).getProgress();
    }

    /**
     * Unlike getAppProgress it reads without creating a record; an unknown package and version
     * give 0.
     */
    public final int getDownloadProgress(final String pkgname,
            final int version) {
        int progress = 0;
        AppStatus appStatus = mGlobalAppStatusMap.get(AppPackageWrapper
                .forPackage(pkgname, version));
        if (appStatus != null) {
            progress = appStatus.getProgress();
        }
        return progress;
    }

    /**
     * Filters the transition, stores it if allowed, then calls onStatusUpdate on listeners of the
     * attached AppInfo whether or not the change was accepted.
     */
    public final void updateAppStatus(final String pkgname, final int version,
            final long status) {
        AppStatus appStatus = getAppStatus(pkgname, version);
        long oldStatus = appStatus.getAppStatus();
        boolean statusUpdateAllowed = true;
        // Refused: from DOWNLOADING to any smaller value (e.g. WAIT_TO_DOWNLOAD 0x100 < 0x1000, or
        // NOT_DEFINED, which is -1 as a signed long) or to INSTALLING; any move to UPDATE_PENDING;
        // and from DOWNLOAD_FAIL or DOWNLOAD_CANCELLED to NOT_INSTALLED or NOT_DEFINED. && binds
        // tighter than ||, which forms these three groups.
        if (AppStatus.APP_STATE_DOWNLOADING == oldStatus
                && (status < AppStatus.APP_STATE_DOWNLOADING
                || AppStatus.APP_STATE_INSTALLING == status)
                || AppStatus.APP_STATE_UPDATE_PENDING == status
                || (AppStatus.APP_STATE_DOWNLOAD_FAIL == oldStatus || AppStatus.APP_STATE_DOWNLOAD_CANCELLED == oldStatus)
                && (AppStatus.APP_STATE_NOT_INSTALLED == status || AppStatus.APP_STATE_NOT_DEFINED == status)) {
            statusUpdateAllowed = false;
            Log.d(LOG_TAG, String.format(
                    "app status transformation from %d to %d is not allowd.",
                    oldStatus, status));
        }

        if (statusUpdateAllowed) {
            // setStatus still throws IllegalArgumentException for a value with no mask bit, e.g.
            // 0x2.
            appStatus.setStatus(status);
        }

        // Listeners are found through the AppInfo attached for the package name, whatever version
        // was passed.
        AppInfo ai = getAttachedAppInfo(pkgname);
        if (ai != null) {
            List<Reference<AppDownloadProgressListener>> listeners = getProgressListeners(ai);
            AppDownloadProgressListener listener;
            for (Reference<AppDownloadProgressListener> listenerRef : listeners) {
                listener = listenerRef.get();
                if (listener != null) {
                    listener.onStatusUpdate(ai);
                }
            }
        }
    }

    public final void setAppProgress(final String pkgname, final int version,
            final int progress) {
        // Throws IllegalStateException unless the record is in DOWNLOADING state.
        getAppStatus(pkgname, version).setProgress(progress);
    }

    /**
     * False when the package is not found; the name check also requires the returned info to carry
     * exactly the name asked for.
     */
    public static boolean isAppInstalled(PackageManager packageManager,
            String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(LOG_TAG,
                    String.format("the package %s not installed", packageName));
        }
        return packageInfo != null
                && packageInfo.packageName.equals(packageName);
    }

    /**
     * Returns 0 when the package is not installed.
     */
    public static int getAppVersionCode(PackageManager packageManager,
            String packageName) {
        int version = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    packageName, 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(LOG_TAG,
                    String.format("the package %s not installed", packageName));
        }
        return version;
    }

    /**
     * Falls back to the package name itself when the package is not installed.
     */
    public static String getAppName(PackageManager packageManager,
            String packageName) {
        String appName = packageName;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    packageName, 0);
            appName = packageInfo.applicationInfo.loadLabel(packageManager)
                    .toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(LOG_TAG,
                    String.format("the package %s not installed", packageName));
        }
        return appName;
    }

    /**
     * Starts a su process and, as a separate process, runs pm install -r (replace if present) on
     * the path, then returns stderr, a newline and stdout as one string; any exception returns the
     * empty string. Both processes are destroyed in finally.
     */
    public static String installPackage(String apkPath) {

        Process suProcess = null;
        try {
            suProcess = Runtime.getRuntime().exec("su");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        String[] args = { "pm", "install", "-r", apkPath };
        String result = "";
        ProcessBuilder processBuilder = new ProcessBuilder(args);
        Process process = null;
        InputStream errIs = null;
        InputStream inIs = null;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int read = -1;
            process = processBuilder.start();
            errIs = process.getErrorStream();
            // stderr is drained completely before stdout is read; with empty stderr the result
            // begins with the newline.
            while (errIs != null && (read = errIs.read()) != -1) {
                baos.write(read);
            }
            baos.write('\n');
            inIs = process.getInputStream();
            while (inIs != null && (read = inIs.read()) != -1) {
                baos.write(read);
            }
            byte[] data = baos.toByteArray();
            // The bytes are decoded with the platform default charset.
            result = new String(data);
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        } finally {
            try {
                if (errIs != null) {
                    errIs.close();
                }
                if (inIs != null) {
                    inIs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
            if (suProcess != null) {
                suProcess.destroy();
            }
        }
        return result;
    }

    /**
     * Resolves the explicit component and loads its icon; null when the component no longer
     * resolves.
     */
    public Drawable resolveIcon(ComponentName component) {
        Intent i = new Intent();
        i.setComponent(component);
        ResolveInfo resolvedActivity = mContext.getPackageManager()
                .resolveActivity(i, 0);
        return resolvedActivity != null ? resolvedActivity.loadIcon(mContext
                .getPackageManager()) : null;
    }
    
    /**
     * Puts the package name in the main parameter and loads at once on the calling thread, unlike
     * getRemoteAppList.
     */
    public static void loadAppInfoByPackage(final Context context,
            String pkgname, final AppListLoadCallback callback) {
        final String url = UrlUtil.http("203.0.113.10", 74,
                String.format(GET_APPDETAIL_URI, pkgname));
        innerLoadAppList(context, url, callback);
    }

    /**
     * For page 2 and size 20 the URL ends with ?page=2&pagesize=20&classid=215. The load is posted
     * to the main looper so the HTTP handler is built on a thread that has a Looper.
     */
    public final static void getRemoteAppList(final Context context,
            int currentPage, int pageSize, final AppListLoadCallback callback) {
        final String url = UrlUtil.http("203.0.113.10", 74,
                GET_APPLIST_URI).concat("?").concat(
                String.format("page=%d&pagesize=%d&classid=215", currentPage,
                        pageSize));

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                innerLoadAppList(context, url, callback);
            }

        });
    }

    private static void innerLoadAppList(final Context context,
            final String url, final AppListLoadCallback callback) {
        // With no network the user gets a toast and the callback gets onLoadFail without any
        // request being made.
        if (!NetUtil.isAvailable()) {
            UiUtil.toast(context, context.getString(R.string.network_invailable));
            callback.onLoadFail();
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(context, url, new TextHttpResponseHandler("UTF-8") {
            // Records whether the thread building the handler has a Looper; without one, messages
            // take the superclass path.
            private final boolean mOnLooper = Looper.myLooper() != null;

            // loopj 1.4.4 reaches this handler only weakly once the request is
            // done, so its answer could be lost: each message goes as a runnable
            // that holds the handler until it has run
            @Override
            protected void sendMessage(final Message msg) {
                // Synchronous mode and looper-less threads keep the library's own delivery;
                // otherwise each message is wrapped in a runnable, and none is posted once the
                // current thread is interrupted.
                if (!mOnLooper || getUseSynchronousMode()) {
                    super.sendMessage(msg);
                } else if (!Thread.currentThread().isInterrupted()) {
                    postRunnable(new Runnable() {

                        @Override
                        public void run() {
                            handleMessage(msg);
                        }

                    });
                }
            }

            @Override
            public void onFailure(String responseBody, Throwable error) {
                callback.onLoadFail();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    String responseBody) {
                // Only 200 counts as data; any other success code reports failure.
                if (200 == statusCode) {
                    // The envelope parse reads only isSuccess and code; the list is parsed
                    // separately from the extracted array.
                    SimpleHttpResponse resp = getSimpleHttpRespGson()
                            .fromJson(responseBody, SimpleHttpResponse.class);
                    if (resp.isSuccess) {
                        int totalCount = resp.code;
                        String body;
                        // Example:
                        // {"isSuccess":"true","code":2,"data":[{"title":"A"},{"title":"B"}]}
                        // becomes [{"title":"A"},{"title":"B"}]. When the pattern does not match,
                        // replaceFirst leaves the whole response text unchanged.
                        synchronized (mMatcher) {
                            mMatcher.reset(responseBody);
                            body = mMatcher.replaceFirst("$1");
                        }

                        try {
                            // getAppGson is evaluated before its argument, so mAppinfolistType is
                            // already set when read here on the first call. JSON keys map through
                            // @SerializedName, e.g. title to mName and main to mPkgName.
                            List<AppInfo> apps = getAppGson().fromJson(body,
                                    mAppinfolistType);
                            callback.onAppsLoaded(apps, totalCount);
                        } catch (JsonSyntaxException e) {
                            Log.e(LOG_TAG,
                                    "the json value is not wellformed:\n"
                                            + responseBody);
                            callback.onLoadFail();
                        }
                    } else {
                        callback.onLoadFail();
                    }
                } else {
                    callback.onLoadFail();
                }
            }
        });
    }

    /**
     * Builds the list parser and its List<AppInfo> type on first use; the anonymous TypeToken
     * subclass is what keeps the generic element type at runtime.
     */
    private static Gson getAppGson() {
        if (mAppGson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss");
            mAppGson = gsonBuilder.create();
            mAppinfolistType = new TypeToken<List<AppInfo>>() {
            }.getType();
        }
        return mAppGson;
    }

    /**
     * Registers a read-only adapter: serializing an envelope throws UnsupportedOperationException.
     */
    private static Gson getSimpleHttpRespGson() {
        if (mSimpleHttpRespGson == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(SimpleHttpResponse.class,
                    new TypeAdapter<SimpleHttpResponse>() {

                        @Override
                        public void write(JsonWriter writer,
                                SimpleHttpResponse resp) throws IOException {
                            throw new UnsupportedOperationException();
                        }

                        @Override
                        public SimpleHttpResponse read(JsonReader reader)
                                throws IOException {
                            SimpleHttpResponse resp = new SimpleHttpResponse();
                            reader.beginObject();
                            String key;
                            while (reader.hasNext()) {
                                key = reader.nextName();
                                // isSuccess matches in any letter case and its value is read as a
                                // string, so "true" or "TRUE" gives true and anything else false;
                                // code must match exactly and is read with nextInt.
                                if ("isSuccess".equalsIgnoreCase(key)) {
                                    resp.isSuccess = Boolean.valueOf(reader
                                            .nextString());
                                } else if ("code".equals(key)) {
                                    resp.code = reader.nextInt();
                                } else {
                                    // Any other key has its whole value skipped, nested objects
                                    // included.
                                    reader.skipValue();
                                }
                            }
                            reader.endObject();
                            return resp;
                        }
                    });
            mSimpleHttpRespGson = builder.create();
        }
        return mSimpleHttpRespGson;
    }

    /**
     * Lists launchable non-system apps whose package name starts with the prefix, excluding this
     * app; an empty prefix matches every package. Returns null only when the platform gives no
     * package list.
     */
    public static List<AppInfo> getPlatformAppList(String packagePattern) {
        PackageManager packageManager = mContext.getPackageManager();
        List<PackageInfo> pkgInfos = packageManager.getInstalledPackages(0);
        List<AppInfo> applist = null;
        if (pkgInfos != null) {
            applist = new ArrayList<AppInfo>();
            // One ACTION_MAIN intent is reused, pointed at each package with setPackage; a package
            // without a resolvable main activity is logged and skipped.
            Intent queryIntent = new Intent();
            queryIntent.setAction(Intent.ACTION_MAIN);
            for (PackageInfo packageInfo : pkgInfos) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                // Any package carrying FLAG_SYSTEM is skipped, tested bitwise since flags holds
                // many bits.
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                    String pkgname = packageInfo.packageName;
                    if (pkgname.startsWith(packagePattern)) {
                        if (!pkgname.equals(BaseApplication.instance
                                .getPackageName())) {
                            queryIntent.setPackage(pkgname);
                            ResolveInfo resolvedInfo = packageManager
                                    .resolveActivity(queryIntent, 0);
                            if (resolvedInfo == null) {
                                Log.e(LOG_TAG,
                                        "no launch activity found for package: "
                                                + pkgname);
                                continue;
                            }

                            String launchActivityClass = resolvedInfo.activityInfo.name;
                            String label = applicationInfo.loadLabel(
                                    packageManager).toString();
                            ComponentName launchComponent = new ComponentName(
                                    pkgname, launchActivityClass);

                            AppInfo appInfo = new AppInfo();
                            // loadDescription may return null, so an app without a description
                            // gets an empty string.
                            String description = applicationInfo
                                    .loadDescription(packageManager) != null ? applicationInfo
                                    .loadDescription(packageManager).toString()
                                    : "";
                            appInfo.mName = label;
                            appInfo.mDesc = description;
                            appInfo.mPkgName = pkgname;
                            // Keeping the ResolveInfo lets AppInfo.loadIcon load the icon later.
                            appInfo.mResolveInfo = resolvedInfo;
                            appInfo.mIconRes = applicationInfo.icon;
                            appInfo.mVersionCode = packageInfo.versionCode;
                            appInfo.mVersionString = packageInfo.versionName;
                            appInfo.mIntentComponent = launchComponent;
                            applist.add(appInfo);
                        }
                    }
                }
            }
        }
        return applist;
    }

    /**
     * Calls the hidden size query by reflection; the observer fires later, stores the three sizes
     * on the AppInfo, marks them computed and posts the formatted size to the view through the
     * main handler.
     */
    public static void getPackageSize(final AppInfo appInfo,
            final PackageManager packageManager, final TextView mCallbackView) {
        if (mGetAppSizeMethod != null) {
            try {
                mGetAppSizeMethod.invoke(packageManager, appInfo.mPkgName,
                        new PkgSizeObserver() {
                            @Override
                            public void onGetStatsCompleted(
                                    final PackageStats pStats, boolean succeeded)
                                    throws RemoteException {
                                appInfo.mCacheSize = pStats.cacheSize;
                                appInfo.mDataSize = pStats.dataSize;
                                appInfo.mCodeSize = pStats.codeSize;
                                appInfo.setSizeComputed(true);

                                if (mCallbackView != null) {
                                    // Views may only be touched on the main thread, hence the post
                                    // through mHandler.
                                    mHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            // getSizeString shows mSizeString when it is non-empty
                                            // and formats mCodeSize only otherwise.
                                            mCallbackView.setText(appInfo
                                                    .getSizeString(mContext));
                                        }

                                    });
                                }
                            }
                        });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Key for mGlobalAppStatusMap: forPackage returns one shared instance per package and version,
     * while equals and hashCode also let separately built instances match.
     */
    private final static class AppPackageWrapper {

        private static Map<String, AppPackageWrapper> mAppWrapperMappings = new HashMap<String, AppPackageWrapper>();

        private AppPackageWrapper(final String pkgname, final int version) {
            mpkgname = pkgname;
            this.version = version;
        }

        /**
         * Example: package demo.app at version 12 gives the cache key demo.app/12. Wrappers stay
         * cached, one per distinct pair.
         */
        private static AppPackageWrapper forPackage(final String pkgname,
                final int version) {
            String key = pkgname.concat("/").concat(String.valueOf(version));
            AppPackageWrapper wrapper = mAppWrapperMappings.get(key);
            if (wrapper == null) {
                synchronized (mAppWrapperMappings) {
                    wrapper = mAppWrapperMappings.get(key);
                    if (wrapper == null) {
                        wrapper = new AppPackageWrapper(pkgname, version);
                        mAppWrapperMappings.put(key, wrapper);
                    }
                }
            }
            return wrapper;
        }

        private String mpkgname;

        private int version;

        @Override
        public boolean equals(Object o) {
            if (o instanceof AppPackageWrapper) {
                AppPackageWrapper anotherWrapper = (AppPackageWrapper) o;
                return mpkgname.equals(anotherWrapper.mpkgname)
                        && version == anotherWrapper.version;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Example: package a (string hash 97) at version 3 gives 97*37+3 = 3592.
            int hashCode = mpkgname.hashCode();
            return hashCode * 37 + version;
        }

    }

    /**
     * State and progress for one package and version. Each state constant sets its own bit, one
     * hex digit apart, so states can be tested with & as isAppDownloadingOrInstalling does.
     */
    public final static class AppStatus {
        /**
         * Has a 1 in every state's digit, including bit 32 for UPDATE_PENDING; setStatus rejects
         * any value sharing no bit with it.
         */
        private final static long APP_STATUS_MASK = 0x111111111L;
        /**
         * All bits set, so it is -1 as a signed long: below every other state in numeric
         * comparison and passing every mask test.
         */
        public final static long APP_STATE_NOT_DEFINED = 0xffffffffffffffffL;
        public final static long APP_STATE_NOT_INSTALLED = 0x00000001L;
        public final static long APP_STATE_INSTALLED = 0x00000010L;
        public final static long APP_STATE_WAIT_TO_DOWNLOAD = 0x00000100L;
        public final static long APP_STATE_DOWNLOADING = 0x00001000L;
        public final static long APP_STATE_DOWNLOAD_COMPLETE = 0x00010000L;
        public final static long APP_STATE_DOWNLOAD_CANCELLED = 0x00100000L;
        public final static long APP_STATE_DOWNLOAD_FAIL = 0x01000000L;
        public final static long APP_STATE_INSTALLING = 0x10000000L;
        public final static long APP_STATE_UPDATE_PENDING = 0x100000000L;

        /**
         * Valid when bit 32 or any low state digit is set; e.g. 0x100000000 >>> 32 is 1, so it is
         * valid, while 0x2 has neither and is invalid.
         */
        public final static boolean isValidStatus(long statusCode) {
            return ((statusCode >>> Integer.SIZE) & 0x1) != 0
                    || (statusCode & 0x11111111L) != 0;
        }

        /**
         * Remains NOT_DEFINED until the first accepted updateAppStatus.
         */
        private long mAppStatus = APP_STATE_NOT_DEFINED;

        /**
         * volatile so progress written on one thread is seen by readers on others without locking.
         */
        private volatile int mProgress;

        private File mFile;

        public final long getAppStatus() {
            return mAppStatus;
        }

        public final void setStatus(long status) {
            // e.g. INSTALLED 0x10 & mask is 0x10 and is accepted; 0x2 & mask is 0 and is rejected.
            if (0 == ((APP_STATUS_MASK & status))) {
                throw new IllegalArgumentException(
                        "status value must be one of AppStatus.APP_STATE_NOT_INSTALLED or AppStatus.APP_STATE_INSTALLED or AppStatus.APP_STATE_WAIT_TO_DOWNLOAD or AppStatus.APP_STATE_DOWNLOADING or AppStatus.APP_STATE_DOWNLOAD_COMPLETE or AppStatus.APP_STATE_DOWNLOAD_FAIL or AppStatus.APP_STATE_DOWNLOAD_CANCELLED or AppStatus.APP_STATE_INSTALLING");
            }

            mAppStatus = status;
        }

        public final int getProgress() {
            return mProgress;
        }

        public final void setProgress(int progress) {
            // Only a DOWNLOADING record accepts progress; cancelTask writes the field through
            // reflection when this throws.
            if (APP_STATE_DOWNLOADING != mAppStatus) {
                throw new IllegalStateException(
                        "app status is not AppStatus.APP_STATE_DOWNLOADING");
            }
            mProgress = progress;
        }

        final File getAttachedFile() {
            return mFile;
        }

        final void attachFile(File file) {
            mFile = file;
        }

    }

    /**
     * App description filled either by Gson from the remote list or by getPlatformAppList from
     * installed packages; it is also the map key for listeners and tasks, so equals and hashCode
     * decide who gets callbacks.
     */
    public final static class AppInfo implements Parcelable {
        @SerializedName("title")
        public String mName;
        @SerializedName("smalltext")
        public String mDesc;
        @SerializedName("main")
        public String mPkgName;
        @SerializedName("version")
        public int mVersionCode;
        public String mVersionString;
        @SerializedName("titlepic")
        private String mIconUrl;
        /**
         * Absolute forms are cached after the first resolve; the relative forms come from the
         * JSON.
         */
        private String mAbsoluteIconUrl;
        @SerializedName("appurl")
        private String mDownloadUrl;
        private String mAbsoluteDownloadUrl;
        @SerializedName("login_required")
        private boolean mRequireLogin;
        private boolean mUpdatePending;
        @SerializedName("appsize")
        public String mSizeString;
        public long mCacheSize;
        public long mDataSize;
        public long mCodeSize;
        private boolean mSizeComputed;
        public ComponentName mIntentComponent;
        public int mIconRes;
        /**
         * File name built once by getDownloadFileName and then reused.
         */
        private String mDownloadTempFile;
        @SerializedName("author")
        public String mAuthor;

        public File mFile;
        /**
         * Free slot for callers through setTag and getTag; it is neither parcelled nor copied.
         */
        private Object mTag;

        /**
         * Set by getPlatformAppList and carried through copies and parcels; loadIcon reads it.
         */
        private ResolveInfo mResolveInfo;

        public Drawable loadIcon(PackageManager packageManager) {
            return mResolveInfo.loadIcon(packageManager);
        }

        /**
         * Example: demo.app at version 12 gives demo.app_12.apk; the name is built once, so later
         * changes to package or version do not alter it.
         */
        public String getDownloadFileName() {
            if (mDownloadTempFile == null) {
                mDownloadTempFile = mPkgName.concat("_")
                        .concat(String.valueOf(mVersionCode)).concat(".apk");
            }
            return mDownloadTempFile;
        }

        /**
         * Resolution order: cached absolute URL, then the JSON's relative appurl made absolute
         * through UrlUtil.http, then the app_url column of the AppInfoProvider row matching
         * package and version; null or empty when none has a value.
         */
        public String getDownloadUrl() {
            if (TextUtils.isEmpty(mAbsoluteDownloadUrl)) {
                if (!TextUtils.isEmpty(mDownloadUrl)) {
                    mAbsoluteDownloadUrl = UrlUtil.http("203.0.113.10",
                            74, mDownloadUrl);
                }
            }

            if (TextUtils.isEmpty(mAbsoluteDownloadUrl)) {
                Cursor c = mContext.getContentResolver().query(
                        AppInfoProvider.CONTENT_URI,
                        new String[] { "app_url" },
                        "packagename=? and app_version=?",
                        new String[] { mPkgName, String.valueOf(mVersionCode) },
                        null);
                // Only the first matching row is read, and the cursor is closed whether or not a
                // row was found.
                if (c != null && c.moveToFirst()) {
                    mAbsoluteDownloadUrl = c.getString(c
                            .getColumnIndex("app_url"));
                }
                if (c != null) {
                    c.close();
                }
            }

            return mAbsoluteDownloadUrl;
        }

        /**
         * Sets the absolute URL directly, so later getDownloadUrl calls return it without
         * resolving.
         */
        public final void setDownloadUrl(String downurl) {
            mAbsoluteDownloadUrl = downurl;
        }

        /**
         * Same three-step resolution as getDownloadUrl, using titlepic and the icon_url column.
         */
        public String getIconUrl() {
            if (TextUtils.isEmpty(mAbsoluteIconUrl)) {
                if (!TextUtils.isEmpty(mIconUrl)) {
                    mAbsoluteIconUrl = UrlUtil.http("203.0.113.10",
                            74, mIconUrl);
                }
            }

            if (TextUtils.isEmpty(mAbsoluteIconUrl)) {
                Cursor c = mContext.getContentResolver().query(
                        AppInfoProvider.CONTENT_URI,
                        new String[] { "icon_url" },
                        "packagename=? and app_version=?",
                        new String[] { mPkgName, String.valueOf(mVersionCode) },
                        null);

                if (c != null && c.moveToFirst()) {
                    mAbsoluteIconUrl = c.getString(c
                            .getColumnIndex("icon_url"));
                }
                if (c != null) {
                    c.close();
                }
            }
            return mAbsoluteIconUrl;
        }

        public final boolean requireLogin() {
            return mRequireLogin;
        }

        public final void setRequireLogin(boolean login) {
            mRequireLogin = login;
        }

        public final boolean isUpdatePending() {
            return mUpdatePending;
        }

        public final void pendingForUpdate(boolean pending) {
            mUpdatePending = pending;
        }

        public AppInfo() {

        }

        /**
         * Copies identity fields, URLs, sizes and ResolveInfo, but not mFile, mTag, mRequireLogin,
         * mAuthor, mAbsoluteIconUrl or the cached file name.
         */
        public AppInfo(AppInfo appInfo) {
            mName = appInfo.mName;
            mDesc = appInfo.mDesc;
            mPkgName = appInfo.mPkgName;
            mSizeString = appInfo.mSizeString;
            mSizeComputed = appInfo.mSizeComputed;
            mVersionCode = appInfo.mVersionCode;
            mVersionString = appInfo.mVersionString;
            mDownloadUrl = appInfo.mDownloadUrl;
            mAbsoluteDownloadUrl = appInfo.mAbsoluteDownloadUrl;
            mIntentComponent = appInfo.mIntentComponent;
            mIconRes = appInfo.mIconRes;
            mIconUrl = appInfo.mIconUrl;
            mCacheSize = appInfo.mCacheSize;
            mCodeSize = appInfo.mCodeSize;
            mUpdatePending = appInfo.mUpdatePending;
            mDataSize = appInfo.mDataSize;
            mResolveInfo = appInfo.mResolveInfo;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; a change to one must be
         * mirrored in the other.
         */
        AppInfo(Parcel parcel) {
            mName = parcel.readString();
            mDesc = parcel.readString();
            mPkgName = parcel.readString();
            mSizeString = parcel.readString();
            mVersionString = parcel.readString();
            mDownloadUrl = parcel.readString();
            mAbsoluteDownloadUrl = parcel.readString();
            mIconUrl = parcel.readString();
            mIconRes = parcel.readInt();
            mVersionCode = parcel.readInt();

            mCacheSize = parcel.readLong();
            mDataSize = parcel.readLong();
            mCodeSize = parcel.readLong();
            // Booleans travel as ints, 1 meaning true.
            mUpdatePending = 1 == parcel.readInt();
            mRequireLogin = 1 == parcel.readInt();

            mIntentComponent = ComponentName.readFromParcel(parcel);

            // A leading 1 means a ResolveInfo follows; 0 leaves the field null.
            if (1 == parcel.readInt()) {
                mResolveInfo = ResolveInfo.CREATOR.createFromParcel(parcel);
            }

            // File is Serializable, so it travels through writeSerializable and readSerializable.
            mFile = (File) parcel.readSerializable();
        }

        public final void setTag(Object tag) {
            mTag = tag;
        }

        public final Object getTag() {
            return mTag;
        }

        /**
         * Prefers mSizeString, from JSON appsize or an earlier call, and formats mCodeSize only
         * when it is empty; the result is cached, so a later size computation does not change it
         * unless mSizeString is cleared.
         */
        public final String getSizeString(Context context) {
            if (TextUtils.isEmpty(mSizeString)) {
                mSizeString = Formatter.formatFileSize(context, mCodeSize);
            }
            return mSizeString;
        }

        public final boolean isSizeComputed() {
            return mSizeComputed;
        }

        public final void setSizeComputed(boolean computed) {
            mSizeComputed = computed;
        }

        public final ResolveInfo getResolveInfo() {
            return mResolveInfo;
        }

        /**
         * Equal when name and package match; components are compared only when both sides have
         * one, so an entry without a component matches an installed one with the same name and
         * package.
         */
        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if (o instanceof AppInfo) {
                AppInfo anotherAppInfo = (AppInfo) o;
                result = mName.equals(anotherAppInfo.mName)
                        && mPkgName.equals(anotherAppInfo.mPkgName);
                if (mIntentComponent != null
                        && anotherAppInfo.mIntentComponent != null) {
                    result &= mIntentComponent
                            .equals(anotherAppInfo.mIntentComponent);
                }
            }
            return result;
        }

        /**
         * Mixes name and package with factor 37, then the component when present.
         */
        @Override
        public int hashCode() {
            int hashCode = mName.hashCode() * 37 + mPkgName.hashCode();

            if (mIntentComponent != null) {
                hashCode = hashCode * 37 + mIntentComponent.hashCode();
            }
            return hashCode;
        }

        /**
         * Rebuilds each AppInfo through the Parcel constructor.
         */
        public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {

            @Override
            public AppInfo createFromParcel(Parcel source) {
                return new AppInfo(source);
            }

            @Override
            public AppInfo[] newArray(int size) {
                return new AppInfo[size];
            }

        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * flags is passed on to ResolveInfo; ComponentName.writeToParcel writes a null component
         * as a marker that readFromParcel turns back into null.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(mName);
            parcel.writeString(mDesc);
            parcel.writeString(mPkgName);
            parcel.writeString(mSizeString);
            parcel.writeString(mVersionString);
            parcel.writeString(mDownloadUrl);
            parcel.writeString(mAbsoluteDownloadUrl);
            parcel.writeString(mIconUrl);
            parcel.writeInt(mIconRes);
            parcel.writeInt(mVersionCode);

            parcel.writeLong(mCacheSize);
            parcel.writeLong(mDataSize);
            parcel.writeLong(mCodeSize);
            parcel.writeInt(mUpdatePending ? 1 : 0);
            parcel.writeInt(mRequireLogin ? 1 : 0);

            ComponentName.writeToParcel(mIntentComponent, parcel);

            if (mResolveInfo != null) {
                parcel.writeInt(1);
                mResolveInfo.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }

            // Written last, matching the final read in the Parcel constructor.
            parcel.writeSerializable(mFile);
        }

    }
}
