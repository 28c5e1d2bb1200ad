/*
 * Lets the user pick tags in two groups and saves the chosen ids through a presenter. tagview2 and
 * tagview4 hold every tag in groups one and two and act as pickers. tagview1 and tagview3 show
 * only the checked tags: picker check listeners add or remove the same Tag there. Ids from the
 * "tagIds" extra mark which loaded tags start checked. Saving joins the ids shown in tagview1 and
 * tagview3 and sends them with the user's uid.
 */
package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.Tags;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.TitleBar;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.custom.widget.Tag;
import com.midalio.android.fate_it.ui.custom.widget.TagListView;
import com.midalio.android.fate_it.ui.custom.widget.TagView;
import com.midalio.android.fate_it.ui.login.session.UserManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TagActivity extends BaseActivity implements TagsContract.View2 {

  @Bind(R.id.xp) TitleBar bar;
  @Bind(R.id.wr) TextView tagTitle;
  @Bind(R.id.wv) TagListView tagview1;
  @Bind(R.id.ww) TagListView tagview2;
  @Bind(R.id.ws) TextView tagTitle2;
  @Bind(R.id.wx) TagListView tagview3;
  @Bind(R.id.wy) TagListView tagview4;

  private final List<Tag> tagList1 = new ArrayList<>();
  private final List<Tag> checkedTagList1 = new ArrayList<>();
  private final List<Tag> tagList2 = new ArrayList<>();
  private final List<Tag> checkedTagList2 = new ArrayList<>();
  private List<Tag> selectedTags = new ArrayList<>();
  private List<String> selectedTagIds;
  /**
   * Set only through setPresenter; initView and submitTags call it, so it must be assigned before
   * either runs.
   */
  private TagsContract.Presenter presenter;

  @Override public void initView() {
    // Must run before loading, because both populate methods test each loaded id against
    // selectedTagIds.
    readSelectedTagIds();
    setupSaveButton(); // save button on right

    // group 1
    tagview1.setTagViewBackgroundRes(R.drawable.g6);
    tagview1.setTagViewTextColorRes(R.color.d6);

    // group 2
    tagview2.setTagViewTextColorRes(R.color.f7);

    // group 3

    tagview3.setTagViewBackgroundRes(R.drawable.g6);
    tagview3.setTagViewTextColorRes(R.color.d6);

    // group 4
    tagview4.setTagViewTextColorRes(R.color.f7);

    // The limit is 1 for group one and 3 for group four; setCheckedCount later seeds how many of
    // these are already used by pre-checked tags.
    tagview2.setCheckTagMaxNumbers(1);
    tagview2.setOnTagCheckedChangedListener(new TagListView.OnTagCheckedChangedListener() {
      @Override public void onTagCheckedChanged(TagView tagView, Tag tag) {
        // Checking mirrors the tag into tagview1 and unchecking removes it, so tagview1 always
        // lists exactly what is submitted for group one.
        if (tagView.isChecked()) {
          tagview1.addTag(tag);
          return;
        }
        tagview1.removeTag(tag);
      }
    });

    tagview4.setCheckTagMaxNumbers(3);
    tagview4.setOnTagCheckedChangedListener(new TagListView.OnTagCheckedChangedListener() {
      @Override public void onTagCheckedChanged(TagView tagView, Tag tag) {
        if (tagView.isChecked()) {
          tagview3.addTag(tag);
          return;
        }
        tagview3.removeTag(tag);
      }
    });

    HashMap<String, String> params = new HashMap<>();
    params.put("genderId", UserManager.getInstance().getUser().getGenderId());
    presenter.loadTags(params);
  }

  /**
   * Turns group one's beans into Tags and pre-checks those whose id is in selectedTagIds. For
   * example, ids "7,12" with a loaded id "7" checks that tag and adds it to tagview1.
   * Integer.parseInt throws on a non-numeric id. The string comparison is exact, so " 7" would not
   * match "7".
   */
  private void populateFirstGroup(Tags tags) {
    if (tags.get_$1() == null) return;
    Iterator<Tags._1Bean> iterator1 = tags.get_$1().iterator();
    while (iterator1.hasNext()) {
      Tags._1Bean tag1 = iterator1.next();
      Tag tt = new Tag();
      tt.setType(tag1.getType());
      tt.setTitle(tag1.getTagName());
      tt.setId(Integer.parseInt(tag1.getId()));
      if (selectedTagIds.contains(tag1.getId())) {
        tt.setChecked(true);
        checkedTagList1.add(tt);
      } else {
        tt.setChecked(false);
      }
      tagList1.add(tt);
    }
    tagview1.addTags(checkedTagList1);
    // Tells the picker how many of its limit are already taken, so a pre-checked tag counts
    // against the maximum of one.
    tagview2.setCheckedCount(checkedTagList1.size());
  }

  @Override public void onTagsLoaded(Tags tags) {
    // Skips the update when the response arrives after the activity has started closing.
    if (isFinishing()) return;
    if (tags == null) return;
    // Populating first puts pre-checked tags into the display views and sets the counts; setTags
    // then fills the pickers with the full lists, carrying each Tag's checked flag.
    populateFirstGroup(tags);
    populateSecondGroup(tags);
    tagview2.setTags(tagList1, true);
    tagview4.setTags(tagList2, true);
  }

  @Override public void setPresenter(TagsContract.Presenter presenter) {
    this.presenter = presenter;
  }

  @Override public void onError(String errorCode, String errorMsg) {
    // Shows the code and message joined as "code: message".
    ToastUtils.show(errorCode + ": " + errorMsg);
  }

  @Override public void onSaveSuccess() {
    // The toast says the tags were submitted successfully; the screen then closes.
    ToastUtils.show("标签提交成功");
    finish();
  }

  private void populateSecondGroup(Tags tags) {
    if (tags.get_$2() == null) return;
    Iterator<Tags._2Bean> iterator2 = tags.get_$2().iterator();
    while (iterator2.hasNext()) {
      Tags._2Bean tag2 = iterator2.next();
      Tag tt = new Tag();
      tt.setId(Integer.parseInt(tag2.getId()));
      tt.setType(tag2.getType());
      tt.setTitle(tag2.getTagName());
      if (selectedTagIds.contains(tag2.getId())) {
        tt.setChecked(true);
        checkedTagList2.add(tt);
      } else {
        tt.setChecked(false);
      }
      tagList2.add(tt);
    }
    tagview3.addTags(checkedTagList2);
    tagview4.setCheckedCount(checkedTagList2.size());
  }

  private void readSelectedTagIds() {
    final Intent intent = getIntent();
    String tagIds = intent.getStringExtra("tagIds");
    // Splits the extra on commas, so "7,12" gives ["7","12"]; the resulting list is fixed-size and
    // is only read.
    selectedTagIds = Arrays.asList(tagIds.split(","));
  }

  private void setupSaveButton() {
    bar.setRightBtText("保存");
    bar.setRightBtClick(new View.OnClickListener() {
      @Override public void onClick(View v) {
        submitTags();
      }
    });
  }

  @Override protected void onViewCreate(Bundle savedInstanceState) {
    new TagsPresenter(this, this);
  }

  private void submitTags() {
    StringBuilder builder = new StringBuilder();
    List<Tag> myTags = tagview1.getTags();
    List<Tag> abilityTags = tagview3.getTags();
    selectedTags.clear();
    selectedTags.addAll(myTags);
    selectedTags.addAll(abilityTags);
    // Ids from tagview1 come before those from tagview3, each followed by a comma. Tags 3 and 12
    // give "3,12,".
    for (Tag tag : selectedTags) {
      builder.append(tag.getId()).append(",");
    }
    // With no tags in either display view the builder stays empty, so the user is asked to pick
    // tags and nothing is sent.
    if (TextUtils.isEmpty(builder)) {
      ToastUtils.show("请选择标签");
      return;
    }
    // Drops the trailing comma: "3,12," becomes "3,12".
    String tagIDs = builder.toString().substring(0, builder.toString().length() - 1);
    final HashMap<String, String> params = new HashMap<>();
    params.put("uid", UserManager.getInstance().getUser().getUid());
    params.put("tagIds", tagIDs);
    presenter.saveTags(params);
  }

  @Override protected int setContentViewLayoutId() {
    return R.layout.a8;
  }
}
