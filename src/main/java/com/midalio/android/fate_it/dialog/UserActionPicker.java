/*
 * Builds a picker of actions on another user in a chat room. It shows that user's role title,
 * avatar, level logo and gender icon, and offers vote, follow or unfollow, gift, elope request,
 * report and close. Each action calls an ApiClient endpoint with the current user's uid and fields
 * of otherRoom. The matching ResponseListener casts the plain Object response to the expected bean
 * before handling it. The follow flag and its icon and text are loaded from the user-detail
 * endpoint once createView has assigned the views, and again after every follow toggle. Follow,
 * gift and elope are each gated by the two users' gender ids.
 */
package com.midalio.android.fate_it.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.ChannelMsg;
import com.midalio.android.fate_it.bean.ElopeBean;
import com.midalio.android.fate_it.bean.OtherDetail;
import com.midalio.android.fate_it.bean.RoomInfo;
import com.midalio.android.fate_it.bean.VoteBean;
import com.midalio.android.fate_it.call.AgoraManager;
import com.midalio.android.fate_it.call.GiftUi;
import com.midalio.android.fate_it.call.YCoinManager;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.ui.ReportActivity;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.custom.background.ShapeDrawableBuilder;
import com.midalio.android.fate_it.ui.custom.background.StateSelectorBuilder;
import com.midalio.android.fate_it.ui.custom.picker.PickerDialog;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.AnimUtils;
import com.midalio.android.fate_it.utils.JsonUtils;

import java.util.HashMap;

public class UserActionPicker extends PickerDialog<View> {

    /**
     * Called after the server accepts an elope request, letting the owner of this picker react;
     * the instance passed in must be non-null by the time a response arrives.
     */
    public interface ElopeCallback {
        void onElopeSent();
    }

    private View contentView;
    private Activity activity;
    private RoomInfo otherRoom;
    private RoomInfo myRoom;
    /**
     * Follow state last read from the server; it is false until refreshFollowState answers, so a
     * tap before then sends a follow request.
     */
    private boolean following;
    /**
     * followIcon and followText are only assigned in createView, so refreshFollowState must not
     * update them before createView has run.
     */
    private ImageView followIcon;
    private TextView followText;

    private ElopeCallback elopeCallback;

    public UserActionPicker(Activity activity, RoomInfo myRoom, RoomInfo otherRoom, ElopeCallback elopeCallback) {
        super(activity);

        this.activity = activity;
        this.elopeCallback = elopeCallback;
        this.otherRoom = otherRoom;
        this.myRoom = myRoom;

    }

    /**
     * Packs the sender's side of a chat-channel message from myRoom: gender, seat position, role
     * avatar, player, id and title, and user level, plus the given type and target uid. myRoom and
     * its role must be non-null.
     */
    private ChannelMsg buildChannelMsg(int type, String toUid) {
        ChannelMsg channelMsg = new ChannelMsg();
        ChannelMsg.DataBean dataBean = new ChannelMsg.DataBean();
        channelMsg.setType(type);

        dataBean.setFromUid(UserManager.getInstance().getUser().getUid());
        dataBean.setToUid(toUid);
        dataBean.setGender(myRoom.getGenderId());
        dataBean.setPosition(myRoom.getPos());

        dataBean.setRole(new ChannelMsg.DataBean.RoleBean(
                myRoom.getRole().getAvatar(),
                myRoom.getRole().getPlayer(),
                myRoom.getRole().getRoleId(),
                myRoom.getRole().getTitle()
        ));
        dataBean.setUserLevel(myRoom.getUserlevel());

        channelMsg.setData(dataBean);

        return channelMsg;
    }

    /**
     * Sends the voter's uid, the target as kuid, and the room's themeId and room to
     * kickChatroomUser; the response must be a VoteBean or the cast in onResponse fails.
     */
    private void vote() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid",  UserManager.getInstance().getUser().getUid());
        params.put("kuid",  otherRoom.getUid());
        params.put("themeId", otherRoom.getThemeId());
        params.put("room", otherRoom.getRoom());

        ApiClient.kickChatroomUser(params, new ResponseListener() {
            @Override
            public void onFailure(String code, String message) {
                ToastUtils.show(message);
            }

            public void handleVote(VoteBean obj) {
                // The response can arrive after the host activity has started closing, so no toast
                // or channel message is sent then.
                if(activity.isFinishing()){
                    return;
                }

                if(obj == null) {
                    return;
                }

                // enough votes collected: announce it on the room's chat channel
                if (obj.getKtimes() >= 3) {
                    // With ktimes 3 or more, a type-1 message naming the target uid goes to the
                    // room's tkchat channel; with ktimes 2, only the confirmation toast appears.
                    String msg1 = JsonUtils.toJson(buildChannelMsg(1, otherRoom.getUid()));
                    AgoraManager.getInstance().sendMessage(otherRoom.getTkchat(), msg1);
                } else {
                    ToastUtils.show("投票成功！");
                }
            }

            public void handleAsyncVote(VoteBean obj) {

            }

            @Override
            public void onResponse(Object o) {
                handleVote((VoteBean) o);
            }

            @Override
            public void onAsyncResponse(Object o) {
                handleAsyncVote((VoteBean) o);
            }
        });

    }

    /**
     * Sends "true" to follow and "false" to unfollow. The reply string is ignored and the state is
     * re-read from the server instead, and on failure nothing changes, so the icon keeps its
     * previous state.
     */
    private void toggleFollow(boolean isFollow) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("otheruid", otherRoom.getUid());
        params.put("type", isFollow ? "true" : "false");

        ApiClient.follow(params, new ResponseListener() {
            @Override
            public void onFailure(String code, String message) {

            }

            public void handleFollow(String obj) {
                refreshFollowState();
            }

            public void handleAsyncFollow(String obj) {

            }

            @Override
            public void onResponse(Object o) {
                handleFollow((String) o);
            }

            @Override
            public void onAsyncResponse(Object o) {
                handleAsyncFollow((String) o);
            }
        });
    }

    /**
     * fuid is the current user and tuid the target; the room's themeId and room scope the request.
     */
    private void requestElope() {
        HashMap<String, String> params = new HashMap<>();
        params.put("fuid", UserManager.getInstance().getUser().getUid());
        params.put("tuid", otherRoom.getUid());
        params.put("themeId", otherRoom.getThemeId());
        params.put("room", otherRoom.getRoom());

        ApiClient.preElope(params, new ResponseListener() {
            @Override
            public void onFailure(String code, String message) {
                ToastUtils.show(message);
            }

            public void handleElope(ElopeBean obj) {
                elopeCallback.onElopeSent();
            }

            public void handleAsyncElope(ElopeBean obj) {

            }

            @Override
            public void onResponse(Object o) {
                handleElope((ElopeBean) o);
            }

            @Override
            public void onAsyncResponse(Object o) {
                handleAsyncElope((ElopeBean) o);
            }
        });
    }

    /**
     * Reads the current uid as a long from UserManager and sends it as text, alongside the
     * target's uid, to fetch the target's detail including its follow flag.
     */
    private void refreshFollowState() {
        final long uid = UserManager.getInstance().getUid();

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        params.put("otheruid", otherRoom.getUid());

        ApiClient.getUserDetail(params, new ResponseListener() {
            @Override
            public void onFailure(String code, String message) {

            }

            public void handleDetail(OtherDetail obj) {
                // View updates stop once isAttached() is false, since the reply may come after the
                // picker's view is gone.
                if (!isAttached()) {
                    return;
                }
                // Only is_follow 1 counts as following; any other value shows the unfollowed icon,
                // text and color.
                following = (obj.getIs_follow() == 1);
                if (following) {
                    followIcon.setImageResource(R.drawable.j_);
                    followText.setText("已关注");
                    followText.setTextColor(activity.getResources().getColor(R.color.a_));
                } else {
                    followIcon.setImageResource(R.drawable.sy);
                    followText.setText("关注");
                    followText.setTextColor(activity.getResources().getColor(R.color.f1));
                }

            }

            public void handleAsyncDetail(OtherDetail obj) {

            }

            @Override
            public void onResponse(Object o) {
                handleDetail((OtherDetail) o);
            }

            @Override
            public void onAsyncResponse(Object o) {
                handleAsyncDetail((OtherDetail) o);
            }
        });

    }

    @Override
    protected View createView() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        contentView = inflater.inflate(R.layout.b5, null);

        ImageView headImageView = (ImageView) contentView.findViewById(R.id.it);
        ImageView levelImageView = (ImageView) contentView.findViewById(R.id.is);
        ImageView closeImageView = (ImageView) contentView.findViewById(R.id.ia);
        followIcon = (ImageView) contentView.findViewById(R.id.ih);
        ImageView reportView = (ImageView) contentView.findViewById(R.id.iv);
        ImageView buyView = (ImageView) contentView.findViewById(R.id.iw);
        TextView voteTextView = (TextView) contentView.findViewById(R.id.a03);
        TextView reportTextView = (TextView) contentView.findViewById(R.id.a2i);
        followText = (TextView) contentView.findViewById(R.id.yx);
        TextView nameTextView = (TextView) contentView.findViewById(R.id.z9);
        ImageView genderView = (ImageView) contentView.findViewById(R.id.ir);

        // The displayed name is the role title from otherRoom, not an account name.
        nameTextView.setText(otherRoom.getRole().getTitle());

        Picasso.with(activity)
                .load(otherRoom.getRole().getAvatar())
                .into(headImageView);
        Picasso.with(activity)
                .load(otherRoom.getUserlevelLogo())
                .into(levelImageView);

        // genderId "1" picks the t0 icon and any other value picks t1; genderId must be non-null
        // or equals throws.
        if (otherRoom.getGenderId().equals("1")) {
            Picasso.with(activity)
                    .load(R.drawable.t0)
                    .into(genderView);
        } else {
            Picasso.with(activity)
                    .load(R.drawable.t1)
                    .into(genderView);
        }

        YCoinManager.getInstance().refreshYCoin();

        // The two shapes differ only in fill color (dd normal, de pressed), share a 32 radius and
        // have no stroke; the selector shows the pressed one while the vote button is held.
        ShapeDrawableBuilder builderNormal = ShapeDrawableBuilder.create()
                .stroke(0, 0, 0, 0)
                .cornerRadius(32f)
                .solidColor(activity.getResources().getColor(R.color.dd));

        ShapeDrawableBuilder builderPressed = ShapeDrawableBuilder.create()
                .stroke(0, 0, 0, 0)
                .cornerRadius(32f)
                .solidColor(activity.getResources().getColor(R.color.de));


        StateSelectorBuilder.create(builderNormal.build())
                .addState(builderPressed.build(), android.R.attr.state_pressed)
                .apply(voteTextView);

        AnimUtils.animateIn(contentView);

        // The picker closes right after the request goes out, so the vote result is reported
        // through a toast or channel message after it has gone.
        voteTextView.setOnClickListener(v -> {
            vote();
            dismissPicker();
        });

        // Following is allowed only between users whose gender ids differ, and the request asks
        // for the opposite of the current following value.
        followIcon.setOnClickListener(v -> {
            if(!UserManager.getInstance().getUser().getGenderId().equals(otherRoom.getGenderId())){
                toggleFollow(!following);
            }else {
                ToastUtils.show("同性之间不能关注！");
            }
        });

        // Despite its name, reportView opens the gift dialog for users of different gender; the
        // picker closes in both branches.
        reportView.setOnClickListener(v -> {
            if(!UserManager.getInstance().getUser().getGenderId().equals(otherRoom.getGenderId())){
                GiftUi.showGiftDialog(activity, otherRoom.getUid());
            }else {
                ToastUtils.show("同性之间不能送礼！");
            }

            dismissPicker();
        });

        // only a male user may ask a female user to elope
        buyView.setOnClickListener(v -> {
            // This needs the current user's genderId to be "1" and the target's to be "2". With
            // isEloped false the request is sent and the picker closes; with isEloped true only a
            // toast appears and the picker stays open.
            if(UserManager.getInstance().getUser().getGenderId().equals("1") && otherRoom.getGenderId().equals("2")){
                if (!myRoom.isEloped()) {
                    requestElope();
                    dismissPicker();
                }else {
                    ToastUtils.show("不能同时请求两个人私奔！");
                }
            }else {
                ToastUtils.show("私奔只能由男方向女方发起！");
            }
        });

        closeImageView.setOnClickListener(v -> dismissPicker());

        // Opens ReportActivity with the target's uid under the "otherUid" extra.
        reportTextView.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("otherUid", otherRoom.getUid());
            intent.setClass(activity, ReportActivity.class);
            activity.startActivity(intent);
            dismissPicker();
        });

        // Called last so that followIcon and followText are already assigned when handleDetail
        // writes to them.
        refreshFollowState();

        return contentView;
    }
}
