/*
 * Renders ConcernBean rows in a list. The base adapter asks createViewHolder for a holder, which
 * inflates the row and caches its child views in createView, and bind then fills them for each
 * item. The avatar is loaded with Picasso, resized and shown behind a placeholder. Name, age, city
 * and picture count are set as text.
 */
package com.midalio.android.fate_it.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.ConcernBean;
import com.midalio.android.fate_it.ui.custom.CircleImageView;

public class ConcernAdapter extends BaseListAdapter {

    @Override
    protected BaseViewHolder createViewHolder(int position, View reuseView,
                                              ViewGroup parent) {
        return createHolder(position, reuseView, parent);
    }

    /**
     * This method is protected, so a subclass can override it to supply another holder; its
     * arguments are not used.
     */
    protected ConcernHolder createHolder(int position, View reuseView, ViewGroup parent) {
        return new ConcernHolder();
    }

    class ConcernHolder extends BaseViewHolder<ConcernBean> {

        private CircleImageView avatarView;
        private TextView nameView;
        private TextView ageView;
        private TextView cityView;
        private TextView picCountView;

        /**
         * Views are looked up once per inflated row, so bind can set them without searching the
         * layout again.
         */
        @Override
        public View createView(int position, View reuseView, ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.b1, parent, false);
            avatarView = (CircleImageView) view.findViewById(R.id.e2);
            nameView = (TextView) view.findViewById(R.id.e4);
            ageView = (TextView) view.findViewById(R.id.dy);
            cityView = (TextView) view.findViewById(R.id.e1);
            picCountView = (TextView) view.findViewById(R.id.e6);
            return view;
        }

        @Override
        public void bind(ConcernBean concern, int position) {
            String avatar = concern.getAvatar();
            // When the avatar is empty the image view is reset to the placeholder, so a reused row
            // does not keep whatever image it showed before.
            if (!TextUtils.isEmpty(avatar)) {
                // Width and height come from the same dimension resource, so the avatar is scaled
                // to a square; the placeholder shows while the load runs.
                com.squareup.picasso.Picasso.with(avatarView.getContext())
                        .load(avatar)
                        .config(Bitmap.Config.RGB_565)
                        .placeholder(R.drawable.o3)
                        .resizeDimen(R.dimen.b1, R.dimen.b1)
                        .into(avatarView);
            } else {
                // Cancelling first stops a load started for this row's earlier item from finishing
                // into the view afterwards.
                com.squareup.picasso.Picasso.with(avatarView.getContext()).cancelRequest(avatarView);
                avatarView.setImageResource(R.drawable.o3);
            }

            nameView.setText(concern.getName());
            // Appending an empty string converts the age to its text form.
            ageView.setText(concern.getAge() + "");
            // Shows the city id, or a fixed text when the id is null or empty.
            cityView.setText(!TextUtils.isEmpty(concern.getCityId())?concern.getCityId():"为设置");
            picCountView.setText(concern.getPicCount() +"");
        }
    }

}
