package com.weltetia.android.push;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.midalio.android.fate_it.net.api.ApiClient;

/**
 * Settings of the message poll: the IM protocol values of the signed-in user (handed to
 * ChatService as the "protocol" extra) and the values RequestSigner and PollingManager read.
 */
public class PushConfig {

    /**
     * The protocol the running ChatService works with.
     */
    public static Protocol protocol;

    /**
     * What the /ping request uses: scheme and host[:port] of the server address, and the uid,
     * protocol and sign versions and token it is signed with.
     */
    public static class Settings {
        public static String scheme = Uri.parse(ApiClient.getServerUrl()).getScheme();
        public static String host = hostOf(ApiClient.getServerUrl());
        public static String uid = "";
        public static String protoVer = "";
        public static String signVer = "";
        public static String token = "";

        /**
         * Takes the signing values from a protocol.
         */
        public static void load(Protocol protocol) {
            if (protocol == null) {
                return;
            }
            uid = protocol.uid;
            protoVer = protocol.protoVer;
            signVer = protocol.signVer;
            token = protocol.imToken;
        }

        private static String hostOf(String url) {
            Uri uri = Uri.parse(url);
            return uri.getPort() > 0 ? uri.getHost() + ":" + uri.getPort() : uri.getHost();
        }
    }

    /**
     * The IM config of a user: domain, uid, protocol version, sign version and token.
     */
    public static class Protocol implements Parcelable {
        public String domain = "";
        public String uid = "";
        public String protoVer = "";
        public String signVer = "";
        public String imToken = "";

        public Protocol() {
        }

        protected Protocol(Parcel in) {
            domain = in.readString();
            uid = in.readString();
            protoVer = in.readString();
            signVer = in.readString();
            imToken = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(domain);
            dest.writeString(uid);
            dest.writeString(protoVer);
            dest.writeString(signVer);
            dest.writeString(imToken);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Protocol> CREATOR = new Creator<Protocol>() {
            @Override
            public Protocol createFromParcel(Parcel in) {
                return new Protocol(in);
            }

            @Override
            public Protocol[] newArray(int size) {
                return new Protocol[size];
            }
        };
    }
}
