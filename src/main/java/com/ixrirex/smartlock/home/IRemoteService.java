/*
 * Defines a Binder interface to another process, which receives key/value strings through
 * setParams and sendParams and takes client listeners through registerCallback and
 * unregisterCallback. A client turns a received IBinder into this interface with Stub.asInterface
 * and calls it like a local object. Proxy writes the interface token and arguments into a Parcel,
 * transacts with a numbered code and rethrows any exception the other side reports. On the
 * receiving side, Stub.onTransact checks the token, reads the arguments back in the same order and
 * calls the implementation. When the remote side does not handle a code, the call goes to the
 * fallback set once through setDefaultImpl.
 */
package com.ixrirex.smartlock.home;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/*
* aidl 通信的 server -> client 连接
* 定义了服务端提供的接口
* */
public interface IRemoteService extends IInterface {
    /**
     * Binder-side base for this interface. Transaction codes 1 to 4 are the wire contract with the
     * other process, so the constants, the case labels and the proxy's transact codes must stay
     * identical.
     */
    public static abstract class Stub extends Binder implements IRemoteService {
        /**
         * This is also the name answered for INTERFACE_TRANSACTION and by
         * Proxy.getInterfaceDescriptor, so a peer can check which interface a binder speaks.
         */
        private static final String DESCRIPTOR = "com.ixrirex.smartlock.home.IRemoteService";
        /**
         * Codes start at 1 because Binder reserves FIRST_CALL_TRANSACTION, which is 1, up to
         * LAST_CALL_TRANSACTION for user calls. A new method takes the next free number on both
         * sides.
         */
        public static final int TRANSACTION_setParams = 1;
        public static final int TRANSACTION_sendParams = 2;
        public static final int TRANSACTION_unregisterCallback = 3;
        public static final int TRANSACTION_registerCallback = 4;

        /**
         * Registers this object under the descriptor so a caller in the same process gets it back
         * from queryLocalInterface.
         */
        public Stub() {
            this.attachInterface(this, "com.ixrirex.smartlock.home.IRemoteService");
        }

        /**
         * Returns null for a null binder. In the same process it returns the local object and no
         * parcelling happens; otherwise it wraps the binder in a Proxy.
         */
        public static IRemoteService asInterface(IBinder binder) {
            if(binder == null) {
                return null;
            } else {
                IInterface iface = binder.queryLocalInterface("com.ixrirex.smartlock.home.IRemoteService");
                // A local object registered under this descriptor but not of this type still gets
                // a Proxy, whose transact then reaches its onTransact directly.
                return (iface != null && iface instanceof IRemoteService?
                        (IRemoteService)iface: new IRemoteService.Stub.Proxy(binder));
            }
        }

        /**
         * Returns null until setDefaultImpl succeeds; every Proxy asks here before falling back.
         */
        public static IRemoteService getDefaultImpl() {
            return IRemoteService.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Can be set only once; a second call throws even with null. A null argument returns false
         * and leaves the fallback unset.
         */
        public static boolean setDefaultImpl(IRemoteService impl) {
            if(IRemoteService.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if(impl != null) {
                IRemoteService.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Every descriptor literal here must equal DESCRIPTOR; enforceInterface throws
         * SecurityException when the caller's token differs.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Unknown codes go to Binder.onTransact, which answers its own system codes and
            // returns false otherwise, and the Proxy reads false as unhandled.
            switch(code) {
                case TRANSACTION_setParams:
                    data.enforceInterface("com.ixrirex.smartlock.home.IRemoteService");
                    // Java evaluates arguments left to right, so the first string read is the key,
                    // matching the proxy's write order.
                    this.setParams(data.readString(), data.readString());
                    // If setParams throws a runtime exception such as SecurityException or
                    // IllegalArgumentException, this line is skipped and Binder writes the
                    // exception into the reply, where the caller's readException throws it again.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendParams:
                    data.enforceInterface("com.ixrirex.smartlock.home.IRemoteService");
                    // Same layout as setParams: token, key string, value string.
                    this.sendParams(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface("com.ixrirex.smartlock.home.IRemoteService");
                    // A null binder from the caller becomes a null listener, so implementations
                    // must accept null.
                    this.unregisterCallback(IClientListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface("com.ixrirex.smartlock.home.IRemoteService");
                    // Same layout as unregisterCallback: the token, then one strong binder, which
                    // may be null.
                    this.registerCallback(IClientListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                // This code replies with the descriptor only; no interface check and no exception
                // header.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.ixrirex.smartlock.home.IRemoteService");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            // A Stub is its own binder, so asBinder on a local object returns the object that
            // onTransact runs on.
            return this;
        }

        /**
         * Client side: packs arguments in the exact order onTransact reads them, so the two must
         * change together.
         */
        public static class Proxy implements IRemoteService {
            /**
             * The other process's binder; every call goes out through its transact.
             */
            private IBinder mRemote;
            /**
             * This is static, so one fallback serves every Proxy in the process.
             * Stub.setDefaultImpl writes it and Stub.getDefaultImpl reads it.
             */
            public static IRemoteService sDefaultImpl;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                // Returns the remote binder rather than this proxy, so handing the interface on
                // sends the original binder.
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                // Answers from the constant without a round trip to the other process.
                return "com.ixrirex.smartlock.home.IRemoteService";
            }

            public void setParams(String key, String value) throws RemoteException {
                // data carries the request, and reply receives the exception header that
                // onTransact writes.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    // The token must be written first, since enforceInterface in onTransact reads
                    // it before any argument.
                    data.writeInterfaceToken("com.ixrirex.smartlock.home.IRemoteService");
                    data.writeString(key);
                    data.writeString(value);
                    // Flags 0 make this a blocking two-way call; the caller waits for the remote
                    // method to return.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setParams, data, reply, 0);
                    // False means the remote did not handle the code. The call then goes to the
                    // default implementation if one is set; otherwise readException still runs on
                    // the empty reply.
                    if(!_status && IRemoteService.Stub.getDefaultImpl() != null) {
                        IRemoteService.Stub.getDefaultImpl().setParams(key, value);
                        return;
                    }

                    // Rethrows any exception the remote side wrote with its reply.
                    reply.readException();
                } finally {
                    // Runs on the early return as well, so both pooled parcels are always
                    // recycled.
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Same steps as setParams; only the transaction code and the fallback method differ.
             */
            public void sendParams(String key, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.ixrirex.smartlock.home.IRemoteService");
                    data.writeString(key);
                    data.writeString(value);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_sendParams, data, reply, 0);
                    if(!_status && IRemoteService.Stub.getDefaultImpl() != null) {
                        IRemoteService.Stub.getDefaultImpl().sendParams(key, value);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Same steps again, with the listener's binder in place of the two strings.
             */
            public void unregisterCallback(IClientListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.ixrirex.smartlock.home.IRemoteService");
                    // A null listener is sent as a null binder rather than rejected here.
                    data.writeStrongBinder(listener != null?listener.asBinder(): null);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_unregisterCallback, data, reply, 0);
                    if(!_status && IRemoteService.Stub.getDefaultImpl() != null) {
                        // The fallback gets the original listener object, not its binder.
                        IRemoteService.Stub.getDefaultImpl().unregisterCallback(listener);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Mirrors unregisterCallback with its own transaction code.
             */
            public void registerCallback(IClientListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.ixrirex.smartlock.home.IRemoteService");
                    data.writeStrongBinder(listener != null?listener.asBinder(): null);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_registerCallback, data, reply, 0);
                    if(!_status && IRemoteService.Stub.getDefaultImpl() != null) {
                        IRemoteService.Stub.getDefaultImpl().registerCallback(listener);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }

    }

    /**
     * Fallback that does nothing; asBinder returns null because no process backs it.
     */
    class DefaultImpl implements IRemoteService {
        public DefaultImpl() {
        }

        public IBinder asBinder() {
            return null;
        }

        /**
         * Drops the key and value, and the caller can't tell the fallback ran instead of the
         * remote side.
         */
        public void setParams(String key, String value) throws RemoteException {
        }

        public void sendParams(String key, String value) throws RemoteException {
        }

        /**
         * Accepts null, which the proxy passes through unchanged.
         */
        public void unregisterCallback(IClientListener listener) throws RemoteException {
        }

        public void registerCallback(IClientListener listener) throws RemoteException {
        }
    }


    /**
     * Every method declares RemoteException because a proxied call can fail in the binder layer,
     * for example with DeadObjectException once the other process has died.
     */
    void registerCallback(IClientListener listener) throws RemoteException;

    /**
     * Either string may be null, since Parcel.writeString accepts null and readString gives it
     * back.
     */
    void setParams(String key, String value) throws RemoteException;

    /**
     * Takes the same arguments as setParams but has its own code, so the other side can tell the
     * two calls apart.
     */
    void sendParams(String key, String value) throws RemoteException;

    void unregisterCallback(IClientListener listener) throws RemoteException;
}
