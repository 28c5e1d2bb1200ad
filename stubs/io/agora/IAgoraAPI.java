// Stand-in for Agora signalling's IAgoraAPI: the client's callback interface.
package io.agora;

public interface IAgoraAPI {

    interface ICallBack {
        void onLoginSuccess(int uid, int fd);

        void onLoginFailed(int ecode);

        void onError(String name, int ecode, String desc);

        void onReconnecting(int nretry);

        void onQueryUserStatusResult(String name, String status);

        void onUserAttrAllResult(String account, String value);

        void onChannelJoined(String channelID);

        void onChannelJoinFailed(String channelID, int ecode);

        void onChannelLeaved(String channelID, int ecode);

        void onChannelUserLeaved(String account, int uid);

        void onMessageChannelReceive(String channelID, String account, int uid, String msg);

        void onInviteReceived(String channelID, String account, int uid, String extra);

        void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra);

        void onInviteRefusedByPeer(String channelID, String account, int uid, String extra);

        void onInviteFailed(String channelID, String account, int uid, int ecode, String extra);

        void onInviteEndByPeer(String channelID, String account, int uid, String extra);
    }
}
