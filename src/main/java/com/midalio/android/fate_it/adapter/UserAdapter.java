/*
 * RecyclerView adapter for a list of users. Each row shows an avatar, a gender icon, the nickname,
 * age, height, a distance label and a tag line, plus either an online label or a say-hi button.
 * setUsers copies a new list into the adapter's own list and refreshes. onBindViewHolder hands
 * each UserInfo to UserHolder.bind, which also stores it as the holder's current user. Tapping
 * say-hi marks the user, restyles the button and sends a greeting through ChatManager. Tapping the
 * row passes its position to an AdapterView listener.
 */
package com.midalio.android.fate_it.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.ChatMessageResponse;
import com.midalio.android.fate_it.bean.UserInfo;
import com.midalio.android.fate_it.manager.ChatManager;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * The adapter owns this list: setUsers and clear change its contents but never replace the
     * list, so a caller's list is never modified.
     */
    private List<UserInfo> users = new ArrayList<UserInfo>();
    /**
     * The AdapterView listener type is used only for its callback; the one call below passes null
     * as the parent and 0 as the id.
     */
    private AdapterView.OnItemClickListener itemClickListener;

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View views = LayoutInflater.from(parent.getContext()).inflate(R.layout.dm, parent, false);
        // Only one view type exists, so viewType is ignored and every row uses the same layout.
        return new UserHolder(views, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((UserHolder)holder).bind(users.get(position),position);
    }

    class UserHolder extends RecyclerView.ViewHolder {

        private ViewGroup parentGroup;
        /**
         * bind sets this before the row can be clicked. The say-hi listener, created once in
         * initView, reads it, so it acts on the user the row currently shows.
         */
        private UserInfo user;

        private ImageView avatarView;
        private TextView nameView;
        private TextView vipView;
        private ImageView genderView;
        private TextView ageView;
        private TextView heightView;
        private TextView infoView;
        private TextView tagView;
        private TextView distanceView;
        private TextView onlineView;
        private LinearLayout tagsLayout;
        private LinearLayout extraLayout;
        private LinearLayout tagListLayout;
        private LinearLayout sayHiLayout;
        private TextView nicknameView;
        private TextView ageTextView;
        private ImageView levelIconView;

        public UserHolder(View view, ViewGroup parent) {
            super(view);
            parentGroup = parent;
            this.initView(view);
        }

        /**
         * A flag of 1 gives the same style that setSayHiPressed applies, and any other value gives
         * the plain style. Because bind calls this, a recycled row always shows the style of its
         * current user.
         */
        private void updateSayHiState(UserInfo user){
            if(user.is_sayHi()==1){
                sayHiLayout.setBackgroundResource(R.drawable.v);
                nicknameView.setTextColor(nicknameView.getResources().getColor(R.color.dp));
                ageTextView.setTextColor(ageTextView.getResources().getColor(R.color.ay));
            }else{
                sayHiLayout.setBackgroundResource(R.drawable.w);
                nicknameView.setTextColor(nicknameView.getResources().getColor(R.color.dx));
                ageTextView.setTextColor(ageTextView.getResources().getColor(R.color.b6));
            }
        }

        /**
         * Applies the greeted style as soon as the button is tapped, before the send result is
         * known.
         */
        private void setSayHiPressed(){
            sayHiLayout.setBackgroundResource(R.drawable.v);
            nicknameView.setTextColor(nicknameView.getResources().getColor(R.color.dp));
            ageTextView.setTextColor(ageTextView.getResources().getColor(R.color.ay));
        }

        public View initView(View view) {
            avatarView = (ImageView) view
                    .findViewById(R.id.mj);
            nameView = (TextView) view
                    .findViewById(R.id.a14);
            vipView = (TextView) view
                    .findViewById(R.id.a18);
            genderView = (ImageView) view
                    .findViewById(R.id.k0);
            ageView = (TextView) view
                    .findViewById(R.id.a10);
            heightView = (TextView) view
                    .findViewById(R.id.a13);
            infoView = (TextView) view
                    .findViewById(R.id.a11);
            tagView = (TextView) view
                    .findViewById(R.id.a17);
            distanceView = (TextView) view
                    .findViewById(R.id.a12);
            onlineView = (TextView) view.findViewById(R.id.a1e);
            tagsLayout = (LinearLayout) view.findViewById(R.id.oo);
            tagListLayout = (LinearLayout) view.findViewById(R.id.rs);
            // The online label starts hidden; bind shows it only when the signed-in user has a
            // non-zero VIP level.
            onlineView.setVisibility(View.GONE);
            sayHiLayout = (LinearLayout) view.findViewById(R.id.op);
            nicknameView = (TextView) view.findViewById(R.id.a15);
            ageTextView = (TextView) view.findViewById(R.id.a16);
            levelIconView = (ImageView) view.findViewById(R.id.mh);
            extraLayout = (LinearLayout) view.findViewById(R.id.on);

            // This view is hidden here, once per holder, and this adapter never shows it again.
            view.findViewById(R.id.mi).setVisibility(View.GONE);

            sayHiLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A user already greeted (flag 1) ignores taps, so a greeting is sent only
                    // while the flag is not 1.
                    if(user.is_sayHi()==1){
                        return;
                    }
                    setSayHiPressed();
                    sendSayHi(view,user);
                }
            });
            return view;
        }

        public void bind(UserInfo user,final int  position){
            this.user = user;

            String avatar = user.getAvatar();
            if(!TextUtils.isEmpty(avatar)){
                com.squareup.picasso.Picasso.with(avatarView.getContext())
                        .load(avatar).config(Bitmap.Config.RGB_565)
                        .placeholder(R.drawable.o3)
                        .resizeDimen(R.dimen.a1, R.dimen.a1).into(avatarView);
            }else{
                com.squareup.picasso.Picasso.with(avatarView.getContext()).cancelRequest(avatarView);
                avatarView.setImageResource(R.drawable.o3);
            }
            // Gender "2" selects drawable nr; any other value, null included, selects nt.
            genderView.setImageResource("2".equals(user.getGender()) ?
                    R.drawable.nr: R.drawable.nt);
            nameView.setText(user.getNickname());
            tagView.setSelected(true);
            vipView.setVisibility(View.GONE);
            ageView.setText((("3".equals(user.getAge()) ? "23" : user.getAge())) + "岁");
            heightView.setText(user.getHeight()+"cm");
            float distance = Float.parseFloat(user.getDistance());

            // The distance string is parsed as a float in km: 0.03 shows 50米内, 0.5 shows 500m, and
            // 3.5 shows 3.5km. 12.8 shows 12km, because the cast drops the fraction.
            if (distance <= 0.05) {
                distanceView.setText("50米内");
            } else if (distance < 1 && distance > 0.05) {
                distanceView.setText((int)(distance * 1000) + "m");
            } else if (distance >= 1 && distance < 10) {
                distanceView.setText(distance + "km");
            } else {
                distanceView.setText((int) distance + "km");
            }

            onlineView.setText("在线");
            String tag = user.getTagList();
            // Padding is reset first because rows are recycled. An empty tag list then adds 8dp of
            // top padding and hides the tags row, while a non-empty list shows the row with no
            // padding.
            tagListLayout.setPadding(0,0,0,0);
            if (TextUtils.isEmpty(tag)) {
                tagListLayout.setPadding(0, DensityUtil.dpToPx(tagListLayout.getContext(), 8), 0, 0);
                tagsLayout.setVisibility(View.GONE);
            } else {
                tagsLayout.setVisibility(View.VISIBLE);
            }
            tagView.setText(user.getTagList());


            // A non-zero VIP level for the signed-in user shows the online label instead of the
            // say-hi button; extraLayout is hidden in both cases.
            if(UserManager.getInstance().getVipLevel()!=0){
                sayHiLayout.setVisibility(View.GONE);
                onlineView.setVisibility(View.VISIBLE);
                extraLayout.setVisibility(View.GONE);
            }else{
                extraLayout.setVisibility(View.GONE);
                onlineView.setVisibility(View.GONE);
                sayHiLayout.setVisibility(View.VISIBLE);
            }

            updateSayHiState(user);
            // A new listener is set on every bind, so the reported position is the one this bind
            // received.
            this.itemView.setOnClickListener(v -> {
                if(itemClickListener!= null) {
                    itemClickListener.onItemClick(null, UserHolder.this.itemView, position, 0L);
                }
            });
        }
    }

    /**
     * 设置列表数据源
     */
    public void setUsers(List<UserInfo> us) {
        // A null list keeps the current data but still triggers a refresh.
        if (us != null) {
            users.clear();
            users.addAll(us);
        }
        notifyDataSetChanged();
    }

    private void sendSayHi(View view, UserInfo user) {

        // The flag is set before the request is sent. The failure callback does nothing, so the
        // user stays marked and the button keeps its greeted style. The uid string is parsed as a
        // long for ChatManager.
        user.setIs_sayHi(1);
        ChatManager.getInstance().sayHello(Long.parseLong(user.getUid()), "", new ChatManager.SendListener() {
            @Override
            public void onFailure(ChatMessage message, int code, String msg) {

            }

            @Override
            public void onSuccess(ChatMessageResponse response) {
                // A successful send only shows the toast 打招呼成功.
                ToastUtils.show("打招呼成功");
            }
        });
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Empties the adapter's list and refreshes the view; the item click listener stays set.
     */
    public void clear() {
        users.clear();
        notifyDataSetChanged();
    }
}
