/*
 * Declares the callback through which ChatService pushes each handled ChatMessage to a client,
 * using the same stub and proxy pattern as ChatServiceBinder. The client subclasses ObserverStub,
 * implements onChatMessage, and passes the stub's binder to attachService. The service wraps that
 * binder with asInterface and calls onChatMessage, which across processes goes through
 * ObserverProxy as transaction 1. The message travels as a parcelable, so
 * ChatMessage.writeToParcel and ChatMessage.CREATOR must write and read fields in the same order.
 */
package com.weltetia.android.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.midalio.android.fate_it.bean.ChatMessage;

/**
 * ChatService 收到消息时通过 ChatServiceObserver 通知观察者。
 */
public interface ChatServiceObserver extends IInterface {

    void onChatMessage(ChatMessage chatMessage) throws RemoteException;

    static abstract class ObserverStub extends Binder implements ChatServiceObserver {

        public ObserverStub() {
            // This descriptor must match the strings in asInterface, onTransact and the proxy
            // exactly, or enforceInterface rejects the call.
            this.attachInterface(this, "com.weltetia.android.service.IChartServiceObserver");
        }

        public static ChatServiceObserver asInterface(IBinder objectBinder) {

            if (objectBinder == null) {
                return null;
            }
            IInterface anInterface = objectBinder.queryLocalInterface("com.weltetia.android.service.IChartServiceObserver");
            if (anInterface != null && anInterface instanceof ChatServiceObserver) {
                return (ChatServiceObserver) anInterface;
            } else {
                return new ObserverProxy(objectBinder);
            }

        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {

                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.weltetia.android.service.IChartServiceObserver");
                    return true;
                case 1: {
                    data.enforceInterface("com.weltetia.android.service.IChartServiceObserver");
                    ChatMessage _arg0;
                    // A leading int says whether a message follows: 0 gives null, and any other
                    // value means a ChatMessage parcel follows, read with CREATOR.
                    if ((0 != data.readInt())) {
                        _arg0 = ChatMessage.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // Incoming transactions run on a binder thread of the client process, not on
                    // its main thread.
                    this.onChatMessage(_arg0);
                    reply.writeNoException();
                    return true;
                }

            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class ObserverProxy implements ChatServiceObserver {

            private IBinder remote;

            ObserverProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onChatMessage(ChatMessage chatMessage) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.weltetia.android.service.IChartServiceObserver");
                    // Writes 1 followed by the message fields, or only 0 for null, which is the
                    // layout onTransact reads back.
                    if ((chatMessage != null)) {
                        data.writeInt(1);
                        chatMessage.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Synchronous call: the service's handling thread blocks until the client's
                    // onChatMessage returns, and a remote exception comes back through
                    // readException.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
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
