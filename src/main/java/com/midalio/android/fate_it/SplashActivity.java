/*
 * Runs the launch screen: it fades in a splash image, reports a first install once, starts
 * continuous AMap location updates into App's static fields, and starts Umeng analytics with a
 * channel chosen from a stored install state. When the fade ends, the stored user picks the route.
 * With no user, the register, login and WeChat/QQ buttons are shown. A user missing its IM or Rong
 * token is first refreshed from the server. A complete user goes through the bind check to
 * MainActivity or BindAccountActivity. The third-party buttons authorize through UMShareAPI,
 * register on a worker thread and then route by gender.
 */
package com.midalio.android.fate_it;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.MemoryPolicy;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jdd.zwb.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.MainActivity;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.CircleImageView;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.BindAccountActivity;
import com.midalio.android.fate_it.ui.login.LoginActy;
import com.midalio.android.fate_it.ui.login.SexSelectActivity;
import com.midalio.android.fate_it.ui.login.reg.NRegActivity;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.ChannelUtils;
import com.midalio.android.fate_it.utils.CommonUtil;
import com.midalio.android.fate_it.utils.DialogManager;
import com.midalio.android.fate_it.utils.HashUtils;
import com.midalio.android.fate_it.utils.ImageUtil;
import com.midalio.android.fate_it.utils.InstallationIdUtils;
import com.midalio.android.fate_it.utils.PrefsManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {


    @Bind(R.id.hf)
    ImageView imageview;
    @Bind(R.id.u7)
    Button regBt;
    @Bind(R.id.pt)
    Button loginBt;
    @Bind(R.id.u8)
    LinearLayout regLoginLayout;
    @Bind(R.id.l5)
    CircleImageView imgWechat;
    @Bind(R.id.k_)
    CircleImageView imgQQ;
    @Bind(R.id.xb)
    ConstraintLayout thirdlayout;

    /**
     * Created in initLocation and released and nulled in stopLocation; startLocation dereferences
     * it, so it must come after initLocation.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * Layout used as this screen's content; it must contain every id bound by the fields above.
     */
    @Override
    protected int setContentViewLayoutId() {
        return R.layout.an;
    }


    /**
     * The order matters: initLocation creates the client that startLocation uses, and setupViews
     * starts the fade whose end drives navigation. The splash is decoded as RGB_565 (2 bytes per
     * pixel rather than 4) and skips Picasso's memory cache for both lookup and storing, so the
     * bitmap is not kept after this screen.
     */
    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        Picasso.with(this)
                .load(R.drawable.splash_top2).config(Bitmap.Config.RGB_565).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(imageview);
        reportAppInstall();
        initLocation();
        startLocation();
        initUmeng();
        setupViews();
    }

    /**
     * Runs on the worker thread started by the WeChat and QQ handlers, which is why the blocking
     * Picasso get() is allowed here. It copies the authorization fields name, openid and
     * access_token into the register request. loginForm is 0 for WeChat and 1 for QQ.
     */
    private void loginWithThirdParty(final Map<String, String> userInfo, final int loginForm) {
        HashMap<String, String> params = new HashMap<>();
        params.put("nickname", userInfo.get("name"));
        params.put("openId", userInfo.get("openid"));
        params.put("passToken", userInfo.get("access_token"));
        // If the avatar download or its Base64 encoding throws, the request is still sent, only
        // without the "avatar" key.
        try {
            Bitmap icon = Picasso.with(SplashActivity.this).load(userInfo.get("iconurl")).get();
            params.put("avatar", ImageUtil.encodeBitmapToBase64(icon));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        params.put("loginform", loginForm + "");
        params.put("fileType", "png");
        params.put("client", "0");
        ApiClient.thirdRegister(params, new ResponseListener<UserBean>() {
            @Override
            public void onResponse(UserBean data) {
                DialogManager.getInstance().dismissProgress();
                Intent intent;
                // A gender id of "0" stores the user with false as the second argument, sets the
                // session copy's gender to "0" and opens SexSelectActivity with the uid in the
                // "id" extra. Any other value stores the user with true and opens MainActivity.
                if ("0".equals(data.getGenderId())) {
                    App.getInstance().setUser(data, false);
                    UserManager.getInstance().getUser().setGenderId("0");
                    intent = new Intent(mContext, SexSelectActivity.class);
                    intent.putExtra("id", data.getUid());
                    startActivity(intent);
                } else {
                    App.getInstance().setUser(data, true);
                    intent = new Intent(mContext, MainActivity.class);
                    startActivity(intent);
                }
                // Both branches close the splash, so Back does not return to it.
                finish();
            }

            @Override
            public void onAsyncResponse(UserBean userBean) {

            }

            @Override
            public void onFailure(final String code, String msg) {
                // On failure only the progress dialog is closed, and the splash stays as it is so
                // the user can try again.
                DialogManager.getInstance().dismissProgress();
            }
        });
    }

    /**
     * The stored umeng_install value picks the analytics channel. 0 means nothing is decided yet,
     * so the server is asked. 1 uses the channel read from the APK. Any other value, and 2 is the
     * only other value the code writes, uses the fixed channel "a100001".
     */
    private void initUmeng() {
        int umeng_install = PrefsManager.getInstance().getInt("umeng_install", 0);
        MobclickAgent.setDebugMode(false);
        // Assigned before any branch, so the request params and each config below all see the
        // channel read from the APK.
        ApiClient.baseUrl = ChannelUtils.readChannelFromApk();
        if (umeng_install == 0) {//第一次安装
            // The same params map is sent to the decision request and, when state is 1, to the
            // count request as well.
            final HashMap params = new HashMap();
            params.put("channel", ApiClient.baseUrl);
            params.put("client", "0");
            ApiClient.getUmengIsRequest(params, new ResponseListener<String>() {
                @Override
                public void onResponse(String request) {
                    try {
                        if (request != null) {
                            JSONObject response = new JSONObject(request);
                            // A "request" value of 1 stores 1 and uses the APK channel; any other
                            // number stores 2 and uses "a100001", so later launches skip this
                            // call. A non-JSON body or a missing key throws JSONException, which
                            // is printed; the value then stays 0, analytics is not started, and
                            // the next launch asks again.
                            int state = response.getInt("request");
                            MobclickAgent.UMAnalyticsConfig umengConfig;
                            if (state == 1) {
                                PrefsManager.getInstance().putInt("umeng_install", 1);
                                // Reports the counted install; whatever body comes back is shown
                                // as a toast.
                                ApiClient.getUmengCount(params, new ResponseListener<String>() {
                                    @Override
                                    public void onResponse(String data) {
                                        ToastUtils.show(data);
                                    }

                                    @Override
                                    public void onAsyncResponse(String s) {

                                    }

                                    @Override
                                    public void onFailure(String code, String msg) {
                                        ToastUtils.show(msg);
                                    }
                                });
                                umengConfig = new MobclickAgent.UMAnalyticsConfig(SplashActivity.this, "YOUR_UMENG_APPKEY",
                                        ApiClient.baseUrl,
                                        MobclickAgent.EScenarioType.E_UM_NORMAL);

                            } else {//"a100001"
                                PrefsManager.getInstance().putInt("umeng_install", 2);
                                umengConfig = new MobclickAgent.UMAnalyticsConfig(SplashActivity.this, "YOUR_UMENG_APPKEY",
                                        "a100001",
                                        MobclickAgent.EScenarioType.E_UM_NORMAL);
                            }
                            MobclickAgent.startWithConfigure(umengConfig);
                        }
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }

                @Override
                public void onAsyncResponse(String s) {

                }

                @Override
                public void onFailure(String code, String msg) {
                    // A failed request leaves umeng_install at 0, so analytics is not started this
                    // launch and the decision request is repeated on the next one.
                    ToastUtils.show(msg);
                }
            });
        } else if (umeng_install == 1) {
            MobclickAgent.UMAnalyticsConfig umengConfig = new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APPKEY",
                    ApiClient.baseUrl,
                    MobclickAgent.EScenarioType.E_UM_NORMAL);
            MobclickAgent.startWithConfigure(umengConfig);

        } else {
            MobclickAgent.UMAnalyticsConfig umengConfig = new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APPKEY",
                    "a100001",
                    MobclickAgent.EScenarioType.E_UM_NORMAL);
            MobclickAgent.startWithConfigure(umengConfig);
        }

    }

    private void setupViews() {
        // The fade goes from 30% to full opacity in 500 ms; the listener is attached after the
        // animation starts, which still works because its end comes later.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1f);
        alphaAnimation.setDuration(500);
        imageview.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A user counts as complete only when the IM config, the Rong config and both of
                // their tokens exist. A stored user missing any of these is refreshed instead of
                // being sent to login.
                UserBean UserBean = UserManager.getInstance().getUser();
                if (UserBean == null || UserBean.getImconfig() == null || UserBean.getRongConfig() == null ||
                        UserBean.getImconfig().getImtoken() == null || UserBean.getRongConfig().getToken() == null) {
                    if (UserBean == null) {
                        showLoginLayout();
                    } else {
                        refreshUserInfo();
                    }
                } else {
                    navigateByLoginState();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Register and login each open their own screen and finish the splash, so Back leaves the
        // app instead of returning here.
        regBt.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(mContext, NRegActivity.class);
            startActivity(intent);
            finish();
        });
        loginBt.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(mContext, LoginActy.class);
            startActivity(intent);
            finish();
        });

        imgWechat.setOnClickListener(v -> {
            // The authorization result comes back through onActivityResult, which passes it on to
            // UMShareAPI.
            UMShareAPI.get(SplashActivity.this).doOauthVerify(SplashActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {

                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    ToastUtils.show(t.toString());
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    // The register call is moved off the main thread because loginWithThirdParty
                    // blocks while it downloads the avatar; 0 marks WeChat.
                    new Thread(() -> loginWithThirdParty(data, 0)).start();
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {

                }
            });
        });
        imgQQ.setOnClickListener(v -> {
            UMShareAPI.get(SplashActivity.this).doOauthVerify(SplashActivity.this, SHARE_MEDIA.QQ, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {

                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    ToastUtils.show(t.toString());
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    // The progress dialog shown here is dismissed by loginWithThirdParty's
                    // response and failure callbacks; 1 marks QQ.
                    DialogManager.getInstance().showProgress(SplashActivity.this, "正在登录");
                    new Thread(() -> loginWithThirdParty(data, 1)).start();
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {

                }
            });
        });
    }

    /**
     * Precondition: a stored user exists, since getUser() is dereferenced. On failure a toast
     * appears and the login buttons are shown.
     */
    private void refreshUserInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        // The returned UserBean replaces the stored user with true as the second argument, and
        // routing then goes on as it does for a complete user.
        ApiClient.getRongConfig(params, new ResponseListener<UserBean>() {
            @Override
            public void onResponse(UserBean UserBean) {
                App.getInstance().setUser(UserBean, true);
                navigateByLoginState();
            }

            @Override
            public void onAsyncResponse(UserBean UserBean) {

            }

            @Override
            public void onFailure(String code, String msg) {
                showLoginLayout();
                ToastUtils.show(msg + "请重新登录");
            }
        });
    }

    /**
     * Fades the register/login row in over 1000 ms and shows the third-party row at once. The
     * single null check covers both views because they are bound and unbound together. It guards
     * against network callbacks that run after unbind has nulled the fields.
     */
    private void showLoginLayout() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1f);
        alphaAnimation.setDuration(1000);
        if (regLoginLayout != null) {
            regLoginLayout.setAnimation(alphaAnimation);
            regLoginLayout.setVisibility(View.VISIBLE);
            thirdlayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flags are set before super.onCreate so the window is fullscreen from its first
        // layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // When an existing task is brought to the front, this new splash instance closes at once,
        // so the running screens show instead of the launch flow starting again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client was started for repeated updates, so it has to be released here or it would
        // keep reporting after the screen is gone.
        stopLocation();
        CommonUtil.clearInputMethodLeak(SplashActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(SplashActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // Umeng's session timing pairs this call with the onPause call below.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * Called on every update while the client runs, about every 2000 ms. Only error code 0 writes
     * App's city, address and coordinates, so a failed fix keeps the last good values. Coordinates
     * are stored as strings; for example, a latitude of 31.2 becomes "31.2".
     */
    AMapLocationListener locationListener = location -> {
        if (location != null) {
            StringBuffer sb = new StringBuffer();
            //errCode等于0代表定位成功，其他的为定位失败
            if (location.getErrorCode() == 0) {
                App.city = location.getCity();
                App.address = location.getAddress();
                App.longitude = String.valueOf(location.getLongitude());
                App.latitude = String.valueOf(location.getLatitude());
            }
        }
    };

    private void startLocation() {
        // Applies the option again before starting; both fields come from initLocation.
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationOption = buildLocationOption();
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * Builds an option for repeated high-accuracy fixes that include an address. Update caching is
     * turned on, so a recent cached fix can be returned.
     */
    private AMapLocationClientOption buildLocationOption() {
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否gps优先
        mLocationOption.setGpsFirst(false);
        // 设置网络请求超时时间
        mLocationOption.setHttpTimeOut(30000);
        // 设置定位间隔，单位为毫秒
        mLocationOption.setInterval(2000);
        // 设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        // 设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        mLocationOption.setOnceLocationLatest(false);
        // The protocol is set through a static call, so it covers the whole location library in
        // this process, not just this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mLocationOption.setSensorEnable(false);
        mLocationOption.setWifiScan(true);
        // 开启缓存机制
        mLocationOption.setLocationCacheEnable(true);
        return mLocationOption;

    }

    private void stopLocation() {
        // 停止定位
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * Sends an MD5 hash of the installation id. The appInstore flag is set only after a successful
     * response, so a failed report is sent again on the next launch.
     */
    private void reportAppInstall() {
        if (!PrefsManager.getInstance().getBoolean("appInstore")) {
            HashMap<String, String> params = new HashMap<>();
            params.put("UUID", HashUtils.md5(InstallationIdUtils.getInstallationId(this)));
            ApiClient.reportNewInstall(params, new ResponseListener<String>() {
                @Override
                public void onResponse(String s) {
                    PrefsManager.getInstance().putBoolean("appInstore", true);
                }

                @Override
                public void onAsyncResponse(String s) {

                }

                @Override
                public void onFailure(String code, String msg) {

                }
            });
        }

    }

    private void navigateByLoginState() {
        // A cached bind state opens MainActivity after 500 ms without any request; otherwise the
        // server is asked.
        if (UserManager.getInstance().isBind()) {
            new Handler().postDelayed(() -> {
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                finish();
            }, 500);
        } else {
            checkBindAccount();
        }
    }

    /**
     * Uses the current user's uid, so a stored user is required.
     */
    private void checkBindAccount() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        ApiClient.checkBind(params, new ResponseListener<String>() {
            @Override
            public void onResponse(String data) {
                // A null body still opens MainActivity but does not cache a bind state, so the
                // next launch checks again.
                if (data != null) {
                    try {
                        JSONObject response = new JSONObject(data);
                        // The cast needs "bind" to be a JSON boolean. A missing key throws
                        // JSONException, which is printed; nothing is then scheduled and the bind
                        // state is not cached.
                        boolean isBind = (boolean) response.get("bind");
                        // true opens MainActivity and false opens BindAccountActivity, each after
                        // 500 ms.
                        if (isBind) {
                            new Handler().postDelayed(() -> {
                                Intent intent = new Intent(mContext, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }, 500);
                        } else {
                            new Handler().postDelayed(() -> {
                                Intent intent = new Intent(mContext, BindAccountActivity.class);
                                startActivity(intent);
                                finish();
                            }, 500);
                        }
                        // Caching the flag lets navigateByLoginState skip this request on later
                        // launches once isBind() reports true.
                        UserManager.getInstance().setBindState(isBind);
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                } else {
                    new Handler().postDelayed(() -> {
                        Intent intent = new Intent(mContext, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }, 500);
                }
            }

            @Override
            public void onAsyncResponse(String s) {

            }

            @Override
            public void onFailure(final String code, String msg) {
                // Only error code "109" brings up the login buttons; every failure shows its
                // message as a toast.
                if (code.equals("109")) {
                    showLoginLayout();
                }
                ToastUtils.show(msg);
            }
        });
    }
}
