/*
 * Defines the binder contract for the sign-in broker, with both of its ends. A caller turns an
 * IBinder into an IAuthService with Stub.asInterface. In the same process it gets the Stub itself;
 * otherwise it gets a Proxy that packs each call into a Parcel and sends it one-way. The serving
 * side extends Stub, whose onTransact unpacks the Parcel by transaction code and calls the
 * matching abstract method. Both ends must write and read the fields in the same order and use the
 * same codes.
 */
package com.dradador.papnb.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The sign-in broker another app binds (AuthService): it registers a callback
 * under its package name, then asks whether a user is logged in to this app.
 */
public interface IAuthService extends IInterface {

	public void registerCallback(String pkgname, IAuthServiceCallback callback) throws RemoteException;

	public void unregisterCallback(String pkgname, IAuthServiceCallback callback) throws RemoteException;

	public void requireAuthenticate(String pkgname) throws RemoteException;

	public abstract static class Stub extends Binder implements IAuthService {
		/**
		 * The interface token: each incoming call is checked against it, so client and service
		 * must use the same string.
		 */
		private static final String DESCRIPTOR = "com.dradador.papnb.auth.IAuthService";

		/**
		 * The codes are offsets from FIRST_CALL_TRANSACTION in declaration order. Renumbering one
		 * breaks calls from any client built with the old numbers.
		 */
		static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);

		static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);

		static final int TRANSACTION_requireAuthenticate = (IBinder.FIRST_CALL_TRANSACTION + 2);

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder. queryLocalInterface finds the Stub when the binder lives
		 * in this process, and calls then go straight to it without a Parcel.
		 */
		public static IAuthService asInterface(IBinder obj) {
			if (obj == null) return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IAuthService) return (IAuthService) iin;
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// Answers a query for the descriptor. This is the only case here that writes to the
			// reply.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}

			case TRANSACTION_registerCallback: {
				// enforceInterface throws SecurityException on a token mismatch, before any field
				// is read.
				data.enforceInterface(DESCRIPTOR);
				String pkgname = data.readString();
				// A null binder in the parcel becomes a null callback, which the implementation
				// receives as it is.
				IAuthServiceCallback callback = IAuthServiceCallback.Stub.asInterface(data.readStrongBinder());
				this.registerCallback(pkgname, callback);
				return true;
			}

			case TRANSACTION_unregisterCallback: {
				data.enforceInterface(DESCRIPTOR);
				String pkgname = data.readString();
				IAuthServiceCallback callback = IAuthServiceCallback.Stub.asInterface(data.readStrongBinder());
				this.unregisterCallback(pkgname, callback);
				return true;
			}

			case TRANSACTION_requireAuthenticate: {
				data.enforceInterface(DESCRIPTOR);
				String pkgname = data.readString();
				this.requireAuthenticate(pkgname);
				return true;
			}

			// Unknown codes go to Binder, which handles the system's own codes and returns false
			// for the rest.
			default: return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements IAuthService {

			private IBinder mRemote;

			Proxy(IBinder obj) {
				this.mRemote = obj;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void registerCallback(String pkgname, IAuthServiceCallback callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(pkgname);
					_data.writeStrongBinder((callback != null ? callback.asBinder() : null));
					// FLAG_ONEWAY with no reply parcel makes the call return at once, so the
					// caller neither waits for the service nor sees exceptions thrown there.
					mRemote.transact(TRANSACTION_registerCallback, _data, null, FLAG_ONEWAY);
				} finally {
					// Recycled in finally, so the pooled Parcel is returned even when transact
					// throws.
					_data.recycle();
				}
			}

			@Override
			public void unregisterCallback(String pkgname, IAuthServiceCallback callback) throws RemoteException {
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
			public void requireAuthenticate(String pkgname) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(pkgname);
					mRemote.transact(TRANSACTION_requireAuthenticate, _data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
		}
	}
}
