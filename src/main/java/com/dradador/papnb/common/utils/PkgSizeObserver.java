package com.dradador.papnb.common.utils;

import android.content.pm.IPackageStatsObserver;

/**
 * The observer the hidden PackageManager.getPackageSizeInfo reports an app's
 * sizes to; subclasses write onGetStatsCompleted.
 */
public abstract class PkgSizeObserver extends IPackageStatsObserver.Stub {
}
