/*
 * Carries the sign-in answer back across processes and is built the same way as IAuthService. The
 * side that asked extends Stub and receives onAuthenticateResult, while the answering side holds a
 * Proxy from asInterface. The call is one-way, so the answering side neither waits nor learns
 * whether the answer arrived.
 */
package com.dradador.papnb.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The answer AuthService sends back: whether a user is logged in to this app,
 * and under which name (null when none is).
 */
public interface IAuthServiceCallback extends IInterface {

	public void onAuthenticateResult(boolean authenticated, String username) throws RemoteException;

	public static abstract class Stub extends Binder implements IAuthServiceCallback {

		private static final String DESCRIPTOR = "com.dradador.papnb.auth.IAuthServiceCallback";

		static final int TRANSACTION_onAuthenticateResult = (IBinder.FIRST_CALL_TRANSACTION + 0);

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null; a binder from this same process yields the Stub itself, so no
		 * parcelling happens.
		 */
		public static IAuthServiceCallback asInterface(IBinder obj) {
			if (obj == null) return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IAuthServiceCallback) return (IAuthServiceCallback) iin;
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

			case TRANSACTION_onAuthenticateResult: {
				data.enforceInterface(DESCRIPTOR);
				// The boolean travels as an int, and any non-zero value reads as true, which
				// matches the 1 or 0 the Proxy writes.
				boolean authenticated = data.readInt() != 0;
				String username = data.readString();
				this.onAuthenticateResult(authenticated, username);
				return true;
			}

			default: return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements IAuthServiceCallback {

			private IBinder mRemote;

			Proxy(IBinder obj) {
				this.mRemote = obj;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void onAuthenticateResult(boolean authenticated, String username) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Fields are written in the order onTransact reads them: the token, the int
					// flag, then the name, which may be null.
					_data.writeInt(authenticated ? 1 : 0);
					_data.writeString(username);
					mRemote.transact(TRANSACTION_onAuthenticateResult, _data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
		}
	}
}
