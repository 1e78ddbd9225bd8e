/*
 * Binder interface for a location service, laid out like AIDL-generated code. Clients register and
 * unregister an ILocationServiceCallback under a package name and ask for a location. Stub is the
 * service side that unpacks transactions, and Proxy is the client side that packs them.
 * asInterface chooses between them. Every call is one-way, so callers never wait for the service
 * and receive results only through the registered callback.
 */
package com.dradador.papnb.module.gis.domain;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILocationService extends IInterface {
	
	public void registerCallback(String pkgname, ILocationServiceCallback callback) throws RemoteException;
	
	public void unregisterCallback(String pkgname, ILocationServiceCallback callback) throws RemoteException;
	
	public void requireLocation(String pkgname) throws RemoteException;
	
	public abstract static class Stub extends Binder implements ILocationService {
		/**
		 * Written as the interface token by Proxy and checked by enforceInterface in onTransact,
		 * so both sides must use the same string.
		 */
		private static final String DESCRIPTOR = "com.dradador.papnb.module.gis.domain.ILocationService";
		
		/**
		 * Transaction codes that Proxy and onTransact must agree on; renumbering them breaks any
		 * peer still using the previous numbering.
		 */
		static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
		
		static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
		
		static final int TRANSACTION_requireLocation = (IBinder.FIRST_CALL_TRANSACTION + 2);
		
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}
		
		/**
		 * Returns the Stub itself when the binder lives in this process, so no parceling happens;
		 * otherwise wraps the remote binder in a Proxy. A null binder gives null.
		 */
		public static ILocationService asInterface(IBinder obj) {
			if (obj == null) return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof ILocationService) return (ILocationService) iin;
			return new Proxy(obj);
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// Standard descriptor query: replies with DESCRIPTOR so the other side can identify
			// the interface.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			
			case TRANSACTION_registerCallback: {
				// enforceInterface throws SecurityException when the token Proxy wrote does not
				// match DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				String pkgname = data.readString();
				// The callback binder is turned back into an interface: a caller in this process
				// gets its own Stub object back, a remote caller a Proxy, and a null binder a null
				// callback.
				ILocationServiceCallback callback = ILocationServiceCallback.Stub.asInterface(data.readStrongBinder());
				// Nothing is written to reply because Proxy sends these calls one-way with no
				// reply parcel.
				this.registerCallback(pkgname, callback);
				return true;
			}
			
			case TRANSACTION_unregisterCallback: {
				data.enforceInterface(DESCRIPTOR);
				String pkgname = data.readString();
				ILocationServiceCallback callback = ILocationServiceCallback.Stub.asInterface(data.readStrongBinder());
				this.unregisterCallback(pkgname, callback);
				return true;
			}
			
			case TRANSACTION_requireLocation: {
				data.enforceInterface(DESCRIPTOR);
				String pkgname = data.readString();
				this.requireLocation(pkgname);
				return true;
			}
				
			default: return super.onTransact(code, data, reply, flags);
			}
		}

		
		private static class Proxy implements ILocationService {
			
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
			public void registerCallback(String pkgname, ILocationServiceCallback callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(pkgname);
					_data.writeStrongBinder((callback != null ? callback.asBinder() : null));
					// FLAG_ONEWAY makes transact return without waiting, so exceptions thrown by
					// the service implementation never reach the caller.
					mRemote.transact(TRANSACTION_registerCallback, _data, null, FLAG_ONEWAY);
				} finally {
					// Recycled in finally so the pooled parcel is returned even when transact
					// throws.
					_data.recycle();
				}
			}
			
			@Override
			public void unregisterCallback(String pkgname, ILocationServiceCallback callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					
					_data.writeString(pkgname);
					_data.writeStrongBinder((callback != null ? callback.asBinder() : null));
					
					mRemote.transact(TRANSACTION_unregisterCallback, _data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
			
			@Override
			public void requireLocation(String pkgname) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					
					_data.writeString(pkgname);
					
					mRemote.transact(TRANSACTION_requireLocation, _data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
			
		}
		
		
		
		
	}
	
	
}
