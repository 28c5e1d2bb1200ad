/*
 * Declares the binder interface through which a client hands its observer binder to ChatService,
 * with a stub for the service side and a proxy for the client side. The client calls attachService
 * on the object asInterface returns. Across processes, the proxy marshals the binder into
 * transaction 1, and the stub's onTransact unpacks it and calls the service's attachService. Both
 * sides must use the same descriptor string and code.
 */
package com.weltetia.android.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ChatServiceBinder extends IInterface {

    void attachService(IBinder iObserver) throws RemoteException;

    static abstract class ServiceStub extends Binder implements ChatServiceBinder {

        public ServiceStub() {
            attachInterface(this, "com.weltetia.android.service.IChatService");
        }

        /**
         * In the same process, queryLocalInterface returns the stub itself, so calls go straight
         * through. Otherwise a proxy wraps the remote binder. A null binder gives null.
         */
        public static ChatServiceBinder asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface anInterface = iBinder.queryLocalInterface("com.weltetia.android.service.IChatService");
            if (anInterface != null && anInterface instanceof ChatServiceBinder) {
                return (ChatServiceBinder) anInterface;
            } else {
                return new ServiceProxy(iBinder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {

                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString("com.weltetia.android.service.IChatService");
                    return true;
                }

                case 1: {
                    // enforceInterface rejects a parcel whose leading token is not this
                    // descriptor, which is the token the proxy writes first.
                    data.enforceInterface("com.weltetia.android.service.IChatService");
                    IBinder _arg0 = data.readStrongBinder();
                    this.attachService(_arg0);
                    // writeNoException lets the proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                }
            }

            return super.onTransact(code, data, reply, flags);
        }

        private static class ServiceProxy implements ChatServiceBinder {

            private IBinder remote;

            ServiceProxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public void attachService(IBinder iObserver) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.weltetia.android.service.IChatService");
                    data.writeStrongBinder(iObserver);

                    // Flags 0 makes the call synchronous, so the caller waits until the service
                    // has stored the observer. readException rethrows an exception that the stub
                    // reported.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact throws.
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
