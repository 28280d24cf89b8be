/*
 * Defines a one-method Binder callback in the pattern AIDL generates. Stub is the receiving side
 * and turns incoming transactions into notifyListener calls. Proxy is the calling side and packs
 * each call into a Parcel sent through a remote IBinder. asInterface picks between them, returning
 * the local object in the same process and a Proxy otherwise. A static default implementation,
 * settable once through setDefaultImpl, runs when the remote side does not handle the call.
 * EmptyClientListener does nothing.
 */
package com.ixrirex.smartlock.home;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IClientListener extends IInterface {
    void notifyListener() throws RemoteException;

    public abstract static class Stub extends Binder implements IClientListener {
        private static final String DESCRIPTOR = "com.ixrirex.smartlock.home.IClientListener";
        /**
         * The value 1 equals IBinder.FIRST_CALL_TRANSACTION, the lowest code free for user calls.
         * Proxy and onTransact must use the same code.
         */
        public static final int TRANSACTION_notifyListener = 1;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface return it to
            // callers in the same process, so asInterface skips the Proxy.
            this.attachInterface(this, "com.ixrirex.smartlock.home.IClientListener");
        }

        public static IClientListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.ixrirex.smartlock.home.IClientListener");
                return (localInterface != null && localInterface instanceof IClientListener ? (IClientListener)localInterface : new IClientListener.Stub.Proxy(binder));
            }
        }

        public static IClientListener getDefaultImpl() {
            return IClientListener.Stub.Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IClientListener impl) {
            // Throws once a default is set, even if impl is null. A null impl only returns false.
            // For example, passing null and then a listener sets the listener, and a third call
            // throws.
            if (IClientListener.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                IClientListener.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Binder.INTERFACE_TRANSACTION: answer with the interface descriptor
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.ixrirex.smartlock.home.IClientListener");
                    return true;
                case TRANSACTION_notifyListener:
                    // Checks the interface token written by writeInterfaceToken and rejects
                    // parcels meant for another interface.
                    data.enforceInterface("com.ixrirex.smartlock.home.IClientListener");
                    this.notifyListener();
                    // Writes the no-exception header that readException in Proxy consumes.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IClientListener {
            private IBinder mRemote;
            public static IClientListener sDefaultImpl;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void notifyListener() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.ixrirex.smartlock.home.IClientListener");
                    // Flags 0 make this a blocking two-way call. transact returns false when the
                    // code was not handled, and only then does the default implementation run
                    // locally.
                    if (!this.mRemote.transact(Stub.TRANSACTION_notifyListener, data, reply, 0) && IClientListener.Stub.getDefaultImpl() != null) {
                        IClientListener.Stub.getDefaultImpl().notifyListener();
                        return;
                    }

                    // Rethrows any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // The Parcels are returned to the pool in finally, so this also happens on the
                    // early return and when an exception is thrown.
                    reply.recycle();
                    data.recycle();
                }

            }

            public String getInterfaceDescriptor() {
                return "com.ixrirex.smartlock.home.IClientListener";
            }
        }
    }

    public static class EmptyClientListener implements IClientListener {
        @Override
        public void notifyListener() throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // This listener has no Binder object behind it, so asBinder returns null.
            return null;
        }
    }
}
