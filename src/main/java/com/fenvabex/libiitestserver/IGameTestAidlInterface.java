/*
 * Defines a Binder IPC contract with four calls: two boolean switches and two string lookups, one
 * of which takes a string argument. Stub is the receiving side: onTransact maps each transaction
 * code to the matching abstract method and writes the result into the reply. Proxy is the calling
 * side: it packs the arguments into a Parcel, runs transact, and reads the result back.
 * asInterface chooses between the local Stub and a Proxy. Both sides must use the same order:
 * interface token, then arguments, then an exception header, then the result.
 */
package com.fenvabex.libiitestserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGameTestAidlInterface extends IInterface {
	boolean enableAdmobTestId() throws RemoteException;

	boolean enableHuaweiIapTest() throws RemoteException;

	String getHuaweiAmount() throws RemoteException;

	String getSign(String signStr) throws RemoteException;

	abstract class Stub extends Binder implements IGameTestAidlInterface {
		/**
		 * Interface token. The Proxy writes it into every request and enforceInterface checks it,
		 * so a request carrying a different descriptor is rejected.
		 */
		private static final String DESCRIPTOR = "com.fenvabex.libiitestserver.IGameTestAidlInterface";

		/**
		 * Transaction codes count up from FIRST_CALL_TRANSACTION. Proxy and onTransact must agree
		 * on each number, so renumbering breaks peers built with the old values.
		 */
		static final int TRANSACTION_enableAdmobTestId = IBinder.FIRST_CALL_TRANSACTION;

		static final int TRANSACTION_enableHuaweiIapTest = IBinder.FIRST_CALL_TRANSACTION + 1;

		static final int TRANSACTION_getHuaweiAmount = IBinder.FIRST_CALL_TRANSACTION + 2;

		static final int TRANSACTION_getSign = IBinder.FIRST_CALL_TRANSACTION + 3;

		public Stub() {
			// Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface can
			// hand it back directly when the caller is in the same process.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null. A binder whose local interface is this type is returned as is,
		 * so no marshalling happens. Any other binder is wrapped in a Proxy.
		 */
		public static IGameTestAidlInterface asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IGameTestAidlInterface))) {
				return ((IGameTestAidlInterface) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			String descriptor = DESCRIPTOR;
			switch (code) {
				// Answers the system's descriptor query with DESCRIPTOR.
				case INTERFACE_TRANSACTION: {
					reply.writeString(descriptor);
					return true;
				}
				case TRANSACTION_enableAdmobTestId: {
					// The token sits at the front of the request parcel, so it must be checked and
					// consumed before any argument is read.
					data.enforceInterface(descriptor);
					boolean result = enableAdmobTestId();
					reply.writeNoException();
					// A boolean is sent as an int, 1 or 0. The Proxy treats any nonzero value as
					// true.
					reply.writeInt(((result) ? 1 : 0));
					return true;
				}
				case TRANSACTION_enableHuaweiIapTest: {
					data.enforceInterface(descriptor);
					boolean result = enableHuaweiIapTest();
					reply.writeNoException();
					reply.writeInt(((result) ? 1 : 0));
					return true;
				}
				case TRANSACTION_getHuaweiAmount: {
					data.enforceInterface(descriptor);
					String _result = getHuaweiAmount();
					reply.writeNoException();
					reply.writeString(_result);
					return true;
				}
				case TRANSACTION_getSign: {
					data.enforceInterface(descriptor);
					String _arg0;
					// Reads the single string argument that the Proxy wrote right after the token.
					_arg0 = data.readString();
					String _result = getSign(_arg0);
					reply.writeNoException();
					reply.writeString(_result);
					return true;
				}
			}
			// Codes not handled above go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IGameTestAidlInterface {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public boolean enableAdmobTestId() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 make this a synchronous call that blocks until the reply parcel is
					// filled.
					mRemote.transact(TRANSACTION_enableAdmobTestId, _data, _reply, 0);
					// Consumes the header written by writeNoException. If the remote side reported
					// an exception, it is rethrown here before the result is read.
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					// Both pooled parcels are recycled in finally, so they go back to the pool
					// even when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean enableHuaweiIapTest() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_enableHuaweiIapTest, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String getHuaweiAmount() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getHuaweiAmount, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String getSign(String message) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(message);
					mRemote.transact(TRANSACTION_getSign, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}
}
