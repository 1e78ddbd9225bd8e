/*
 * Binder interface through which the location service sends a LocationResult back to a registered
 * client. It is built like ILocationService, with a Stub on the receiving side and a one-way Proxy
 * on the sending side. A result travels as a presence flag followed by the LocationResult fields,
 * so a null result also survives the trip.
 */
package com.dradador.papnb.module.gis.domain;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ILocationServiceCallback extends IInterface {
	
	public void onLocationResult(LocationResult result) throws RemoteException;
	
	public static abstract class Stub extends Binder implements ILocationServiceCallback {
		
		private static final String DESCRIPTOR = "com.dradador.papnb.module.gis.domain.ILocationServiceCallback";
		
		static final int TRANSACTION_onLocationResult = (IBinder.FIRST_CALL_TRANSACTION + 0);
		
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}
		
		public static ILocationServiceCallback asInterface(IBinder obj) {
			if (obj == null) return null;
			
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof ILocationServiceCallback) return (ILocationServiceCallback) iin;
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			
			case TRANSACTION_onLocationResult: {
				data.enforceInterface(DESCRIPTOR);
				LocationResult _arg0;
				// A leading 0 means a null result; any other value means the LocationResult fields
				// follow, matching what Proxy.onLocationResult writes.
				if (data.readInt() != 0) {
					_arg0 = LocationResult.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				this.onLocationResult(_arg0);
				if (_arg0 != null) {
					reply.writeInt(1);
					_arg0.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
				
			default : return super.onTransact(code, data, reply, flags);
			}
		}
		
		
		private static class Proxy implements ILocationServiceCallback {
			
			private IBinder mRemote;
			
			Proxy(IBinder obj) {
				this.mRemote = obj;
			}
			
			@Override
			public IBinder asBinder() {
				return mRemote;
			}
			
			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}
			
			@Override
			public void onLocationResult(LocationResult result)throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					
					// Presence flag: 1 followed by the fields, or 0 alone for null.
					if (result != null) {
						_data.writeInt(1);
						result.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					
					// One-way, so the service is not blocked by a slow or stuck client.
					mRemote.transact(TRANSACTION_onLocationResult, _data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
		}		
	}
}
