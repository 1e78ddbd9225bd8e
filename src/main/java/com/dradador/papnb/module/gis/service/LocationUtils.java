package com.dradador.papnb.module.gis.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dradador.papnb.module.gis.domain.ILocationService;
import com.dradador.papnb.module.gis.domain.ILocationServiceCallback;
import com.dradador.papnb.module.gis.domain.LocationCallback;
import com.dradador.papnb.module.gis.domain.LocationResult;

public class LocationUtils {
	/**
	 * Binds to the location service in com.dradador.papnb, registers a callback under this app's
	 * package name, and asks for one location. The binding is released when the result arrives,
	 * or when the request fails.
	 */
	public static void requireLocation(final Context context,final LocationCallback callback){
		final Intent intent=new Intent();
		intent.setAction("android.intent.action.pap.REQUIRE_GPS_LOCATION");
		intent.setPackage("com.dradador.papnb");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A one-element array lets the callback, created before the connection, reach the
		// connection for unbindService.
		final ServiceConnection[] conns=new ServiceConnection[1];
		final ILocationServiceCallback iCallback=new ILocationServiceCallback.Stub() {
			
			@Override
			public void onLocationResult(LocationResult result)
					throws RemoteException {
				callback.onLocationResult(result);
				context.unbindService(conns[0]);
			}
		};
		conns[0]=new ServiceConnection() {
			private ILocationService mService;
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService=null;	
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				final  String pkgname=context.getPackageName();
				mService=ILocationService.Stub.asInterface(service);
				try {
					// The callback is registered before the request, so the result has a receiver.
					mService.registerCallback(pkgname, iCallback);
					mService.requireLocation(pkgname);
				} catch (RemoteException e) {
					e.printStackTrace();
					// No result will come: the caller hears of the failure and the binding is released.
					callback.onLocationResult(new LocationResult(LocationResult.ResultType.FAILURE));
					context.unbindService(this);
				}
			}
		};
		context.bindService(intent, conns[0], Context.BIND_AUTO_CREATE);
	}
}
