/*
 * Wraps the Baidu LocationClient to fetch device locations and pass them to a LocationCallback. It
 * also keeps a one-row SQLite flag recording whether the user has already been offered the GPS
 * settings dialog. Callers build the manager, optionally set the run type, call
 * initLocationClient, set a callback, then start or request a fix; the inner listener turns each
 * BDLocation into a LocationInfo or a failure and forwards it to the current callback.
 * showSystemDialog shows the GPS prompt on its own looper thread and sets the flag, after which
 * shouldOpenGPSSettings reports false. stop ends updates, and terminate also drops the callback.
 */
package com.dradador.papnb.module.gis.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dradador.papnb.module.gis.domain.LocationInfo;

import java.util.concurrent.TimeUnit;

public class GPSLocationManager {

    /**
     * Receives results from the inner listener: a fix of a handled type arrives through
     * onResolvedLocation, while a null location or any other type arrives through onResolveFailed.
     */
    public interface LocationCallback {
        /**
         * 当寻址成功时回调
         * 
         * @param online
         *            true表示为实时位置信息，false表示为离线位置
         */
        void onResolvedLocation(LocationInfo locationInfo, boolean online);

        void onResolveFailed();
    }

    /**
     * Stores the GPS prompt flag in table gpsprovider; both flag accessors treat the table as
     * holding a single row.
     */
    private final static class GpsProviderHelper extends SQLiteOpenHelper {

        private static final String DB_NAME = "gpsproviderdb";
        private static final String TABLE_NAME = "gpsprovider";
        private static final int DB_VERSION = 1;
        private static final String CREATE_TABLE = String
                .format("CREATE TABLE IF NOT EXISTS %s (_ID INTEGER PRIMARY KEY AUTOINCREMENT,GPS_TIPPED SMALLINT)",
                        TABLE_NAME);

        public GpsProviderHelper(Context context, String name,
                SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops and recreates the table, so a version bump loses the stored flag and the
            // prompt is offered again.
            db.execSQL("DROP TABLE IF EXISTS ".concat(TABLE_NAME));
            onCreate(db);
        }

        /**
         * Reads only the first row; an empty table, or a stored value other than 1, yields false.
         */
        private boolean isGpsTipped() {
            boolean tipped = false;
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(
                    "select GPS_TIPPED from ".concat(TABLE_NAME), null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    tipped = (1 == cursor.getInt(0));
                }
                cursor.close();
            }
            return tipped;
        }

        private void updateGpsTipped(boolean tipped) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues value = new ContentValues();
            value.put("GPS_TIPPED", (tipped ? 1 : 0));
            // Updates every row, since there is no WHERE clause, and inserts only when no row
            // exists, so repeated calls keep the table at one row.
            int affect = db.update(TABLE_NAME, value, null, null);
            if (affect <= 0) {
                db.insert(TABLE_NAME, null, value);
            }
        }
    }

    public enum RunType {
        SINGLEEXECUTE, // 单次执行
        PERIODIC, // 周期执行
    }

    private Context context;
    private GpsProviderHelper gpsDbHelper;
    private RunType runType = RunType.SINGLEEXECUTE;
    private LocationClient locationClient;
    private BDLocationListener locationListener;
    private LocationCallback locationCallback;

    /**
     * The helper is created here, but SQLiteOpenHelper opens the database file only when a flag
     * accessor first asks for it.
     */
    public GPSLocationManager(Context context) {
        this.context = context;
        gpsDbHelper = new GpsProviderHelper(context, GpsProviderHelper.DB_NAME,
                null, GpsProviderHelper.DB_VERSION);
    }

    /**
     * Asks the system LocationManager only about the GPS provider, so having network-based
     * location turned on does not count as enabled.
     */
    public final boolean isGPSEnabled() {
        boolean enabled;
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        enabled = locationManager
                .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        return enabled;
    }

    public final void openGPSSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Needed because the stored context may not be an Activity, and starting an activity from
        // any other context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * True until showSystemDialog has run once, because that is the only call here that writes the
     * flag.
     */
    public final boolean shouldOpenGPSSettings() {
        return !gpsDbHelper.isGpsTipped();
    }

    public final void showSystemDialog() {
        // Runs the dialog on a new thread with its own Looper so the caller is not blocked; the
        // thread lives until exitUIThread quits that Looper.
        Thread t = new Thread() {

            private Looper currentLooper;

            // Quits the dialog thread's Looper from a separate thread after a one-second sleep,
            // letting Looper.loop return so the thread ends; an interrupt during the sleep is
            // printed and the quit still happens.
            private void exitUIThread() {
                Thread escapePrepareLooper = new Thread() {
                    @Override
                    public void run() {
                        try {
                            TimeUnit.SECONDS.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        currentLooper.quit();
                    }
                };
                escapePrepareLooper.start();
            }

            @Override
            public void run() {
                // Must come before the dialog is built, because the dialog's handlers attach to
                // the current thread's Looper.
                Looper.prepare();
                currentLooper = Looper.myLooper();
                AlertDialog.Builder b = new AlertDialog.Builder(context)
                        .setMessage("是否需要打开GPS?")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        openGPSSetting();
                                        dialog.dismiss();
                                        exitUIThread();
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                        exitUIThread();
                                    }
                                })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                exitUIThread();
                            }
                        });
                Dialog d = b.create();
                // The system alert window type lets the dialog appear from a plain Context with no
                // Activity window behind it.
                d.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                d.show();
                WindowManager.LayoutParams lp = d.getWindow().getAttributes();
                WindowManager wm = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                // A portrait screen gets a dialog as wide as the display and a landscape one gets
                // half; for a 1920x1080 landscape display, lp.width is 960.
                if (display.getHeight() > display.getWidth()) {
                    lp.width = (int) (display.getWidth() * 1.0);
                } else {
                    lp.width = (int) (display.getWidth() * 0.5);
                }
                d.getWindow().setAttributes(lp);
                // This blocks until a button, the back key or a touch outside quits the Looper.
                Looper.loop();
            }
        };
        t.setName("Alarm-GPSSetting-Thread");
        t.start();
        // The flag is written as soon as the thread starts, before the user answers, so
        // shouldOpenGPSSettings turns false whichever button is chosen.
        gpsDbHelper.updateGpsTipped(true);
    }

    public final void setLocationCallback(final LocationCallback callback) {
        locationCallback = callback;
    }

    public final LocationCallback getLocationCallback() {
        return locationCallback;
    }

    /**
     * Takes effect only if called before initLocationClient, because the scan span is chosen from
     * runType when the options are applied there.
     */
    public final void setRunType(RunType runType) {
        this.runType = runType;
    }

    private void setLocationClientOptions() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setPriority(1);
        option.setProdName("wireless_police");
        option.setServiceName("com.baidu.location.service_v2.6");
        option.setPoiExtraInfo(true);
        option.setAddrType("all");
        option.setPoiNumber(10);
        option.disableCache(true);
        // SINGLEEXECUTE passes a span of 10 and PERIODIC passes 30 * 1000 = 30000.
        switch (runType) {
            case SINGLEEXECUTE:
                option.setScanSpan(10);
                break;
            case PERIODIC:
                int checkDelay = 30 * 1000;
                option.setScanSpan(checkDelay);
                break;
        }
        locationClient.setLocOption(option);
    }

    /**
     * Has no null check, so initLocationClient must have run first; a client that is already
     * started is left alone.
     */
    public final void start() {
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    public final void stop() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    /**
     * Stops the client without checking isStarted, then unregisters the listener; once the
     * callback is cleared, the listener's null checks drop any result that still arrives.
     */
    public final void terminate() {
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
        }
        locationCallback = null;
    }

    /**
     * Starts the client first if it is not running, then asks for an offline fix; if no client has
     * been built, nothing happens.
     */
    public final void requestOfflineLocation() {
        if (locationClient != null) {
            if (!locationClient.isStarted()) {
                locationClient.start();
            }
            locationClient.requestOfflineLocation();
        }
    }

    /**
     * Same as requestOfflineLocation, but asks for a fresh fix instead.
     */
    public final void requestLatestLocation() {
        if (locationClient != null) {
            if (!locationClient.isStarted()) {
                locationClient.start();
            }
            locationClient.requestLocation();
        }
    }

    /**
     * Each call replaces the client and listener fields without stopping or unregistering the
     * earlier ones.
     */
    public final void initLocationClient() {
        locationClient = new LocationClient(this.context);

        locationListener = new SimpleLocationListener();
        // Options are applied before the listener is registered, and they use whatever runType is
        // current at this point.
        setLocationClientOptions();
        locationClient.registerLocationListener(locationListener);
    }

    private class SimpleLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // resolved starts true, so a null location, which skips the switch, is decided only by
            // locationInfo still being null and therefore reports failure.
            boolean resolved = true;
            int locationTyep = 0;
            LocationInfo locationInfo = null;
            if (location != null) {
                try {
                    locationTyep = location.getLocType();
                    // 61/161 为实时定位结果，66/68 为离线定位结果
                    switch (locationTyep) {
                        case 61:
                        case 161:
                        case 66:
                        case 68:
                            locationInfo = new LocationInfo();
                            locationInfo.setLatitude(location.getLatitude());
                            locationInfo.setLongitude(location.getLongitude());
                            locationInfo.setStreet(location.getStreet());
                            locationInfo.setTime(location.getTime());
                            locationInfo.setLocationType(locationTyep);
                            locationInfo.setRadius(String.valueOf(location
                                    .getRadius()));
                            locationInfo.setFullAddress(location.getAddrStr());
                            locationInfo.setAddress(location.getAddrStr());
                            locationInfo.setCity(location.getCity());
                            locationInfo.setDistrict(location.getDistrict());
                            locationInfo.setProvince(location.getProvince());
                            locationInfo.setStreetNumber(location
                                    .getStreetNumber());
                            break;
                        default:
                            resolved = false;
                            break;
                    }
                } finally {
                    // Placed in the finally block so the callback hears an outcome before any
                    // exception from reading the BDLocation propagates; online is false only for
                    // types 66 and 68, so 161 gives true and 68 gives false.
                    if (locationCallback != null) {
                        if (resolved && locationInfo != null) {
                            locationCallback
                                    .onResolvedLocation(
                                            locationInfo,
                                            !((66 == locationTyep)
                                                    || (68 == locationTyep)));
                        } else {
                            locationCallback.onResolveFailed();
                        }
                    }
                }
            } else {
                // Reached only for a null location, where locationInfo is still null, so whenever
                // a callback is set this branch ends in onResolveFailed.
                if (locationCallback != null) {
                    if (resolved && locationInfo != null) {
                        locationCallback
                                .onResolvedLocation(
                                        locationInfo,
                                        !((66 == locationTyep)
                                                || (68 == locationTyep)));
                    } else {
                        locationCallback.onResolveFailed();
                    }
                }
            }
        }

        /**
         * POI results are handled exactly like location results.
         */
        @Override
        public void onReceivePoi(BDLocation location) {
            onReceiveLocation(location);
        }
    }

}
