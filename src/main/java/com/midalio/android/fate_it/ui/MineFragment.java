/*
 * Builds the personal-center screen: a ListView whose header shows the user's avatar, ID,
 * nickname, tags and VIP badge, followed by menu rows that open other screens. Each onVisible call
 * runs loadMineInfo, which stores the profile in the mine field, fills the header, and then calls
 * refreshMenuItems. refreshMenuItems fetches the audit status and inserts or updates the wallet,
 * invite, video and Y coin rows at fixed list indexes. Tapping the avatar starts a chain: storage
 * permission check, picker dialog, camera or gallery, onActivityResult, startCrop, and finally
 * onCropSuccess, which previews the cropped image and uploads it as Base64. The cropRequested flag
 * ties each crop this fragment starts to its result.
 */
package com.midalio.android.fate_it.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jdd.zwb.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.steelkiwi.cropiwa.ICropActivity;
import com.steelkiwi.cropiwa.image.CropIwaResultReceiver;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.adapter.MineMenuAdapter;
import com.midalio.android.fate_it.bean.Avatar;
import com.midalio.android.fate_it.bean.BRBindInf;
import com.midalio.android.fate_it.bean.Mine;
import com.midalio.android.fate_it.bean.MineFragmentItem;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.pay.VipUpdateCallback;
import com.midalio.android.fate_it.ui.base.LazyLoadFragment;
import com.midalio.android.fate_it.ui.custom.CircleImageView;
import com.midalio.android.fate_it.ui.custom.PrivilegeLinearLayout;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.ui.mine.MyConcernAct;
import com.midalio.android.fate_it.ui.mine.MyDiamondsActivity;
import com.midalio.android.fate_it.ui.mine.MyYCoinActivity;
import com.midalio.android.fate_it.ui.mine.ShareToMakeMoneyActivity;
import com.midalio.android.fate_it.ui.mine.UserDetailAct;
import com.midalio.android.fate_it.ui.mine.UserPhotoAct;
import com.midalio.android.fate_it.utils.DialogManager;
import com.midalio.android.fate_it.utils.FileUtils2;
import com.midalio.android.fate_it.utils.ImageUtil;
import com.midalio.android.fate_it.utils.PermissionUtils;
import com.midalio.android.fate_it.utils.PrefsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * 个人中心Fragment
 */
public class MineFragment extends LazyLoadFragment implements CropIwaResultReceiver.Listener {
    private ListView listView;
    private MineMenuAdapter menuAdapter;
    private CircleImageView avatarView;
    private MaterialDialog photoDialog;
    /**
     * Base rows built by buildMenuItems and handed to the adapter; refreshMenuItems later inserts
     * extra rows into the list that the adapter returns from getItems.
     */
    private List<MineFragmentItem> menuItems;
    private TextView tagListView;
    private TextView uidView;
    private CircleImageView vipBadgeView;
    private TextView nicknameView;
    private ImageView headerImageView;
    /**
     * Registered in initViews with request code 1 and unregistered in onDestroy; it delivers crop
     * outcomes to onCropSuccess and onCropFailed.
     */
    private CropIwaResultReceiver cropResultReceiver;

    private PrivilegeLinearLayout yCoinLayout; // Y币布局

    private PrivilegeLinearLayout brLayout; //红娘布局

    /**
     * Set to true in onResume and to false in onStop.
     */
    private boolean isVisible = true;

    private boolean cropRequested; // set while a crop that this fragment started is open

    /**
     * Copied from the audit response's bindedAll() in refreshMenuItems, where it selects which
     * rows to insert.
     */
    private boolean allBound = false; // 是否已认证

    /**
     * File URI handed to the camera as EXTRA_OUTPUT and read back in onActivityResult as the image
     * to crop. It is null when createTempImageUri found no mounted storage, and the camera result
     * is then ignored.
     */
    private Uri cameraImageUri;

    /**
     * The flag is set before launching so that onCropSuccess accepts the result. The crop screen
     * is started with startActivity, so its outcome arrives through cropResultReceiver rather than
     * onActivityResult.
     */
    private void startCrop(Uri uri) {
        cropRequested = true;
        startActivity(ICropActivity.newIntent(getContext(), uri));
    }

    /**
     * Wires the crop receiver, the list with its header and click handling, and the initial menu
     * rows. initHeaderView adds the header before setAdapter is called, which older ListView
     * versions require.
     */
    private void initViews(View view) {
        cropResultReceiver = new CropIwaResultReceiver();
        cropResultReceiver.setListener(this, 1);
        cropResultReceiver.register(getActivity());

        listView = (ListView) view.findViewById(R.id.o2);
        menuAdapter = new MineMenuAdapter();
        initHeaderView();
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            Intent intent;
            // For example, tapping the first menu row reports position 1, which becomes adapter
            // index 0, and a tap on the header becomes -1.
            position = position - 1;
            //新增header后header被当做了view，映入了0号位置，现处理
            if (position < 0) {
                return;
            }

            // 点击列表事件处理
            MineFragmentItem pItem = menuAdapter.getItem(position);
            String iName = pItem.getName();
            // Settings is started before the mine check, so it opens even when no profile has
            // loaded; in that case the toast still shows, and otherwise the trailing else returns
            // because no later name matches.
            if (iName.equals("设置中心")) {
                intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
            // Every other row needs the loaded profile; mine stays null until loadMineInfo
            // receives a non-null response.
            if (mine == null) {
                ToastUtils.show("网络异常，请稍后重试");
                return;
            }
            if (iName.equals("个性标签")) {
                intent = new Intent();
                intent.putExtra("tagIds", mine.getTagIds());
                intent.setClass(getActivity(), TagActivity.class);
            } else if (iName.equals("抢夺记录")) {
                return;
            } else if (iName.equals("我的钱包")) {
                intent = new Intent(getActivity(), RedBoxRecordAct.class);
            } else if (iName.equals("邀请好友得收益")) {
                intent = new Intent(getActivity(), ShareToMakeMoneyActivity.class);
            } else if (iName.equals("我的礼物")) {
                intent = new Intent(getActivity(), MyGiftActivity.class);
            } else if (iName.equals("最近来访")) {
                intent = new Intent(getActivity(), RecentVisitorActivity1.class);
                intent.putExtra("from", 2);
            } else if (iName.equals("谁关注我")) {
                intent = new Intent(getActivity(), MyConcernAct.class);
            } else if (iName.equals("我的Y币")) {
                intent = new Intent(getActivity(), MyYCoinActivity.class);
                intent.putExtra("from", false);
            } else if (iName.equals("我的钻石")) {
                intent = new Intent(getActivity(), MyDiamondsActivity.class);
            } else if (iName.equals("个人资料")) {
                intent = new Intent(getActivity(), UserDetailAct.class);
            } else if (iName.equals("黑名单")) {
                intent = new Intent(getActivity(), MyBlackListActivity.class); // 黑名单界面
            } else if (iName.equals("我的相册")) {
                intent = new Intent(getActivity(), UserPhotoAct.class);
            } else if (iName.equals("我的视频")) {
                intent = new Intent(getActivity(), MyVideoListActivity.class);
            } else {
                return;
            }
            // Reached only by branches that assigned intent; the tag screen receives the profile's
            // tag IDs.
            startActivity(intent);
        });
        // buildMenuItems assigns the menuItems field as well as returning it, so the return value
        // can be ignored here.
        buildMenuItems();
        menuAdapter.setItems(menuItems);
    }

    /**
     * When the platform reports that the user declined before, an explanation dialog appears
     * first, and its positive button issues the same request; the negative button requests
     * nothing. Because ActivityCompat is given getActivity(), the result goes to the activity, not
     * to this fragment.
     */
    private void requestPermissionWithRationale(final String permission, String rationale, final int requestCode) {
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
        if (shouldProvideRationale) {
            new AlertDialog.Builder(getActivity()).setTitle(R.string.c1).setMessage(rationale).setPositiveButton(R.string.c0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
                }
            }).setNegativeButton(R.string.bz, null).create().show();
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
        }
    }

    /**
     * Inflates the header layout, caches its views in fields and attaches click handlers;
     * loadMineInfo fills these views later.
     */
    private void initHeaderView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fk, null, false);
        uidView = (TextView) view.findViewById(R.id.a4w);
        vipBadgeView = (CircleImageView) view.findViewById(R.id.ky);
        nicknameView = (TextView) view.findViewById(R.id.a51);
        headerImageView = (ImageView) view.findViewById(R.id.kx);

        // Shows the badge early from the cached VIP level; loadMineInfo later sets its visibility
        // from the server's level.
        if (UserManager.getInstance().getVipLevel() != 0) {
            vipBadgeView.setVisibility(View.VISIBLE);
        }

        tagListView = (TextView) view.findViewById(R.id.dv);
        yCoinLayout = (PrivilegeLinearLayout) view.findViewById(R.id.no);
        // Starts in normal state; loadMineInfo switches it to privileged and disables clicks for
        // VIP users.
        yCoinLayout.showNormal();
        yCoinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyYCoinActivity.class);
                // from=true marks entry from the header, while the menu row passes false.
                intent.putExtra("from", true);
                startActivity(intent);
            }
        });

        brLayout = (PrivilegeLinearLayout) view.findViewById(R.id.nn);
        // refreshMenuItems later sets normal, partial or privileged from the audit status.
        brLayout.showNormal();
        brLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BRSkilledActivity.class);
                startActivity(intent);
            }
        });

        // The header becomes list position 0, which the click handler's minus-one shift accounts
        // for.
        listView.addHeaderView(view);

        avatarView = (CircleImageView) view.findViewById(R.id.kw);
        avatarView.setOnClickListener(new View.OnClickListener() { // 修改头像
            @Override
            public void onClick(View v) {
                checkStoragePermissionForAvatar();
            }
        });
    }


    /**
     * Each call builds a new dialog and keeps it in photoDialog, so either button can dismiss it
     * before launching the camera or the gallery.
     */
    private void showPhotoPickerDialog() {
        View view = View.inflate(getActivity(), R.layout.f1, null);
        Button btnCamera = (Button) view.findViewById(R.id.h9);
        Button btnAlbum = (Button) view.findViewById(R.id.h5);
        // 拍摄
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoDialog != null) {
                    photoDialog.dismiss();
                }
                openCamera();
            }
        });
        // 选取
        btnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoDialog != null) {
                    photoDialog.dismiss();
                }
                openGallery();
            }
        });
        photoDialog = new MaterialDialog(getActivity()).setTitle("选择照片").setContentView(view).setCanceledOnTouchOutside(true);
        photoDialog.show();
    }

    /**
     * Pairs string-array entry i with icon resIds[i] by the same index, so the array and the icon
     * table must stay aligned. An array longer than 12 entries would make resIds[i] throw. Skipped
     * rows still advance i, so the remaining names keep their matching icons.
     */
    private List<MineFragmentItem> buildMenuItems() {
        int[] resIds = new int[]{R.drawable.tp, R.drawable.n8, R.drawable.og, R.drawable.nv, R.drawable.oi,
                R.drawable.n0, R.drawable.sq, R.drawable.of, R.drawable.cq, R.drawable.oe, R.drawable.db, R.drawable.d8};
        menuItems = new ArrayList<>();
        String[] content = getResources().getStringArray(R.array.v);
        for (int i = 0; i < content.length; i++) {
            MineFragmentItem item = new MineFragmentItem();
            String iName = content[i];
            // The wallet, invite, video and Y coin rows are left out here; refreshMenuItems
            // inserts them later, depending on server state.
            if ("我的钱包".equals(iName)) {
                continue;
            }

            if ("邀请好友得收益".equals(iName)) {
                continue;
            }

            if ("我的视频".equals(iName)) {
                continue;
            }

            if ("我的Y币".equals(iName)) {
                continue;
            }

            item.setIcon(resIds[i]);
            item.setName(content[i]);
            // These rows get a separator line below them.
            if (iName.equals("谁关注我") || iName.equals("最近来访") || iName.equals("我的相册") || iName.equals("设置中心") || iName.equals("个性标签")) {
                item.setBottomLine(true);
            }
            menuItems.add(item);
        }
        return menuItems;
    }

    /**
     * Latest profile from loadMineInfo. It is null until the first non-null response and is read
     * by the click handler and by refreshMenuItems.
     */
    private Mine mine;

    /**
     * Conditional rows that refreshMenuItems creates. Each stays null until it is first inserted,
     * which keeps repeated refreshes from inserting it twice.
     */
    private MineFragmentItem walletItem;
    private MineFragmentItem inviteItem;
    private MineFragmentItem videoItem;
    private MineFragmentItem yCoinItem;

    /**
     * Requests the profile for the logged-in user's uid. On a response it stores the profile,
     * caches avatar data in prefs, fills the header, and chains to refreshMenuItems. Failures are
     * ignored.
     */
    private void loadMineInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        ApiClient.getMyProfile(params, new ResponseListener<Mine>() {
            @Override
            public void onAsyncResponse(Mine mine) {

            }

            @Override
            public void onResponse(Mine mine) {
                // Stops once the fragment is detached, so header views are not touched.
                if (isDetached()) {
                    return;
                }
                if (mine == null) {
                    return;
                }
                MineFragment.this.mine = mine;
                // Caches the avatar pending state; a value of 2 also clears the cached avatar URL.
                PrefsManager.getInstance().putInt("avatarState", mine.getAvatarPending());
                if (mine.getAvatarPending() == 2) {
                    PrefsManager.getInstance().putString("avatar", "");
                }
                nicknameView.setText(mine.getNickname());
                UserBean userBean = UserManager.getInstance().getUser();
                // An empty avatar URL leaves the shown image, the cache and the user bean
                // unchanged.
                if (!TextUtils.isEmpty(mine.getAvatar())) {
                    PrefsManager.getInstance().putString("avatar", mine.getAvatar()); // 头像
                    if (userBean != null) {
                        userBean.setAvatar(mine.getAvatar());
                    }
                    // RGB_565 uses two bytes per pixel instead of four, which halves the decoded
                    // avatar's memory.
                    Picasso.with(avatarView.getContext()).load(mine.getAvatar()).config(Bitmap.Config.RGB_565).placeholder(R.drawable.o3).into(avatarView);
                }
                tagListView.setText(mine.getTagList()); // 标签
                uidView.setText("ID: " + mine.getUid());

                // An empty level counts as 0. For example, level "3" gives lev 3, which shows the
                // badge and disables the header Y coin entry in its privileged state. A
                // non-numeric level makes parseInt throw NumberFormatException.
                String level = TextUtils.isEmpty(mine.getLevel()) ? "0" : mine.getLevel();
                int lev = Integer.parseInt(level); // VIP用户
                if (lev == 0) {
                    vipBadgeView.setVisibility(View.INVISIBLE);
                    yCoinLayout.setEnabled(true);
                    yCoinLayout.showNormal();
                } else {
                    vipBadgeView.setVisibility(View.VISIBLE);
                    yCoinLayout.setEnabled(false);
                    yCoinLayout.showPrivileged();
                    // For VIP users the cached VIP data is refreshed; both callbacks do nothing
                    // here.
                    UserManager.getInstance().refreshVip(new VipUpdateCallback() {
                        @Override
                        public void onError() {

                        }

                        @Override
                        public void onSucess() {
                        }
                    });
                }

                // Called only after mine is set, because refreshMenuItems reads mine's money and Y
                // coin values.
                refreshMenuItems();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Below Jelly Bean, READ_EXTERNAL_STORAGE is not enforced, so the picker opens directly.
     * Otherwise a missing grant leads only to a request with code 101, and this method does not
     * open the picker.
     */
    private void checkStoragePermissionForAvatar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            showPhotoPickerDialog();
            return;
        }
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionWithRationale(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.c2), 101);
        } else {
            showPhotoPickerDialog();
        }
    }

    /**
     * The camera writes its photo to external storage, so WRITE_EXTERNAL_STORAGE is checked first;
     * without it, a request with code 10 is made and nothing opens.
     */
    private void openCamera() {
        if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // May be null when no storage is mounted; onActivityResult then drops the camera
            // result.
            cameraImageUri = createTempImageUri();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            startActivityForResult(intent, CODE_CAMERA_REQQUEST);
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_CAMERA_REQUEST_PERMISSION);
        }
    }

    /**
     * Opens a chooser for any openable image. The picked URI comes back to onActivityResult under
     * CODE_GALLERY_REQUEST.
     */
    private void openGallery() {
        if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择头像"), CODE_GALLERY_REQUEST);
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_GALLERY_REQUEST_PERMISSION);
        }
    }

    /**
     * onActivityResult matches the first two request codes; the two permission codes are passed
     * only to requestPermissions.
     */
    private static final int CODE_GALLERY_REQUEST = 1101;
    private static final int CODE_CAMERA_REQQUEST = 11;
    private static final int CODE_CAMERA_REQUEST_PERMISSION = 10;
    private static final int CODE_GALLERY_REQUEST_PERMISSION = 9;

    /**
     * Builds a file URI under the external storage root in tempHeap, named after the current time
     * in milliseconds plus .jpg. Only the path is made; the camera app writes the file itself.
     * When storage is not mounted, it returns null and shows a toast.
     */
    public Uri createTempImageUri() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {//是否有SD卡
            File outDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tempHeap");
            if (!outDir.exists()) {
                outDir.mkdir();
            }
            //根据当前时间生成图片的名称
            String fileName = outDir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
            File outFile = new File(fileName);
            Log.d("tag", outDir.getAbsolutePath());
            return Uri.fromFile(outFile);

        } else {
            Toast.makeText(getActivity(), "sdcard不可用", Toast.LENGTH_LONG).show();
            return null;
        }
    }

    /*裁剪回调*/
    @Override
    public void onCropSuccess(Uri uri, int requestCode) {
        // Only a crop that this fragment started is taken, also while the crop screen keeps the
        // fragment stopped; other screens' crops reach this receiver too.
        if (requestCode == 1 && cropRequested) {
            // Cleared first so that a repeated broadcast for the same crop is not uploaded twice.
            cropRequested = false;
            // Resolves the content URI to a file path for Base64 encoding; the preview is shown
            // only when a path is found.
            String filePath = FileUtils2.getPathFromUri(getActivity(), uri);
            if (!TextUtils.isEmpty(filePath)) {
                //加载图片
                Picasso.with(avatarView.getContext()).load(uri).config(Bitmap.Config.RGB_565).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).placeholder(R.drawable.o3).into(avatarView);
            }
            // The progress dialog stays until one of the upload callbacks dismisses it.
            DialogManager.getInstance().showProgress(getActivity(), "正在上传头像，请稍等...");
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", UserManager.getInstance().getUser().getUid());
            // Fixed upload parameters: 100 by 100, size 5000, and file type and request type 1.
            // The content field carries the whole image as Base64.
            params.put("fileType", "1");
            params.put("height", "100");
            params.put("width", "100");
            params.put("size", "5000");
            params.put("content", ImageUtil.encodeFileToBase64(filePath));
            params.put("type", "1");
            ApiClient.uploadAvatar(params, new ResponseListener<Avatar>() {
                @Override
                public void onAsyncResponse(Avatar avatar) {

                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    ToastUtils.show("头像上传失败");
                    DialogManager.getInstance().dismissProgress(); // 取消进度条
                }

                @Override
                public void onResponse(Avatar avatar) {
                    // Only the cached URL is updated; the avatar view already shows the cropped
                    // image.
                    PrefsManager.getInstance().putString("avatar", avatar.getAvatar()); // 存到本地
                    ToastUtils.show("头像上传成功");
                    DialogManager.getInstance().dismissProgress(); // 取消进度条
                }
            });
        }
    }

    @Override
    public void onCropFailed(Throwable e, int requestCode) {
        // Clears the flag so that a later crop started by another screen is not taken as this
        // fragment's crop.
        cropRequested = false;
    }

    /**
     * Nothing is paused or cleared when the fragment is hidden; data reloads on the next
     * onVisible.
     */
    @Override
    protected void onInvisible() {

    }

    /**
     * Fetches the audit status, then inserts or updates the conditional rows in the adapter's list
     * and sets the matchmaker header state. It must run after mine is set, because mine's money
     * and Y coin values are read without a null check.
     */
    public void refreshMenuItems() {
        // 查询用户认证状态
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        ApiClient.getAuditStatus(params, new ResponseListener<BRBindInf>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // On failure, shows the server message and dismisses any progress dialog.
                ToastUtils.show(errorMsg);
                DialogManager.getInstance().dismissProgress();
            }

            @Override
            public void onAsyncResponse(BRBindInf brBindInf) {

            }

            @Override
            public void onResponse(BRBindInf brBindInf) {
                if (isDetached()) {
                    return;
                }
                if (brBindInf == null) {
                    return;
                }
                MineFragment.this.allBound = brBindInf.bindedAll();
                List<MineFragmentItem> items = menuAdapter.getItems();
                // All four conditional rows are added only when the user is fully bound and
                // pollInterval is 1.
                if (allBound && ApiClient.pollInterval == 1) {
                    // 钱包
                    if (walletItem == null) {
                        walletItem = new MineFragmentItem();
                        walletItem.setIcon(R.drawable.og);
                        walletItem.setName("我的钱包");
                        walletItem.setNumber(mine.getMymoney() + "");
                        // Insert order matters. Wallet goes in at 2, invite at 3, then the Y coin
                        // at 3 pushes invite to 4. That leaves wallet at index 2, which the wallet
                        // update below relies on.
                        items.add(2, walletItem);
                    }

                    // 邀请
                    if (inviteItem == null && ApiClient.pollInterval == 1) {
                        inviteItem = new MineFragmentItem();
                        inviteItem.setIcon(R.drawable.nv);
                        inviteItem.setName("邀请好友得收益");
                        items.add(3, inviteItem);
                    }

                    // 视频
                    if (videoItem == null) {
                        videoItem = new MineFragmentItem();
                        videoItem.setIcon(R.drawable.db);
                        videoItem.setName("我的视频");
                        // Inserted after wallet and invite but before the Y coin, which then
                        // shifts it to index 10. add(9) throws IndexOutOfBoundsException unless
                        // the list holds at least 9 rows at that point.
                        items.add(9, videoItem);
                    }

                    // Y币
                    if (yCoinItem == null) {
                        yCoinItem = new MineFragmentItem();
                        yCoinItem.setIcon(R.drawable.oi);
                        yCoinItem.setName("我的Y币");
                        yCoinItem.setNumber(mine.getMyYcoin() + "");
                        items.add(3, yCoinItem);
                    } else {
                        yCoinItem.setNumber(mine.getMyYcoin() + "");
                    }
                    // For example, if an earlier unbound refresh put the Y coin at 2, the wallet
                    // insert moves it to 3 and the invite insert to 4, so index 2 is still the
                    // wallet.
                    items.get(2).setNumber(mine.getMymoney() + "");
                } else {
                    // Otherwise only the Y coin row is added, at index 2 and only when
                    // pollInterval is 1, or an existing row's number is refreshed. Rows added
                    // earlier are never removed, even if binding is lost.
                    if (yCoinItem == null && ApiClient.pollInterval == 1) {
                        yCoinItem = new MineFragmentItem();
                        yCoinItem.setIcon(R.drawable.oi);
                        yCoinItem.setName("我的Y币");
                        yCoinItem.setNumber(mine.getMyYcoin() + "");
                        items.add(2, yCoinItem);
                    } else {
                        if (yCoinItem != null) {
                            yCoinItem.setNumber(mine.getMyYcoin() + "");
                        }
                    }
                }

                // Called once after all changes to the shared list so that the ListView redraws.
                menuAdapter.notifyDataSetChanged();

                // bindedAll gives privileged, notBindAll gives normal, and anything else gives
                // partial; each branch overrides this initial showNormal.
                brLayout.showNormal();
                if (brBindInf.bindedAll()) {
                    brLayout.showPrivileged();
                } else if (brBindInf.notBindAll()) {
                    brLayout.showNormal();
                } else {
                    brLayout.showPartial();
                }
            }
        });
    }

    /**
     * Each visibility callback from the lazy-load base class refetches the profile and then the
     * menu rows.
     */
    @Override
    protected void onVisible() {
        loadMineInfo();
    }

    /**
     * Both accepted results lead to startCrop. Any other request code, or a result other than
     * RESULT_OK, goes to super unchanged.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        Uri uri;
        if (requestCode == CODE_GALLERY_REQUEST && resultCode == Activity.RESULT_OK) {
            uri = data.getData(); // 图库
        } else if (requestCode == CODE_CAMERA_REQQUEST && resultCode == Activity.RESULT_OK) {
            if (cameraImageUri == null) {
                return;
            }
            uri = cameraImageUri;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        startCrop(uri);
    }

    /**
     * Builds everything through initViews. The base onCreateView's returned view is discarded in
     * favour of this layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fj, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that initViews registered, using the activity the fragment is
        // still attached to.
        cropResultReceiver.unregister(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset here when the fragment returns to the front.
        isVisible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared when the fragment stops, paired with the reset in onResume.
        isVisible = false;
    }
}
