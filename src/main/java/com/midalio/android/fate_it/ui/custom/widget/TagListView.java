/*
 * Shows a list of Tag objects as one TagView child per tag inside the FlowLayout, keeping mTags in
 * the same order as the child views. Each add path ends in addTag(Tag, boolean), which appends to
 * mTags and then inflates a view whose view tag is the Tag itself; that link is what getViewByTag,
 * removeTag and onClick rely on. Clicks reach OnTagClickListener through onClick. Check changes
 * pass through a per-view listener that counts checked tags and undoes any check past max_num. The
 * style setters and setDeleteMode are read only while inflating, so they must be called before
 * tags are added.
 */
package com.midalio.android.fate_it.ui.custom.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.ui.custom.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TagListView extends FlowLayout implements View.OnClickListener {
    /**
     * Returned as is by getTags, so a caller who edits it changes this list without adding or
     * removing any view.
     */
    private final List<Tag> mTags = new ArrayList<>();

    /**
     * A value of 0 or below means the default background drawable is used; the same rule applies
     * to the text color resource below.
     */
    private int mTagViewBackgroundResId;
    private int mTagViewTextColorResId;
    private boolean mIsDeleteMode;

    private OnTagClickListener mOnTagClickListener;
    private OnTagCheckedChangedListener mOnTagCheckedChangedListener;

    /**
     * The check limit, 3 unless setCheckTagMaxNumbers changes it; it is compared with checkedCount
     * on every check change.
     */
    private int max_num = 3;
    private static final int MAX_DEFAULT = 3;
    /**
     * Count of checked tags, compared with max_num. Checks applied while inflating are not
     * counted, so callers seed it with setCheckedCount.
     */
    private int checkedCount;

    public TagListView(Context context) {
        super(context);
        init();
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void inflateTagView(final Tag tag, boolean isCheckEnable) {
        // Inflated with no parent, so the view gets its layout params from addView at the end of
        // this method.
        final TagView tagView = (TagView) View.inflate(getContext(), R.layout.fa, null);
        tagView.setText(tag.getTitle());
        // Storing the Tag as the view's tag lets findViewWithTag and onClick map a view back to
        // its Tag.
        tagView.setTag(tag);
        tagView.setTextColor(mTagViewTextColorResId > 0 ? getResources().getColor(mTagViewTextColorResId) : getResources().getColor(R.color.m));
        tagView.setBackgroundResource(mTagViewBackgroundResId > 0 ? mTagViewBackgroundResId : R.drawable.g5);
        // This runs before the listener below is attached, so a tag that starts checked does not
        // raise checkedCount.
        tagView.setChecked(tag.isChecked());
        tagView.setCheckEnable(isCheckEnable);

        // Delete mode sets the right padding to 5dp converted to pixels and adds a right-hand
        // icon; at density 2.0 that is 10 px, and the int cast truncates any fraction.
        if (mIsDeleteMode) {
            int paddingRight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 5,
                    getContext().getResources().getDisplayMetrics());
            tagView.setPadding(tagView.getPaddingLeft(), tagView.getPaddingTop(), paddingRight, tagView.getPaddingBottom());
            tagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ly, 0);
        }

        // Runs after the list-wide background has been set, so a per-tag background overrides it.
        if (tag.getBackgroundResId() > 0) {
            tagView.setBackgroundResource(tag.getBackgroundResId());
        }

        // The per-tag drawables replace the delete-mode icon, because a right id of 0 leaves the
        // right side empty.
        if (tag.getLeftDrawableResId() > 0 || tag.getRightDrawableResId() > 0) {
            tagView.setCompoundDrawablesWithIntrinsicBounds(tag.getLeftDrawableResId(), 0, tag.getRightDrawableResId(), 0);
        }

        tagView.setOnClickListener(this);
        tagView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedCount++;
                } else {
                    checkedCount--;
                }
                // With max_num 3 and three tags checked, checking a fourth raises the count to 4;
                // it is set back to 3 and the view is unchecked. The listener is detached during
                // setChecked(false) so that the revert does not decrement the count a second time.
                // Tag state and the outer listener are left unchanged.
                if (checkedCount > max_num) {
                    checkedCount--;
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(false);
                    // Inside the anonymous class, this is the same listener, so it is reattached
                    // to the view.
                    buttonView.setOnCheckedChangeListener(this);
                    ToastUtils.show("最多选择" + max_num + "个标签");
                } else {
                    // The Tag's checked flag follows the view only for changes that stay within
                    // the limit.
                    tag.setChecked(isChecked);
                    if (mOnTagCheckedChangedListener != null) {
                        mOnTagCheckedChangedListener.onTagCheckedChanged((TagView) buttonView, tag);
                    }
                }

            }
        });

        addView(tagView);
    }

    private void init() {
    }

    public void addTag(int id, String title) {
        addTag(id, title, false);
    }

    public void addTag(int id, String title, boolean isCheckEnable) {
        addTag(new Tag(id, title), isCheckEnable);
    }

    public void addTag(Tag tag) {
        addTag(tag, false);
    }

    /**
     * The list entry is added before the view, so index i of mTags matches child i as long as
     * every view is added through this method.
     */
    public void addTag(Tag tag, boolean isCheckEnable) {
        mTags.add(tag);
        inflateTagView(tag, isCheckEnable);
    }

    public void addTags(List<Tag> tags) {
        addTags(tags, false);
    }

    public void addTags(List<Tag> tags, boolean isCheckEnable) {
        for (int i = 0; i < tags.size(); i++) {
            addTag(tags.get(i), isCheckEnable);
        }
    }

    public List<Tag> getTags() {
        return mTags;
    }

    /**
     * findViewWithTag compares tags with equals and returns null when no child carries this tag.
     */
    public View getViewByTag(Tag tag) {
        return findViewWithTag(tag);
    }

    @Override
    public void onClick(View v) {
        // Every TagView gets this class as its click listener, so only tag clicks arrive here.
        if (v instanceof TagView) {
            Tag tag = (Tag) v.getTag();
            if (mOnTagClickListener != null) {
                mOnTagClickListener.onTagClick((TagView) v, tag);
            }
        }
    }

    public void removeTag(Tag tag) {
        // Removes the first equal entry from the list and the matching view.
        mTags.remove(tag);
        removeView(getViewByTag(tag));
    }

    /**
     * Tags that are already checked stay checked when the limit is lowered; only the next check is
     * tested against the new value.
     */
    public void setCheckTagMaxNumbers(int maxNumbers) {
        this.max_num = maxNumbers;
    }

    /**
     * Only views inflated after this call get the delete-mode padding and icon.
     */
    public void setDeleteMode(boolean isDeleteMode) {
        mIsDeleteMode = isDeleteMode;
    }

    public void setOnTagCheckedChangedListener(OnTagCheckedChangedListener onTagCheckedChangedListener) {
        mOnTagCheckedChangedListener = onTagCheckedChangedListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setTagViewBackgroundRes(int tagViewBackgroundRes) {
        mTagViewBackgroundResId = tagViewBackgroundRes;
    }

    public void setTagViewTextColorRes(int tagViewTextColorRes) {
        mTagViewTextColorResId = tagViewTextColorRes;
    }

    public void setTags(List<? extends Tag> tags) {
        setTags(tags, false);
    }

    /**
     * Views and list are cleared first. checkedCount is not reset.
     */
    public void setTags(List<? extends Tag> tags, boolean isCheckEnable) {
        // Views and the list are cleared together, so they stay in step.
        removeAllViews();
        mTags.clear();

        for (int i = 0; i < tags.size(); i++) {
            addTag(tags.get(i), isCheckEnable);
        }
    }

    public static interface OnTagCheckedChangedListener {
        public void onTagCheckedChanged(TagView button, Tag tag);
    }

    public static interface OnTagClickListener {
        public void onTagClick(TagView button, Tag tag);
    }

    /**
     * Checks applied while inflating bypass the listener, so pass the number of tags that were
     * added already checked.
     */
    public void setCheckedCount(int checkedCount) {
        this.checkedCount = checkedCount;
    }
}
