/*
 * Backs a list where the user marks apps as configured, showing each app's name, icon, size and a
 * toggle. Checked state is kept in two places updated together: mCheckedMap holds a Boolean per
 * app, and the list from getCheckedApps holds the apps currently marked. The constructor seeds
 * both from provider rows whose app_show is 1, getView fills in any app not yet in the map by
 * querying the provider, and each click on the toggle flips the state. Icons are cached behind
 * soft references, and sizes are requested through a reflected PackageManager call whose callback
 * updates the row.
 */
package com.dradador.papnb.module.apps.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.papnb.R;
import com.dradador.papnb.common.utils.AppManager.AppInfo;
import com.dradador.papnb.common.utils.PkgSizeObserver;
import com.dradador.papnb.module.apps.provider.ConfiguredAppsProvider;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigureAppsAdapter extends BaseAdapter{

	private Context mContext;
	private PackageManager mPkgManager;
	private LayoutInflater mInflater;
	private List<AppInfo> mApps = new ArrayList<AppInfo>();
	/**
	 * Soft references let cached icons be reclaimed under memory pressure; getIconFromCache
	 * reloads an icon once its reference is cleared.
	 */
	private Map<AppInfo, Reference<Drawable>> mIconCache =new HashMap<AppInfo, Reference<Drawable>>();
	/**
	 * A key being present means the app's state is settled: getView queries the provider only for
	 * apps missing here, so a click or the constructor's seeding is never overwritten by a later
	 * lookup.
	 */
	private Map<AppInfo, Boolean>  mCheckedMap = new HashMap<AppInfo, Boolean>();
	private List<AppInfo> mCheckApps;
	/**
	 * Stays null when the method cannot be found, in which case getPackageSize does nothing and no
	 * sizes are shown.
	 */
	private static Method mGetAppSizeMethod;
	
	static{
		try {
			mGetAppSizeMethod = PackageManager.class.getDeclaredMethod("getPackageSizeInfo", 
					String .class, IPackageStatsObserver.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}
	
	
	public ConfigureAppsAdapter(Context context) {
		this.mContext = context.getApplicationContext();
		this.mPkgManager = context.getPackageManager();
		this.mInflater = LayoutInflater.from(context);
		// Runs before any getView, so configured apps are already in mCheckedMap and are not
		// queried again one by one.
		loadConfiguredApps();
	}
	
	/**
	 * Replaces the list and notifies the view, an empty input too.
	 */
	public final void setAppInfos(Collection<AppInfo> appInfos){
		mApps.clear();
		mApps.addAll(appInfos);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mApps.size();
	}

	@Override
	public AppInfo getItem(int position) {
		return mApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private final OnClickListener mOnCheckedChangeListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Drawable background = v.getBackground();
			boolean checked = false;
			// The background drawable's level holds the toggle state, 0 unchecked and 1 checked,
			// and getView resets it from mCheckedMap each time a row is bound.
			if(background.getLevel() == 0){
				background.setLevel(1);   //选中
				checked = true;
			}else{
				background.setLevel(0);  //未选中
			}
			final AppInfo appInfo = (AppInfo) v.getTag();
			// Recording the state here keeps getView from re-querying the provider and resetting
			// the app when its row is rebound.
			mCheckedMap.put(appInfo, checked);
			
			if(checked){
				// The contains check keeps the same app from being added twice to the checked
				// list.
				if(!getCheckedApps().contains(appInfo)){
					getCheckedApps().add(appInfo);
				}
			}else{
				getCheckedApps().remove(appInfo);
			}
		}
	};
	
	/**
	 * Created lazily on first use; the same list is returned every time, so callers see later
	 * toggles.
	 */
	public final List<AppInfo> getCheckedApps(){
		if(null == mCheckApps){
			mCheckApps = new ArrayList<AppInfo>();
		}
		return mCheckApps;
	}
	
	private void loadConfiguredApps(){
		Cursor cursor = mContext.getContentResolver().query(
				ConfiguredAppsProvider.CONTENT_URI, 
				new String[]{
					"appname",
					"apptype",
					"packagename",
					"launch_classname",
					"icon_resource"
				}, 
				"app_show".concat("=?"), 
				new String[]{
					String.valueOf(1)
				}, null);
		
		// For example, two rows with app_show 1 produce two AppInfo entries, both added to the
		// checked list and both mapped to true.
		if(null != cursor && cursor.moveToFirst()){
			do {
				final String appname = cursor.getString(cursor.getColumnIndex("appname"));
				final String apppackage = cursor.getString(cursor.getColumnIndex("packagename"));
				final String appLauncher = cursor.getString(cursor.getColumnIndex("launch_classname"));
				final int iconRes = cursor.getInt(cursor.getColumnIndex("icon_resource"));
				AppInfo appInfo = new AppInfo();
				appInfo.mPkgName = apppackage;
				appInfo.mName = appname;
				appInfo.mDesc = "暂无描述";
				appInfo.mIntentComponent = new ComponentName(apppackage, appLauncher);
				appInfo.mIconRes = iconRes;
				if(!getCheckedApps().contains(appInfo)){
					getCheckedApps().add(appInfo);
				}
				mCheckedMap.put(appInfo, true);
			} while (cursor.moveToNext());
		}
		
		if(null != cursor) cursor.close();
	}
	
	/**
	 * Looks up the row matching both name and package; no cursor, no row, or an app_show other
	 * than 1 all give false.
	 */
	private boolean isConfigured(AppInfo appInfo){
		Cursor cursor = mContext.getContentResolver().query(
				ConfiguredAppsProvider.CONTENT_URI, 
				new String[]{"app_show"}, 
				"appname".concat("=? and ").concat("packagename").concat("=?"), 
				new String[]{appInfo.mName, appInfo.mPkgName}, null);
		
		boolean result = false;
		if(null != cursor && cursor.moveToFirst()){
			result = 1 == cursor.getInt(cursor.getColumnIndex("app_show"));
		}
		
		if(null != cursor)cursor.close();
		return result;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a view is inflated only when none is passed in, and the ViewHolder
		// kept in its tag saves repeated findViewById calls.
		if(null == convertView){
			convertView = mInflater.inflate(R.layout.app_config_layout, null);
		}
		final AppInfo appInfo = this.getItem(position);
		ViewHolder holder = (ViewHolder)convertView.getTag();
		
		if(null == holder){
			holder = new ViewHolder();
			holder.mAppnameView = (TextView)convertView.findViewById(R.id.appname);
			holder.mAppiconView = (ImageView)convertView.findViewById(R.id.appicon);
			holder.mAppSizeView = (TextView)convertView.findViewById(R.id.appsize);
			holder.mOperateButton = (TextView)convertView.findViewById(R.id.configView);
			holder.mSimpleInfoLayout = convertView.findViewById(R.id.simpleinfoLayout);
			convertView.setTag(holder);
		}
		
		// One provider query runs per app the first time its row is shown; later binds use the
		// cached value.
		if(!mCheckedMap.containsKey(appInfo)){
			final boolean configured = isConfigured(appInfo);
			mCheckedMap.put(appInfo, configured);
			
			if(configured){
				if(!getCheckedApps().contains(appInfo)){
					getCheckedApps().add(appInfo);
				}
			}else{
				getCheckedApps().remove(appInfo);
			}
		}
	
		holder.mAppnameView.setText(appInfo.mName);
		holder.mAppiconView.setImageDrawable(getIconFromCache(appInfo));
		// The tag ties the toggle to its app, which the click listener reads back.
		holder.mOperateButton.setTag(appInfo);
		
		boolean checked = (null != mCheckedMap.get(appInfo))? mCheckedMap.get(appInfo) : false;
		final Drawable background = holder.mOperateButton.getBackground();
		if(checked){
			background.setLevel(1);
		}else{
			background.setLevel(0);
		}
		holder.mOperateButton.setOnClickListener(mOnCheckedChangeListener);
		// The tag records which app this size view currently shows, and is checked again when the
		// asynchronous size result arrives.
		holder.mAppSizeView.setTag(appInfo);
		if(appInfo.isSizeComputed()){
			holder.mAppSizeView.setText(appInfo.getSizeString(mContext));
		}else{
			getPackageSize(appInfo, mPkgManager, holder.mAppSizeView);
		}
		return convertView;
	}
	
	private static final class ViewHolder{
		private TextView mAppnameView;
		private ImageView mAppiconView;
		private TextView mAppSizeView;
		private TextView mOperateButton;
		private View mSimpleInfoLayout;
	}
	
	/**
	 * Returns the cached icon while its soft reference holds, otherwise loads it from the package
	 * manager, falls back to img_default when that yields null, and caches the result again.
	 */
	private Drawable getIconFromCache(AppInfo appInfo) {
		Drawable iconDrawable = null;
		final Reference<Drawable> iconRef = mIconCache.get(appInfo);
		
		if(null != iconRef)  iconDrawable = iconRef.get();
		
		if(null == iconDrawable){
			iconDrawable = appInfo.loadIcon(mPkgManager);
			if(null == iconDrawable)   iconDrawable = mContext.getResources().getDrawable(R.drawable.img_default);
			mIconCache.put(appInfo, new SoftReference<Drawable>(iconDrawable));
		}
		return iconDrawable;
	}
	
	private void getPackageSize(final AppInfo appInfo, PackageManager packageManager, final TextView mCallbackView) {
		// An app whose size is not yet computed triggers a new request each time its row is bound,
		// until a callback sets the computed flag.
		if(null != mGetAppSizeMethod){
			try {
				// hidden API, invoked via reflection
				mGetAppSizeMethod.invoke(mPkgManager, appInfo.mPkgName, new PkgSizeObserver(){
					@Override
					public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
							throws RemoteException {
						appInfo.mCacheSize = pStats.cacheSize;
						appInfo.mDataSize = pStats.dataSize;
						appInfo.mCodeSize = pStats.codeSize;
						appInfo.setSizeComputed(true);
						// The observer callback may run off the UI thread, so the text is set
						// through post, and only while the view still shows this app.
						mCallbackView.post(new Runnable() {
							
							@Override
							public void run() {
								// Identity check, so a recycled view now bound to another app
								// keeps that app's text.
								if(mCallbackView.getTag() == appInfo){
									mCallbackView.setText(appInfo.getSizeString(mContext));
								}
							}
						});
					}});
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
}
