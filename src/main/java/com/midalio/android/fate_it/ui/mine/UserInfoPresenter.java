/*
 * Backs the editable profile screen. It turns an OtherDetail into twelve labelled rows, opens the
 * dialog and pickers used to change single fields, and sends each change to ApiClient.editInfo
 * through updateProfile. Every picker and the nickname dialog write the chosen text into the
 * TextView they were given, and put the current user's uid plus one field into the request params.
 * A nickname goes through saveNickname first, which asks the server to check it and only then
 * calls updateProfile. A saved profile is written back to the app's user and reported to the view;
 * the pickers need context to be an Activity.
 */
package com.midalio.android.fate_it.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.Citys;
import com.midalio.android.fate_it.bean.OtherDetail;
import com.midalio.android.fate_it.bean.OtherDetailItem;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.custom.picker.CityPicker;
import com.midalio.android.fate_it.ui.custom.picker.DatePicker;
import com.midalio.android.fate_it.ui.custom.picker.OptionPicker;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.CommonUtil;
import com.midalio.android.fate_it.utils.FileUtils2;
import com.midalio.android.fate_it.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class UserInfoPresenter implements UserInfoContract.UserInfoPresenterApi {
    private Context context;
    private UserInfoContract.UserInfoView view;
    /**
     * Provinces parsed from the raw city JSON; replaced on every showCityPicker call and indexed
     * by the province listener to refill the city wheel.
     */
    private ArrayList<Citys> cities = new ArrayList<>();
    private String cityJson;
    /**
     * The dialog currently shown by showEditDialog; its buttons dismiss it through this field
     * rather than through a local.
     */
    private MaterialDialog dialog;

    public UserInfoPresenter(UserInfoContract.UserInfoView view, Context context) {
        this.context = context;
        this.view = view;
        // Constructing the presenter hands it to the view before the view's init runs.
        this.view.setPresenter(this);
        this.view.init();
    }

    /**
     * Builds the height choices 150cm to 220cm, 71 entries in all, because the loop stops before
     * 221.
     */
    private ArrayList<String> getHeights() {
        ArrayList<String> answers = new ArrayList<>();
        for (int i = 150; i < 221; i++) {
            answers.add(i + "cm");
        }
        return answers;
    }

    /**
     * Income labels come from a string array resource; a label's position in this list plus one is
     * the incomeId sent when it is picked.
     */
    private ArrayList<String> getIncomes() {
        String[] incomes = context.getResources().getStringArray(R.array.o);
        ArrayList<String> ins = new ArrayList<>();
        ins.addAll(Arrays.asList(incomes));
        return ins;
    }

    /**
     * The order of these four labels fixes the marriageId sent on selection: 未婚 is 1, 离异 is 2, 丧偶
     * is 3 and 已婚 is 4.
     */
    private ArrayList<String> getMarriageStatuses() {
        ArrayList<String> answers = new ArrayList<>();
        answers.add("未婚");
        answers.add("离异");
        answers.add("丧偶");
        answers.add("已婚");
        return answers;
    }

    /**
     * Education labels; a label's position plus one becomes educationId.
     */
    private ArrayList<String> getEducations() {
        String[] educations = context.getResources().getStringArray(R.array.e);
        ArrayList<String> edu = new ArrayList<>();
        edu.addAll(Arrays.asList(educations));
        return edu;
    }

    /**
     * Job labels; a label's position plus one becomes jobId.
     */
    private ArrayList<String> getJobs() {
        String[] jobs = context.getResources().getStringArray(R.array.q);
        ArrayList<String> jb = new ArrayList<>();
        jb.addAll(Arrays.asList(jobs));
        return jb;
    }

    /**
     * Weight labels; unlike the id-based lists, the chosen label text itself is sent as weight.
     */
    private ArrayList<String> getWeights() {
        String[] weights = context.getResources().getStringArray(R.array.a0);
        ArrayList<String> ws = new ArrayList<>();
        ws.addAll(Arrays.asList(weights));
        return ws;
    }

    /**
     * Constellation labels; a label's position plus one becomes constellationId.
     */
    private ArrayList<String> getConstellations() {
        String[] constellations = context.getResources().getStringArray(R.array.a1);
        ArrayList<String> csl = new ArrayList<>();
        csl.addAll(Arrays.asList(constellations));
        return csl;
    }

    /**
     * Builds the age choices 18岁 to 60岁, 43 entries in all; the suffix stays in the text, and that
     * text is what gets sent as age.
     */
    public ArrayList<String> getAges() {
        ArrayList<String> ages = new ArrayList<>();
        for (int i = 18; i < 61; i++) {
            ages.add(i + "岁");
        }
        return ages;
    }

    @Override
    public List<OtherDetailItem> buildDetailItems(OtherDetail detail) {
        List<OtherDetailItem> list = new ArrayList<>();

        OtherDetailItem item = new OtherDetailItem();
        item.setTitle("基本资料");
        item.setName("昵称");
        item.setValue(detail == null ? "" : detail.getNickname());
        list.add(item);

        OtherDetailItem item1 = new OtherDetailItem();
        item1.setName("性别");
        item1.setValue(detail == null ? "未知" : detail.getFormatGender());
        list.add(item1);

        OtherDetailItem item2 = new OtherDetailItem();
        item2.setName("年龄");
        // Units are appended to the displayed value, so an age of 25 shows as 25岁.
        item2.setValue(detail == null ? "" : detail.getAge() + "岁");
        list.add(item2);

        OtherDetailItem item3 = new OtherDetailItem();
        item3.setName("居住地");
        // Residence joins province and city with a hyphen, matching the text the city picker
        // writes.
        item3.setValue(detail == null ? "" : detail.getProvince() + "-" + detail.getCity());
        list.add(item3);

        OtherDetailItem item4 = new OtherDetailItem();
        item4.setName("身高");
        item4.setValue(detail == null ? "" : detail.getHeight() + "cm");
        list.add(item4);

        OtherDetailItem item5 = new OtherDetailItem();
        item5.setName("月收入");
        item5.setValue(detail == null ? "" : detail.getIncome() + "元");
        list.add(item5);

        OtherDetailItem item6 = new OtherDetailItem();
        item6.setName("婚姻状态");
        item6.setValue(detail == null ? "" : detail.getMarry());
        // Closes the basic group; item7 starts the detailed group with its own title.
        item6.setBottomLine(true);
        list.add(item6);

        OtherDetailItem item7 = new OtherDetailItem();
        item7.setTitle("详细资料");
        item7.setName("学历");
        item7.setValue(detail == null ? "" : detail.getEdu());
        list.add(item7);

        OtherDetailItem item8 = new OtherDetailItem();
        item8.setName("职业");
        item8.setValue(detail == null ? "" : detail.getJob());
        list.add(item8);

        OtherDetailItem item9 = new OtherDetailItem();
        item9.setName("生日");
        item9.setValue(detail == null ? "" : detail.getBirthday());
        list.add(item9);

        OtherDetailItem item10 = new OtherDetailItem();
        item10.setName("体重");
        item10.setValue(detail == null ? "" : detail.getWeight() + "(kg)");
        list.add(item10);

        OtherDetailItem item11 = new OtherDetailItem();
        item11.setName("星座");
        item11.setValue(detail == null ? "" : detail.getStar());
        item11.setBottomLine(true);
        list.add(item11);

        return list;
    }

    @Override
    public void showEditDialog(View v, String title, final EditText input, final TextView textView) {
        dialog = null;
        dialog = new MaterialDialog(context)
                .setTitle(title)
                .setContentView(v)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", button -> {
                    String string = input.getText().toString();
                    // Empty input keeps the dialog open and only shows a toast, so nothing is
                    // sent.
                    if (TextUtils.isEmpty(string)) {
                        ToastUtils.show("数据不能为空，请重新填写");
                        return;
                    }
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", UserManager.getInstance().getUser().getUid());
                    params.put("nickname", string);
                    // The label shows the new nickname before the server check runs. saveNickname
                    // then checks it, and only on success saves it through updateProfile.
                    textView.setText(string);
                    saveNickname(params);
                    dialog.dismiss();
                })
                .setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void showCityPicker(String title, TextView textView) {
        // The city list is read and parsed from the raw resource on every call, replacing the
        // cities field.
        cityJson = FileUtils2.readRawFile(context, R.raw.s);
        cities = (ArrayList<Citys>) JsonUtils.fromJson(cityJson, new TypeToken<ArrayList<Citys>>() {}.getType());

        // Casting context to Activity means this picker throws ClassCastException when the
        // presenter was built with a non-Activity context.
        CityPicker picker = new CityPicker((Activity) context, cities);
        picker.setLoopEnabled(false);
        picker.setGravity(Gravity.CENTER);
        picker.setSelectedIndex(0);
        picker.setTitleText(title);
        picker.setTextSize(18);
        picker.setOutsideCancelable(true);
        //第一级选择列表的监听
        picker.setOnProvinceSelectedListener((CityPicker.OnProvinceSelectedListener) (index, item) -> {
            // Refills the second wheel with the chosen province's cities, so that cityIndex refers
            // into that province's list.
            picker.setCityList(cities.get(index).getCities());
            provinceIndex = index;
        });
        //第二级选择列表的监听
        picker.setOnCitySelectedListener((CityPicker.OnCitySelectedListener) (index, item) -> cityIndex = index);
        //所有选择回调监听
        picker.setOnAreaSelectedListener((CityPicker.OnAreaSelectedListener) (position, item) -> {
            // item is the chosen province, and cityIndex, set by the city listener, picks its
            // city. The label becomes province-city, and the ids go out as lexProvinceId and
            // lexCityId.
            String shi = item.getCities().get(cityIndex).getCity();
            textView.setText(item.getProvince() + "-" + shi);
            String provinceID = item.getProvinceID() + "";
            String cityID = item.getCities().get(cityIndex).getCityID() + "";
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", UserManager.getInstance().getUser().getUid());
            params.put("lexProvinceId", provinceID);
            params.put("lexCityId", cityID);
            updateProfile(params);
        });
        picker.show();
    }

    /**
     * Wheel positions recorded by the picker listeners. They are fields, so they start at 0 and
     * keep their last values across picker openings.
     */
    int provinceIndex;
    int cityIndex;

    @Override
    public void showOptionPicker(String title, TextView textView, int type) {
        OptionPicker picker = null;
        switch (type) {
            case 3:
                picker = new OptionPicker((Activity) context, getAges());
                break;
            case 5:
                picker = new OptionPicker((Activity) context, getHeights());
                break;
            case 6:
                picker = new OptionPicker((Activity) context, getIncomes());
                break;
            case 7:
                picker = new OptionPicker((Activity) context, getMarriageStatuses());
                break;
            case 11:
                picker = new OptionPicker((Activity) context, getEducations());
                break;
            case 12:
                picker = new OptionPicker((Activity) context, getJobs());
                break;
            case 14:
                picker = new OptionPicker((Activity) context, getWeights());
                break;
            case 15:
                picker = new OptionPicker((Activity) context, getConstellations());
                break;
        }
        if (picker != null) {
            // Every list opens on its third entry, for example 20岁 for ages or 152cm for heights.
            picker.setSelectedIndex(2);
            picker.setTitleText(title);
            picker.setTextSize(20);
            picker.setMargins(30, 0);
            picker.setOutsideCancelable(true);
            picker.setOnOptionSelectedListener(new OptionPicker.OnOptionSelectedListener<String>() {
                @Override
                public void onOptionPicked(int index, String item) {
                    // Each choice sends uid plus one field. Ages, heights and weights send the
                    // label text; the other lists send the position plus one. Picking index 2
                    // sends "3", because index + 1 is added before the empty string is appended.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", UserManager.getInstance().getUser().getUid());
                    switch (type) {
                        case 3:
                            params.put("age", item);
                            updateProfile(params);
                            textView.setText(item);
                            break;
                        case 5:
                            params.put("height", item);
                            updateProfile(params);
                            textView.setText(item);
                            break;
                        case 6:
                            params.put("incomeId", index + 1 + "");
                            updateProfile(params);
                            textView.setText(item);
                            break;
                        case 7:
                            params.put("marriageId", index + 1 + "");
                            updateProfile(params);
                            textView.setText(item);
                            break;
                        case 11:
                            params.put("educationId", index + 1 + "");
                            updateProfile(params);
                            textView.setText(item);
                            break;
                        case 12:
                            params.put("jobId", index + 1 + "");
                            updateProfile(params);
                            textView.setText(item);
                            break;
                        case 14:
                            params.put("weight", item);
                            updateProfile(params);
                            textView.setText(item);
                            break;
                        case 15:
                            params.put("constellationId", index + 1 + "");
                            updateProfile(params);
                            textView.setText(item);
                            break;
                        default:
                            updateProfile(params);
                            textView.setText(item);
                    }
                }
            });
            picker.show();
        }

    }

    @Override
    public void loadOtherDetail(HashMap<String, String> params) {
        // Sends params to ApiClient.getUserInfo. An OtherDetail response goes to showDetail and a
        // failure goes to showError, while cached responses are ignored.
        ApiClient.getUserInfo(params, new ResponseListener() {
            public void onCacheLoaded(OtherDetail response) {

            }

            public void onSuccess(OtherDetail response) {
                view.showDetail(response);
            }

            @Override
            public void onAsyncResponse(Object o) {
                onCacheLoaded((OtherDetail) o);
            }

            @Override
            public void onFailure(String code, String msg) {
                view.showError(code, msg);
            }

            @Override
            public void onResponse(Object o) {
                onSuccess((OtherDetail) o);
            }
        });
    }

    @Override
    public void showBirthdayPicker(String title, TextView textView) {
        // The date picker also casts context to Activity. Dates run from 1970-6-6 to 2010-6-6, and
        // the picker opens on 1990-6-6.
        DatePicker datePicker = new DatePicker((Activity) context);
        datePicker.setLoopEnabled(true);
        datePicker.setLabelVisible(true);
        datePicker.setTopPadding(CommonUtil.dpToPx(context, 10.0F));
        datePicker.setRangeEnd(2010, 6, 6);
        datePicker.setRangeStart(1970, 6, 6);
        datePicker.setSelectedDate(1990, 6, 6);
        datePicker.setDividerVisible(false);
        // The title argument is not used here; the header is always 生日.
        datePicker.setTitleText("生日");
        datePicker.setTextSize(20);
        datePicker.setOnDateSelectedListener((DatePicker.OnDateSelectedListener) (year, month, day) -> {
            // The date text joins year, month and day with hyphens as the picker passes them, and
            // that same text is both shown and sent as birthday.
            String date = year + "-" + month + "-" + day;
            textView.setText(date);
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", UserManager.getInstance().getUser().getUid());
            params.put("birthday", date);
            updateProfile(params);
        });
        datePicker.show();
    }

    @Override
    public void updateProfile(HashMap<String, String> params) {
        ApiClient.editInfo(params, new ResponseListener() {
            public void onCacheLoaded(String response) {

            }

            public void onSuccess(String response) {
                // The username stored locally changes only when the edit was the nickname.
                UserBean user = UserManager.getInstance().getUser();
                if (params.containsKey("nickname")) {
                    user.setUsername(params.get("nickname"));
                }
                // The current user is passed back to App.setUser after every successful edit, and
                // then the view is told the save finished.
                App.getInstance().setUser(user, true);
                view.onProfileSaved();
            }

            @Override
            public void onAsyncResponse(Object o) {
                onCacheLoaded((String) o);
            }

            @Override
            public void onFailure(String code, String msg) {
                // Code "101" is an invalid nickname and gets its own toast.
                if ("101".equals(code)) {
                    ToastUtils.show("昵称不合法，请重新填写");
                }
                // showSaveError runs for every failure, including code 101 after its toast.
                view.showSaveError(code, msg);
            }

            @Override
            public void onResponse(Object o) {
                onSuccess((String) o);
            }
        });
    }

    /**
     * Sends the new moment (signature) line; a failure goes to onMomentFailure.
     */
    @Override
    public void updateMoment(HashMap<String, String> params) {
        ApiClient.editInfo(params, new ResponseListener() {
            @Override
            public void onResponse(Object o) {
                // Success ignores the response and, unlike updateProfile, leaves the local user
                // unchanged.
                view.onProfileSaved();
            }

            @Override
            public void onAsyncResponse(Object o) {

            }

            @Override
            public void onFailure(String code, String msg) {
                view.onMomentFailure(code, msg);
            }
        });
    }

    /**
     * Checks the nickname alone with ApiClient.checkNickname, using a map that holds only
     * nickname. Only on success does it pass the full params, uid included, to updateProfile. A
     * rejected nickname goes to showNicknameError and nothing is saved.
     */
    public void saveNickname(HashMap<String, String> params) {
        HashMap<String, String> map = new HashMap<>();
        map.put("nickname", params.get("nickname"));
        ApiClient.checkNickname(map, new ResponseListener() {
            public void onCacheLoaded(String response) {

            }

            public void onSuccess(String response) {
                updateProfile(params);
            }

            @Override
            public void onAsyncResponse(Object o) {
                onCacheLoaded((String) o);
            }

            @Override
            public void onFailure(String code, String info) {
                view.showNicknameError(code, info);
            }

            @Override
            public void onResponse(Object o) {
                onSuccess((String) o);
            }
        });
    }
}
