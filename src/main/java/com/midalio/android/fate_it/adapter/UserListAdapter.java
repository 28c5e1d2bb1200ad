/*
 * Shows UserInfo rows in one of two modes; mode 1 adds a formatted distance and requires a VIP
 * level above 0 before a profile can be opened. The adapter keeps its own list, which setUsers
 * replaces, addUsers extends and clearUsers empties, each followed by a full notifyDataSetChanged.
 * Each holder remembers the user it last bound, so the row click opens that user's
 * UserInfoActivity with the uid and nickname. The greet button appears only when the VIP level is
 * 0. A tap on it shows the upgrade dialog unless the level is above 0; otherwise it styles the row
 * as greeted and sends a greeting through ChatManager.
 */
package com.midalio.android.fate_it.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.ChatMessageResponse;
import com.midalio.android.fate_it.bean.UserInfo;
import com.midalio.android.fate_it.manager.ChatManager;
import com.midalio.android.fate_it.ui.ConfirmDialog;
import com.midalio.android.fate_it.ui.UserInfoActivity;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.ui.mine.MyYCoinActivity;
import com.midalio.android.fate_it.utils.CommonUtil;
import com.midalio.android.fate_it.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A value of 1 turns on the distance display and the VIP gate in openUserProfile; any other
     * value hides the distance views.
     */
    private int mode = 0;
    /**
     * Entries are copied in from callers' lists, so later changes to a caller's list do not affect
     * what is shown.
     */
    private List<UserInfo> users = new ArrayList<>();
    private Context context;

    public UserListAdapter(int mode, Context context) {
        this.mode = mode;
        this.context = context;
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        private TextView statusText;
        private LinearLayout greetLayout;
        private TextView greetText;

        /**
         * The user most recently bound to this holder. The click listener attached once in
         * bindViews reads this field, so a recycled row opens whichever user it currently shows.
         */
        private UserInfo user;
        private ImageView avatarImage;
        private TextView nicknameText;
        private TextView badgeText;
        private ImageView hiddenIcon;
        private TextView ageText;
        private TextView heightText;
        private TextView sexText;
        private TextView distanceText;
        private TextView tagText;
        private TextView timeText;
        private LinearLayout infoLayout;
        private LinearLayout tagsLayout;
        private ImageView distanceIcon;

        public UserViewHolder(View view) {
            super(view);
            bindViews(view);
        }

        /**
         * Called once per holder from the constructor. View lookups and the row click listener are
         * set up here; everything that depends on a particular user is set in bind.
         */
        public View bindViews(View view) {
            avatarImage = (ImageView) view.findViewById(R.id.mj);
            nicknameText = (TextView) view.findViewById(R.id.a14);
            badgeText = (TextView) view.findViewById(R.id.a18);
            hiddenIcon = (ImageView) view.findViewById(R.id.k0);
            hiddenIcon.setVisibility(View.GONE);
            ageText = (TextView) view.findViewById(R.id.a10);
            heightText = (TextView) view.findViewById(R.id.a13);
            sexText = (TextView) view.findViewById(R.id.a11);
            tagText = (TextView) view.findViewById(R.id.a17);
            distanceText = (TextView) view.findViewById(R.id.a12);
            timeText = (TextView) view.findViewById(R.id.a1e);
            greetLayout = (LinearLayout) view.findViewById(R.id.op);
            greetText = (TextView) view.findViewById(R.id.a15);
            tagsLayout = (LinearLayout) view.findViewById(R.id.oo);
            infoLayout = (LinearLayout) view.findViewById(R.id.rs);
            distanceIcon = (ImageView) view.findViewById(R.id.mh);
            statusText = (TextView) view.findViewById(R.id.a16);
            view.findViewById(R.id.mi).setVisibility(View.GONE);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUserProfile(view, UserViewHolder.this.user);
                }
            });
            return view;
        }


        public void bind(UserInfo info, int i) {
            this.user = info;
            String avatar = info.getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                com.squareup.picasso.Picasso.with(avatarImage.getContext()).load(avatar).config(Bitmap.Config.RGB_565).placeholder(R.drawable.o3)
                        .resizeDimen(R.dimen.a1, R.dimen.a1).into(avatarImage);
            } else {
                com.squareup.picasso.Picasso.with(avatarImage.getContext()).cancelRequest(avatarImage);
                avatarImage.setImageResource(R.drawable.o3);
            }
            nicknameText.setText(info.getNickname());
            badgeText.setVisibility(View.GONE);
            tagText.setSelected(true);
            this.ageText.setText(info.getAge() + "岁");
            heightText.setText(info.getHeight() + "cm");
            String tagList = info.getTagList();
            // Padding is reset first because a recycled row may still carry the 8dp top padding
            // from an earlier user who had no tags.
            infoLayout.setPadding(0, 0, 0, 0);
            if (TextUtils.isEmpty(tagList)) {
                infoLayout.setPadding(0, DensityUtil.dpToPx(infoLayout.getContext(), 8.0F), 0, 0);
                tagsLayout.setVisibility(View.GONE);
            } else {
                tagsLayout.setVisibility(View.VISIBLE);
            }
            tagText.setText(info.getTagList());
            if (mode == 1) {
                // The value is read as kilometres. For example, 0.03 gives "50米内", 0.3 gives
                // "300m", 2.5 gives "2.5km" and 12.7 gives "12km" (truncated). A non-numeric
                // string throws NumberFormatException.
                float distance = Float.parseFloat(info.getDistance());
                if (distance <= 0.05) {
                    distanceText.setText("50米内");
                } else if (distance < 1 && distance > 0.05) {
                    distanceText.setText(((int) (distance * 1000)) + "m");
                } else if (distance >= 1 && distance < 10) {
                    distanceText.setText(distance + "km");
                } else {
                    distanceText.setText(((int) distance) + "km");
                }
                distanceIcon.setVisibility(View.VISIBLE);
            } else {
                distanceText.setVisibility(View.GONE);
                distanceIcon.setVisibility(View.GONE);
            }
            timeText.setText(info.getTimeDes());

            // A nonzero VIP level shows the time text and hides the greet button; a level of 0
            // does the reverse.
            if (UserManager.getInstance().getVipLevel() != 0) {
                greetLayout.setVisibility(View.GONE);
                timeText.setVisibility(View.VISIBLE);
            } else {
                timeText.setVisibility(View.GONE);
                greetLayout.setVisibility(View.VISIBLE);
            }
            // The listener is replaced on every bind and captures this bind's info. A tap shows
            // the dialog when the VIP level is not above 0, does nothing when the user was already
            // greeted, and otherwise styles the row as greeted before sending.
            greetLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isLoggedIn()) {
                        showVipUpgradeDialog(context, "");
                        return;
                    }
                    if (info.is_sayHi() == 1) {
                        return;
                    }
                    setGreetedState();
                    sayHi(v, user);
                }
            });
            // The row is restyled from the stored flag so that a recycled row does not keep the
            // greeted look of its previous user.
            updateGreetState(info);
        }

        private void updateGreetState(UserInfo info) {
            if (info.is_sayHi() == 1) {
                greetLayout.setBackgroundResource(R.drawable.v);
                greetText.setTextColor(greetText.getResources().getColor(R.color.dp));
                statusText.setTextColor(statusText.getResources().getColor(R.color.ay));
            } else {
                greetLayout.setBackgroundResource(R.drawable.w);
                greetText.setTextColor(greetText.getResources().getColor(R.color.dx));
                statusText.setTextColor(statusText.getResources().getColor(R.color.b6));
            }
        }

        /**
         * Applies the same styling as the greeted branch of updateGreetState, immediately on tap
         * and before any reply arrives.
         */
        private void setGreetedState() {
            greetLayout.setBackgroundResource(R.drawable.v);
            greetText.setTextColor(greetText.getResources().getColor(R.color.dp));
            statusText.setTextColor(statusText.getResources().getColor(R.color.ay));
        }
    }

    private void openUserProfile(View view, UserInfo info) {
        Context context = view.getContext();
        // Only mode 1 gates opening a profile on a VIP level above 0.
        if (mode == 1 && !isLoggedIn()) {
            showVipUpgradeDialog(context, "");
            return;
        }
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("uid", info.getUid());
        intent.putExtra("nickname", info.getNickname());
        context.startActivity(intent);
    }

    private void sayHi(View view, UserInfo info) {
        // The flag is set before the request is sent, and the failure callback only shows a toast,
        // so the item stays marked as greeted either way and later taps are ignored.
        info.setIs_sayHi(1);
        ChatManager.getInstance()
                .sayHello(Long.parseLong(info.getUid()), "", new ChatManager.SendListener() {
                    @Override
                    public void onFailure(ChatMessage chatMessage, int code, String msg) {
                        ToastUtils.show("打招呼失败");
                    }

                    @Override
                    public void onSuccess(ChatMessageResponse response) {
                        ToastUtils.show("打招呼成功");
                    }
                });
    }

    /**
     * Returns true only for a VIP level above 0, and serves as the gate for both profile opening
     * and greeting.
     */
    private boolean isLoggedIn() {
        return UserManager.getInstance().getVipLevel() > 0;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.dm, viewGroup, false);
        return new UserViewHolder(view);
    }

    /**
     * Shows the VIP notice from the common config when it is non-null, and falls back to msg
     * otherwise. The positive button opens MyYCoinActivity with the extra "from" set to true and
     * then dismisses the dialog; the negative button only closes it.
     */
    public void showVipUpgradeDialog(final Context context, String msg) {
        new ConfirmDialog.DialogBuilder(context)
                .setCancelable(true)
                .setMessage(CommonUtil.getCommonConfig().getVipnotice() != null ? CommonUtil.getCommonConfig().getVipnotice() : msg)
                .setNegativeButton("继续转转", null)
                .setPositiveButton("华丽升级", (dialog, which) -> {
                    Intent intent = new Intent(context, MyYCoinActivity.class);
                    intent.putExtra("from", true);
                    context.startActivity(intent);
                    dialog.dismiss();
                }).create().show();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((UserViewHolder) viewHolder).bind(this.users.get(i), i);
    }

    /**
     * A null argument leaves the list empty, and the change is still announced.
     */
    public void setUsers(List<UserInfo> users) {
        this.users.clear();
        if (users != null) {
            this.users.addAll(users);
        }
        notifyDataSetChanged();
    }

    /**
     * A null argument adds nothing, but notifyDataSetChanged still runs.
     */
    public void addUsers(List<UserInfo> users) {
        if (users != null) {
            this.users.addAll(users);
        }
        notifyDataSetChanged();
    }

    public void clearUsers() {
        this.users.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so changes made through it are not displayed until one of
     * the notifying methods runs.
     */
    public List<UserInfo> getUsers() {
        return users;
    }

    public int getUserCount() {
        return getItemCount();
    }
}
