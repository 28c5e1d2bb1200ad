// Stand-in for Agora signalling's NativeAgoraAPI: holds CallBack, a callback that ignores every
// event, to be extended with the events one wants.
package io.agora;

public class NativeAgoraAPI {

    public static class CallBack implements IAgoraAPI.ICallBack {
        @Override
        public void onLoginSuccess(int uid, int fd) {
        }

        @Override
        public void onLoginFailed(int ecode) {
        }

        @Override
        public void onError(String name, int ecode, String desc) {
        }

        @Override
        public void onReconnecting(int nretry) {
        }

        @Override
        public void onQueryUserStatusResult(String name, String status) {
        }

        @Override
        public void onUserAttrAllResult(String account, String value) {
        }

        @Override
        public void onChannelJoined(String channelID) {
        }

        @Override
        public void onChannelJoinFailed(String channelID, int ecode) {
        }

        @Override
        public void onChannelLeaved(String channelID, int ecode) {
        }

        @Override
        public void onChannelUserLeaved(String account, int uid) {
        }

        @Override
        public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
        }

        @Override
        public void onInviteReceived(String channelID, String account, int uid, String extra) {
        }

        @Override
        public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
        }

        @Override
        public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
        }

        @Override
        public void onInviteFailed(String channelID, String account, int uid, int ecode, String extra) {
        }

        @Override
        public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
        }
    }
}
