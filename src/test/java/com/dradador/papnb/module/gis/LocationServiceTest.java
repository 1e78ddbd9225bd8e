/*
 * Checks location delivery across its three layers. First it covers the exported service that
 * other apps bind to, reached through LocationUtils by the action declared in the manifest. Next
 * it covers the AIDL callback: LocationResult, success or failure, must survive being written to
 * and read from a Parcel. Last, GpsLocationService must answer every one of several queued
 * requests. The place comes from the LocationClient system property, and "none" makes the lookup
 * fail. Waiting uses idleUntil, so answers posted to the main looper are delivered.
 */
package com.dradador.papnb.module.gis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.baidu.location.LocationClient;
import com.dradador.papnb.ServerTestSupport;
import com.dradador.papnb.module.gis.domain.ILocationServiceCallback;
import com.dradador.papnb.module.gis.domain.LocationCallback;
import com.dradador.papnb.module.gis.domain.LocationInfo;
import com.dradador.papnb.module.gis.domain.LocationResult;
import com.dradador.papnb.module.gis.service.GpsLocationService;
import com.dradador.papnb.module.gis.service.LocationUtils;
import com.dradador.papnb.service.LocationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest extends ServerTestSupport {

	@After
	public void clearPlace() {
		// The property is JVM-wide, so it is cleared after each case.
		System.clearProperty(LocationClient.LOCATION_PROPERTY);
	}

	/** Asks through the app's client, with the service the manifest declares for the action. */
	private LocationResult require() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The intent is limited to this app's package, so resolveService finds this app's own
		// declaration of the action.
		Intent intent = new Intent("android.intent.action.pap.REQUIRE_GPS_LOCATION").setPackage(app.getPackageName());
		ResolveInfo declared = app.getPackageManager().resolveService(intent, 0);
		assertEquals(LocationService.class.getName(), declared.serviceInfo.name);
		assertTrue(declared.serviceInfo.exported);
		LocationService service = Robolectric.buildService(LocationService.class, intent).create().get();
		// Robolectric does not start services for bindService on its own. Registering the built
		// service's binder for this intent makes LocationUtils bind to this real instance.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, LocationService.class), service.onBind(intent));

		final AtomicReference<LocationResult> answer = new AtomicReference<LocationResult>();
		LocationUtils.requireLocation(app, new LocationCallback() {
			@Override
			public void onLocationResult(LocationResult result) {
				answer.set(result);
			}
		});
		// The answer arrives through a callback on the main looper, so the looper is idled until
		// it is set.
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return answer.get() != null;
			}
		});
		return answer.get();
	}

	@Test
	public void otherAppGetsTheFixOrAFailure() throws Exception {
		System.setProperty(LocationClient.LOCATION_PROPERTY, "31.310000,120.600000");
		LocationResult fix = require();
		assertTrue(fix.isSuccess());
		assertEquals(31.31, fix.getLocation().getLatitude(), 1e-9);
		assertEquals(120.6, fix.getLocation().getLongitude(), 1e-9);

		// With no fix the answer is a failure with no location, not a location of zero.
		System.setProperty(LocationClient.LOCATION_PROPERTY, "none");
		LocationResult none = require();
		assertFalse(none.isSuccess());
		assertNull(none.getLocation());
	}

	@Test
	public void resultsCrossTheBinderWhole() throws Exception {
		final AtomicReference<LocationResult> received = new AtomicReference<LocationResult>();
		final ILocationServiceCallback.Stub client = new ILocationServiceCallback.Stub() {
			@Override
			public void onLocationResult(LocationResult result) {
				received.set(result);
			}
		};
		// the service's side of the Binder: a proxy that parcels every call, as across processes
		ILocationServiceCallback remote = ILocationServiceCallback.Stub.asInterface(new Binder() {
			// Returning null means asInterface finds no local object and wraps this binder in the
			// generated proxy. The proxy writes each call into a Parcel, as it would across
			// processes.
			@Override
			public IInterface queryLocalInterface(String descriptor) {
				return null;
			}

			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				// The parcel is handed on to the client stub, which reads the LocationResult back
				// out. The reply is not used.
				return client.transact(code, data, Parcel.obtain(), flags);
			}
		});

		// A failure must arrive as a failure with no location, not as a default LocationInfo.
		remote.onLocationResult(new LocationResult(LocationResult.ResultType.FAILURE));
		assertFalse(received.get().isSuccess());
		assertNull(received.get().getLocation());

		// A success needs its LocationInfo attached, and the check on the longitude shows the
		// fields are read back in the same order they were written.
		LocationResult success = new LocationResult(LocationResult.ResultType.SUCCESS);
		LocationInfo info = new LocationInfo();
		info.setLatitude(31.3);
		info.setLongitude(120.58);
		info.setCity("苏州市");
		success.setLocationInfo(info);
		remote.onLocationResult(success);
		assertTrue(received.get().isSuccess());
		assertNotNull(received.get().getLocation());
		assertEquals(120.58, received.get().getLocation().getLongitude(), 1e-9);
	}

	@Test
	public void elevenWaitingRequestsAreAllAnswered() throws Exception {
		final AtomicInteger answered = new AtomicInteger();
		// Any one of the three outcomes counts, because every request must be answered exactly
		// once, whether by a fix, a failure or a timeout.
		GpsLocationService.LocationCallback count = new GpsLocationService.LocationCallback() {
			@Override
			public void onTimeout() {
				answered.incrementAndGet();
			}

			@Override
			public void onResolvedLocation(LocationInfo locationInfo) {
				answered.incrementAndGet();
			}

			@Override
			public void onResolveFailed() {
				answered.incrementAndGet();
			}
		};
		// the first holds the access lock until the main looper hears its fix
		for (int i = 0; i < 11; i++) {
			GpsLocationService.getService().asyncRequestLocation(count);
		}
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait ends only when all 11 are counted. A request left behind the lock would
				// never be answered, and the wait would not end.
				return answered.get() == 11;
			}
		});
	}
}
