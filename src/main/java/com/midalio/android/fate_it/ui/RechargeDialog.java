/*
 * Shows a recharge dialog in which the user picks one of eight coin packages and one of three
 * payment methods, then hands the choice to PayManager and reports the result through
 * OnPayResultListener. onCreate sizes the window and inflates the layout, then initViews binds the
 * views, uses static ApiClient fields to decide which payment layouts appear, highlights package 3
 * and requests the server price list. Clicks go through onClick to selectPriceOption and
 * selectPayMethod, which store the choice in selectedPrice and selectedMethod and swap highlight
 * drawables. A click on the view with ID co calls startPayment, which turns the stored package
 * into a TYPE, from priceList or from fixed constants, and starts the chosen payment flow. The
 * dismissed flag, set by dismiss, makes any payment callback that arrives afterwards do nothing.
 */
package com.midalio.android.fate_it.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.PriceBean;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ListCallback;
import com.midalio.android.fate_it.pay.PayCallback;
import com.midalio.android.fate_it.pay.PayManager;
import com.midalio.android.fate_it.pay.PayModel;
import com.midalio.android.fate_it.pay.TYPE;
import com.midalio.android.fate_it.share.ShareManager;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.ChannelUtils;
import com.midalio.android.fate_it.utils.CommonUtil;
import com.midalio.android.fate_it.utils.PrefsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The dialog is its own click listener for every selectable view, so onClick is the single place
 * that dispatches on view ID.
 */
public class RechargeDialog extends Dialog implements View.OnClickListener {
    /**
     * Receives success and failure from the callback built in startPayment. It may stay null, and
     * then results show only as a toast or as the dialog closing.
     */
    private OnPayResultListener resultListener;
    private View optionView1;
    private ImageView optionIcon1;
    private View optionView2;
    private ImageView optionIcon2;
    private View optionView3;
    private ImageView optionIcon3;
    private View optionView4;
    private ImageView optionIcon4;
    private View optionView5;
    private ImageView optionIcon5;
    private View optionView6;
    private ImageView optionIcon6;
    private View optionView7;
    private ImageView optionIcon7;
    private View optionView8;
    private ImageView optionIcon8;
    /**
     * A click on this view (ID cd) runs ShareManager.share and closes the dialog; payment is
     * started from the view with ID co.
     */
    private Button confirmButton;
    /**
     * Set once by dismiss and never cleared, so payment callbacks that fire after the first
     * dismissal return early.
     */
    private boolean dismissed = false;
    private View methodView1;
    private ImageView methodIcon1;
    private View methodView2;
    private ImageView methodIcon2;
    private View methodView3;
    private ImageView methodIcon3;
    /**
     * Package number 1–8 last passed to selectPriceOption. It starts at 3, the package initViews
     * highlights, so the field and the highlight agree before any click.
     */
    private int selectedPrice = 3;
    /**
     * Payment method 1–3, which startPayment maps to toPayWx, toPayAlia and toPayYL. initViews may
     * overwrite this default from ApiClient flags.
     */
    private int selectedMethod = 1;
    private TextView contactText;
    /**
     * When left empty, initViews shows its built-in heading instead.
     */
    private String title = "";
    private TextView titleText;
    private TextView tipTextOne;
    private TextView tipTextTwo;
    private RelativeLayout layoutPackageOne;
    private RelativeLayout layoutPackageTwo;
    private RelativeLayout layoutPackageThree;
    private TextView priceOne;
    private TextView priceTwo;
    private TextView priceThree;
    private TextView priceFour;
    private TextView priceFive;
    private TextView priceSix;
    private TextView nameOne;
    private TextView nameTwo;
    private TextView nameThree;
    private TextView nameFour;
    private TextView nameFive;
    private TextView nameSix;
    /**
     * Server packages filled by loadPriceList. Package n (1–6) reads index n+1, so a loaded list
     * needs at least eight entries. The list stays empty until a non-empty response arrives.
     */
    private List<PriceBean> priceList;
    /**
     * Payment type handed to PayManager. startPayment either rewrites the type and money fields of
     * the object held here or replaces it with a fixed TYPE constant.
     */
    private TYPE selectedType = TYPE.YCOIN100;
    /**
     * Used to start payments and cast to Activity in showIfActive, so it is expected to be an
     * Activity; the separate activity field is used only for ShareManager.
     */
    private Context context;
    private Activity activity;

    /**
     * Leaves title empty, so the default heading is shown.
     */
    public RechargeDialog(Context context, Activity activity) {
        super(context, R.style.av);
        this.context = context;
        this.activity = activity;
    }

    /**
     * Same as the two-argument constructor, but with a custom heading that initViews shows in
     * place of the default.
     */
    public RechargeDialog(Context context, Activity activity, String title) {
        super(context, R.style.av);
        this.context = context;
        this.activity = activity;
        this.title = title;
    }

    /**
     * Stores the package and gives its view the c6 background and kt icon, while the others get c7
     * and ku. Cases 1 to 7 break out of the switch and then reset option 8 below it. Case 8
     * highlights option 8 and returns so that reset is skipped. Any other value still updates
     * selectedPrice but leaves every highlight unchanged.
     */
    private void selectPriceOption(int option) {
        selectedPrice = option;
        switch (option) {
            case 1:
                optionView1.setBackgroundResource(R.drawable.c6);
                optionIcon1.setImageResource(R.drawable.kt);

                optionView2.setBackgroundResource(R.drawable.c7);
                optionIcon2.setImageResource(R.drawable.ku);

                optionView3.setBackgroundResource(R.drawable.c7);
                optionIcon3.setImageResource(R.drawable.ku);

                optionView4.setBackgroundResource(R.drawable.c7);
                optionIcon4.setImageResource(R.drawable.ku);

                optionView5.setBackgroundResource(R.drawable.c7);
                optionIcon5.setImageResource(R.drawable.ku);

                optionView6.setBackgroundResource(R.drawable.c7);
                optionIcon6.setImageResource(R.drawable.ku);

                optionView7.setBackgroundResource(R.drawable.c7);
                optionIcon7.setImageResource(R.drawable.ku);
                break;
            case 2:
                optionView1.setBackgroundResource(R.drawable.c7);
                optionIcon1.setImageResource(R.drawable.ku);

                optionView2.setBackgroundResource(R.drawable.c6);
                optionIcon2.setImageResource(R.drawable.kt);

                optionView3.setBackgroundResource(R.drawable.c7);
                optionIcon3.setImageResource(R.drawable.ku);

                optionView4.setBackgroundResource(R.drawable.c7);
                optionIcon4.setImageResource(R.drawable.ku);

                optionView5.setBackgroundResource(R.drawable.c7);
                optionIcon5.setImageResource(R.drawable.ku);

                optionView6.setBackgroundResource(R.drawable.c7);
                optionIcon6.setImageResource(R.drawable.ku);

                optionView7.setBackgroundResource(R.drawable.c7);
                optionIcon7.setImageResource(R.drawable.ku);
                break;
            case 3:
                optionView1.setBackgroundResource(R.drawable.c7);
                optionIcon1.setImageResource(R.drawable.ku);

                optionView2.setBackgroundResource(R.drawable.c7);
                optionIcon2.setImageResource(R.drawable.ku);

                optionView3.setBackgroundResource(R.drawable.c6);
                optionIcon3.setImageResource(R.drawable.kt);

                optionView4.setBackgroundResource(R.drawable.c7);
                optionIcon4.setImageResource(R.drawable.ku);

                optionView5.setBackgroundResource(R.drawable.c7);
                optionIcon5.setImageResource(R.drawable.ku);

                optionView6.setBackgroundResource(R.drawable.c7);
                optionIcon6.setImageResource(R.drawable.ku);

                optionView7.setBackgroundResource(R.drawable.c7);
                optionIcon7.setImageResource(R.drawable.ku);
                break;
            case 4:
                optionView1.setBackgroundResource(R.drawable.c7);
                optionIcon1.setImageResource(R.drawable.ku);

                optionView2.setBackgroundResource(R.drawable.c7);
                optionIcon2.setImageResource(R.drawable.ku);

                optionView3.setBackgroundResource(R.drawable.c7);
                optionIcon3.setImageResource(R.drawable.ku);

                optionView4.setBackgroundResource(R.drawable.c6);
                optionIcon4.setImageResource(R.drawable.kt);

                optionView5.setBackgroundResource(R.drawable.c7);
                optionIcon5.setImageResource(R.drawable.ku);

                optionView6.setBackgroundResource(R.drawable.c7);
                optionIcon6.setImageResource(R.drawable.ku);

                optionView7.setBackgroundResource(R.drawable.c7);
                optionIcon7.setImageResource(R.drawable.ku);
                break;
            case 5:
                optionView1.setBackgroundResource(R.drawable.c7);
                optionIcon1.setImageResource(R.drawable.ku);

                optionView2.setBackgroundResource(R.drawable.c7);
                optionIcon2.setImageResource(R.drawable.ku);

                optionView3.setBackgroundResource(R.drawable.c7);
                optionIcon3.setImageResource(R.drawable.ku);

                optionView4.setBackgroundResource(R.drawable.c7);
                optionIcon4.setImageResource(R.drawable.ku);

                optionView5.setBackgroundResource(R.drawable.c6);
                optionIcon5.setImageResource(R.drawable.kt);

                optionView6.setBackgroundResource(R.drawable.c7);
                optionIcon6.setImageResource(R.drawable.ku);

                optionView7.setBackgroundResource(R.drawable.c7);
                optionIcon7.setImageResource(R.drawable.ku);
                break;
            case 6:
                optionView1.setBackgroundResource(R.drawable.c7);
                optionIcon1.setImageResource(R.drawable.ku);

                optionView2.setBackgroundResource(R.drawable.c7);
                optionIcon2.setImageResource(R.drawable.ku);

                optionView3.setBackgroundResource(R.drawable.c7);
                optionIcon3.setImageResource(R.drawable.ku);

                optionView4.setBackgroundResource(R.drawable.c7);
                optionIcon4.setImageResource(R.drawable.ku);

                optionView5.setBackgroundResource(R.drawable.c7);
                optionIcon5.setImageResource(R.drawable.ku);

                optionView6.setBackgroundResource(R.drawable.c6);
                optionIcon6.setImageResource(R.drawable.kt);

                optionView7.setBackgroundResource(R.drawable.c7);
                optionIcon7.setImageResource(R.drawable.ku);
                break;
            case 7:
                optionView1.setBackgroundResource(R.drawable.c7);
                optionIcon1.setImageResource(R.drawable.ku);

                optionView2.setBackgroundResource(R.drawable.c7);
                optionIcon2.setImageResource(R.drawable.ku);

                optionView3.setBackgroundResource(R.drawable.c7);
                optionIcon3.setImageResource(R.drawable.ku);

                optionView4.setBackgroundResource(R.drawable.c7);
                optionIcon4.setImageResource(R.drawable.ku);

                optionView5.setBackgroundResource(R.drawable.c7);
                optionIcon5.setImageResource(R.drawable.ku);

                optionView6.setBackgroundResource(R.drawable.c7);
                optionIcon6.setImageResource(R.drawable.ku);

                optionView7.setBackgroundResource(R.drawable.c6);
                optionIcon7.setImageResource(R.drawable.kt);
                break;
            case 8:
                optionView1.setBackgroundResource(R.drawable.c7);
                optionIcon1.setImageResource(R.drawable.ku);

                optionView2.setBackgroundResource(R.drawable.c7);
                optionIcon2.setImageResource(R.drawable.ku);

                optionView3.setBackgroundResource(R.drawable.c7);
                optionIcon3.setImageResource(R.drawable.ku);

                optionView4.setBackgroundResource(R.drawable.c7);
                optionIcon4.setImageResource(R.drawable.ku);

                optionView5.setBackgroundResource(R.drawable.c7);
                optionIcon5.setImageResource(R.drawable.ku);

                optionView6.setBackgroundResource(R.drawable.c7);
                optionIcon6.setImageResource(R.drawable.ku);

                optionView7.setBackgroundResource(R.drawable.c7);
                optionIcon7.setImageResource(R.drawable.ku);

                optionView8.setBackgroundResource(R.drawable.c6);
                optionIcon8.setImageResource(R.drawable.kt);
                return;
            default:
                return;
        }

        // Reached only from cases 1 to 7, none of which touch option 8 inside the switch.
        optionView8.setBackgroundResource(R.drawable.c7);
        optionIcon8.setImageResource(R.drawable.ku);
    }

    /**
     * Builds the result callback, resolves price into selectedType, then starts the flow for
     * method. For example, price 3 with a loaded list copies type and money from priceList index
     * 4, and with an empty list it uses TYPE.YCOIN50. Packages 7 and 8 always use YCOIN1000 and
     * YCOIN2000, whatever the list holds.
     */
    private void startPayment(int price, int method) {
        PayCallback payCallback = new PayCallback() {
            @Override
            public void paySuccess(PayModel payModel) {
                // Results that arrive after the dialog has closed are dropped, so the listener
                // hears nothing from a dialog the user already left.
                if (dismissed) {
                    return;
                }
                if (resultListener != null) {
                    resultListener.onPaySuccess();
                    // The yCoin preference is written only for packages 1 and 2, and only when a
                    // listener is set, because this check sits inside the null test.
                    if (price == 1 || price == 2) {
                        PrefsManager.getInstance().putBoolean("yCoin", true);
                    }
                }

                // Closes on success whether or not a listener is registered, which also sets
                // dismissed.
                dismiss();
            }

            @Override
            public void payError(String code, String error) {
                if (dismissed) {
                    return;
                }
                // Falls back to a generic failure text when the payment layer supplies none, so
                // neither the toast nor the listener gets an empty message.
                if (TextUtils.isEmpty(error)) {
                    error = "支付失败";
                }
                // Unlike success, a failure leaves the dialog open so the user can try another
                // package or method.
                ToastUtils.show(error);

                if (resultListener != null) {
                    // The payment layer's code is not passed on; listeners always receive -1
                    // together with the message.
                    resultListener.onPayFailed(-1, error);
                }

            }
        };
        switch (price) {
            case 1:
                // An empty list means no server prices arrived, so fixed constants are used
                // instead. A loaded list must reach index 7 for packages 1 to 6.
                if (priceList.size() != 0) {
                    // Package 1 maps to index 2 and each later package moves one index up, the
                    // same pairing showPriceLabels uses for its labels.
                    selectedType.setType(Integer.parseInt(priceList.get(2).getType()));
                    selectedType.setMoney(Integer.parseInt(priceList.get(2).getMoney()));
                } else {
                    selectedType = TYPE.YCOIN10;
                }
                break;
            case 2:
                if (priceList.size() != 0) {
                    selectedType.setType(Integer.parseInt(priceList.get(3).getType()));
                    selectedType.setMoney(Integer.parseInt(priceList.get(3).getMoney()));
                } else {
                    selectedType = TYPE.YCOIN30;
                }
                break;
            case 3:
                if (priceList.size() != 0) {
                    selectedType.setType(Integer.parseInt(priceList.get(4).getType()));
                    selectedType.setMoney(Integer.parseInt(priceList.get(4).getMoney()));
                } else {
                    selectedType = TYPE.YCOIN50;
                }
                break;
            case 4:
                if (priceList.size() != 0) {
                    selectedType.setType(Integer.parseInt(priceList.get(5).getType()));
                    selectedType.setMoney(Integer.parseInt(priceList.get(5).getMoney()));
                } else {
                    selectedType = TYPE.YCOIN100;
                }
                break;
            case 5:
                if (priceList.size() != 0) {
                    selectedType.setType(Integer.parseInt(priceList.get(6).getType()));
                    selectedType.setMoney(Integer.parseInt(priceList.get(6).getMoney()));
                } else {
                    selectedType = TYPE.YCOIN300;
                }
                break;
            case 6:
                if (priceList.size() != 0) {
                    selectedType.setType(Integer.parseInt(priceList.get(7).getType()));
                    selectedType.setMoney(Integer.parseInt(priceList.get(7).getMoney()));
                } else {
                    selectedType = TYPE.YCOIN600;
                }
                break;
            case 7:
                // Packages 7 and 8 have no entry in priceList and no label in showPriceLabels.
                selectedType = TYPE.YCOIN1000;
                break;
            case 8:
                selectedType = TYPE.YCOIN2000;
                break;
            // An unknown package keeps whatever selectedType held after the last call or price
            // load.
            default:
                break;
        }

        // A method outside 1–3 matches no case, so no payment starts and the callback is never
        // called.
        switch (method) {
            case 1:
                PayManager.getInstance().initActivity().toPayWx(context, selectedType, null, payCallback);
                break;
            case 2:
                PayManager.getInstance().initActivity().toPayAlia(context, selectedType, null, payCallback);
                break;
            case 3:
                PayManager.getInstance().initActivity().toPayYL(context, selectedType, null, payCallback);
                break;
        }
    }

    /**
     * Stores the method and highlights it the same way as selectPriceOption. Cases 1 and 2 break
     * and then reset method 3 below the switch. Case 3 highlights method 3 and returns. Any other
     * value updates selectedMethod without changing the visuals.
     */
    private void selectPayMethod(int method) {
        selectedMethod = method;
        switch (method) {
            case 1:
                methodView1.setBackgroundResource(R.drawable.c6);
                methodIcon1.setImageResource(R.drawable.kt);

                methodView2.setBackgroundResource(R.drawable.c7);
                methodIcon2.setImageResource(R.drawable.ku);
                break;
            case 2:
                methodView1.setBackgroundResource(R.drawable.c7);
                methodIcon1.setImageResource(R.drawable.ku);

                methodView2.setBackgroundResource(R.drawable.c6);
                methodIcon2.setImageResource(R.drawable.kt);
                break;
            case 3:
                methodView1.setBackgroundResource(R.drawable.c7);
                methodIcon1.setImageResource(R.drawable.ku);

                methodView2.setBackgroundResource(R.drawable.c7);
                methodIcon2.setImageResource(R.drawable.ku);

                methodView3.setBackgroundResource(R.drawable.c6);
                methodIcon3.setImageResource(R.drawable.kt);
                return;
            default:
                return;
        }

        // Reached only from cases 1 and 2.
        methodView3.setBackgroundResource(R.drawable.c7);
        methodIcon3.setImageResource(R.drawable.ku);
    }

    private void initViews() {
        // Created first so the size checks in startPayment work even when the price request never
        // succeeds.
        priceList = new ArrayList<>();

        titleText = findViewById(R.id.a3i);
        titleText.setText("".equals(title) ? "充值Y币(聊天，送礼物等都需要Y币奥)" : title);
        tipTextOne = findViewById(R.id.a3q);
        tipTextTwo = findViewById(R.id.a3r);
        layoutPackageOne = findViewById(R.id.a73);
        layoutPackageTwo = findViewById(R.id.ab);
        contactText = findViewById(R.id.y6);
        // The contact line comes from the shared config in CommonUtil at the moment the dialog is
        // built.
        contactText.setText(CommonUtil.getCommonConfig().getContact());
        layoutPackageThree = findViewById(R.id.cp);
        priceOne = findViewById(R.id.a1u);
        priceTwo = findViewById(R.id.a1v);
        priceThree = findViewById(R.id.a1w);
        priceFour = findViewById(R.id.a1x);
        priceFive = findViewById(R.id.a1y);
        priceSix = findViewById(R.id.a1z);
        nameOne = findViewById(R.id.a3k);
        nameTwo = findViewById(R.id.a3l);
        nameThree = findViewById(R.id.a3m);
        nameFour = findViewById(R.id.a3n);
        nameFive = findViewById(R.id.a3o);
        nameSix = findViewById(R.id.a3p);
        confirmButton = findViewById(R.id.cd);
        // Server-side flags decide which payment methods are offered and which is preselected
        if (ApiClient.retryLimit == 1) {
            // Values 1, 2 and 4 each show a single layout and force the method paired with it:
            // layoutPackageOne with 1, Two with 2 and Three with 3.
            selectedMethod = 1;
            layoutPackageOne.setVisibility(View.VISIBLE);
            layoutPackageTwo.setVisibility(View.GONE);
            layoutPackageThree.setVisibility(View.GONE);
        } else if (ApiClient.retryLimit == 2) {
            selectedMethod = 2;
            layoutPackageOne.setVisibility(View.GONE);
            layoutPackageTwo.setVisibility(View.VISIBLE);
            layoutPackageThree.setVisibility(View.GONE);
        } else if (ApiClient.retryLimit == 4) {
            selectedMethod = 3;
            layoutPackageOne.setVisibility(View.GONE);
            layoutPackageTwo.setVisibility(View.GONE);
            layoutPackageThree.setVisibility(View.VISIBLE);
        } else {
            // For any other value each layout is shown on its own flag: Three when lastErrorCode
            // is non-zero, Two when pageSize is non-zero, One when sendCount is non-zero.
            if (ApiClient.lastErrorCode == 0) {
                layoutPackageThree.setVisibility(View.GONE);
            } else {
                layoutPackageThree.setVisibility(View.VISIBLE);
            }
            if (ApiClient.pageSize == 0) {
                layoutPackageTwo.setVisibility(View.GONE);
            } else {
                layoutPackageTwo.setVisibility(View.VISIBLE);
            }
            if (ApiClient.sendCount == 0) {
                layoutPackageOne.setVisibility(View.GONE);
            } else {
                layoutPackageOne.setVisibility(View.VISIBLE);
            }
            // Preselects the first visible method in the order 1, 2, 3. When all three flags are
            // zero, selectedMethod keeps its current value.
            if (ApiClient.sendCount != 0) {
                selectedMethod = 1;
            } else {
                if (ApiClient.pageSize != 0) {
                    selectedMethod = 2;
                } else {
                    if (ApiClient.lastErrorCode != 0) {
                        selectedMethod = 3;
                    }
                }
            }
        }

        optionView1 = findViewById(R.id.a7l);
        optionIcon1 = findViewById(R.id.hi);
        optionView2 = findViewById(R.id.a7p);
        optionIcon2 = findViewById(R.id.ho);
        optionView3 = findViewById(R.id.a7r);
        optionIcon3 = findViewById(R.id.hs);
        optionView4 = findViewById(R.id.a7m);
        optionIcon4 = findViewById(R.id.hj);
        optionView5 = findViewById(R.id.a7q);
        optionIcon5 = findViewById(R.id.hp);
        optionView6 = findViewById(R.id.a7s);
        optionIcon6 = findViewById(R.id.hu);
        optionView7 = findViewById(R.id.a7n);
        optionIcon7 = findViewById(R.id.hk);
        optionView8 = findViewById(R.id.a7o);
        optionIcon8 = findViewById(R.id.hm);

        optionView1.setOnClickListener(this);
        optionView2.setOnClickListener(this);
        optionView3.setOnClickListener(this);
        optionView4.setOnClickListener(this);
        optionView5.setOnClickListener(this);
        optionView6.setOnClickListener(this);
        optionView7.setOnClickListener(this);
        optionView8.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        methodView1 = findViewById(R.id.cm);
        methodIcon1 = findViewById(R.id.l6);
        methodView2 = findViewById(R.id.b9);
        methodIcon2 = findViewById(R.id.i2);
        methodView3 = findViewById(R.id.bx);
        methodIcon3 = findViewById(R.id.k3);

        methodView1.setOnClickListener(this);
        methodView2.setOnClickListener(this);
        methodView3.setOnClickListener(this);

        // The view with ID co is the one whose click starts the payment.
        findViewById(R.id.co).setOnClickListener(this);

        // Must run after all eight option views are found, since it touches each of them. The
        // value 3 matches the field default.
        selectPriceOption(3);

        // Called last so the label views that showPriceLabels writes are already bound when the
        // response arrives.
        loadPriceList();
    }

    /**
     * Requests prices for the current uid and channel. A non-empty response replaces priceList,
     * primes selectedType from index 4 and refreshes the labels. An empty response, a failure or a
     * cached result changes nothing, so startPayment keeps falling back to its fixed constants.
     */
    private void loadPriceList() {
        HashMap<String, String> params = new HashMap<>();
        // Appending "" turns the numeric uid into the string the parameter map needs.
        params.put("uid", UserManager.getInstance().getUid() + "");
        params.put("channel", ChannelUtils.getChannel());
        ApiClient.getPriceJson(params, new ListCallback<PriceBean>() {
            @Override
            public void onSuccess(List<PriceBean> priceBeans) {
                if (priceBeans.size() != 0) {
                    priceList.clear();
                    priceList.addAll(priceBeans);
                    // Index 4 is the entry startPayment reads for package 3, the preselected one,
                    // so selectedType matches the highlighted package before any click.
                    selectedType.setMoney(Integer.parseInt(priceList.get(4).getMoney()));
                    selectedType.setType(Integer.parseInt(priceList.get(4).getType()));
                    showPriceLabels();
                }
            }

            @Override
            public void onFailure(String resCode, String message) {

            }

            @Override
            public void onCacheLoaded(List<PriceBean> result) {

            }
        });
    }

    /**
     * Writes six price and name pairs from indices 2 through 7, so priceList must hold at least
     * eight entries. Money is parsed as an int and divided by 100 with integer division, so "650"
     * shows as ¥6 and "99" as ¥0. The prefix is the fullwidth yen sign, U+FFE5.
     */
    private void showPriceLabels() {
        priceOne.setText("\uffe5" + (Integer.parseInt(priceList.get(2).getMoney()) / 100));
        nameOne.setText(priceList.get(2).getName());
        priceTwo.setText("\uffe5" + (Integer.parseInt(priceList.get(3).getMoney()) / 100));
        nameTwo.setText(priceList.get(3).getName());
        priceThree.setText("\uffe5" + (Integer.parseInt(priceList.get(4).getMoney()) / 100));
        nameThree.setText(priceList.get(4).getName());
        priceFour.setText("\uffe5" + (Integer.parseInt(priceList.get(5).getMoney()) / 100));
        nameFour.setText(priceList.get(5).getName());
        priceFive.setText("\uffe5" + (Integer.parseInt(priceList.get(6).getMoney()) / 100));
        nameFive.setText(priceList.get(6).getName());
        priceSix.setText("\uffe5" + (Integer.parseInt(priceList.get(7).getMoney()) / 100));
        nameSix.setText(priceList.get(7).getName());
    }

    /**
     * Lets PayManager.netConPay decide when to run the show step. When it runs, the dialog is
     * shown only if context is set and, where the API allows the check, the host Activity is still
     * alive.
     */
    public void showIfActive() {
        PayManager.netConPay(() -> {
            if (context != null) {
                // The cast assumes context is an Activity; any other Context throws
                // ClassCastException here.
                Activity hostActivity = (Activity) context;
                // isDestroyed exists only from API 17, so on older devices the lifecycle check is
                // skipped and show is called directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if ((hostActivity == null) || hostActivity.isDestroyed() || hostActivity.isFinishing()) {
                        return;
                    }
                }

                show();
            }
        });
    }

    /**
     * Replaces any earlier listener. The payment callbacks read this field when they fire, so a
     * listener set after startPayment but before the result still receives it.
     */
    public void setResultListener(OnPayResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * super.dismiss runs before the flag is set, and the flag is never reset afterwards.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        dismissed = true;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view ID: co pays, cd shares and closes, the three method views call
        // selectPayMethod, and the eight option views call selectPriceOption with 1 to 8.
        int id = v.getId();
        if (id == R.id.co) {
            startPayment(selectedPrice, selectedMethod);
        } else if (id == R.id.cd) {
            // The share runs before dismiss, while the activity reference is still in use by
            // ShareManager.
            new ShareManager(activity).share();
            dismiss();
        } else if (id == R.id.cm) {
            selectPayMethod(1);
        } else if (id == R.id.b9) {
            selectPayMethod(2);
        } else if (id == R.id.bx) {
            selectPayMethod(3);
        } else if (id == R.id.a7l) {
            selectPriceOption(1);
        } else if (id == R.id.a7p) {
            selectPriceOption(2);
        } else if (id == R.id.a7r) {
            selectPriceOption(3);
        } else if (id == R.id.a7m) {
            selectPriceOption(4);
        } else if (id == R.id.a7q) {
            selectPriceOption(5);
        } else if (id == R.id.a7s) {
            selectPriceOption(6);
        } else if (id == R.id.a7n) {
            selectPriceOption(7);
        } else if (id == R.id.a7o) {
            selectPriceOption(8);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Removing the decor padding lets the full-width layout params below reach the window
        // edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full screen width, with height set by the
        // content.
        lp.width = -1;
        lp.height = -2;
        window.setAttributes(lp);
        // Must come before initViews, whose findViewById calls need this layout inflated.
        setContentView(R.layout.bi);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Called from startPayment: onPaySuccess just before the dialog closes, and onPayFailed with
     * code -1 and a non-empty message while the dialog stays open.
     */
    public interface OnPayResultListener {
        void onPaySuccess();

        void onPayFailed(int code, String msg);
    }
}
