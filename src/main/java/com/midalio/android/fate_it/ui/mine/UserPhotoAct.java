/*
 * Shows the signed-in user's photo grid and uploads new photos. Two lists are kept in step.
 * uploadedPhotos holds the real photos, and shownPhotos holds a placeholder item at position 0
 * followed by the same photos; shownPhotos is what the adapter displays. Tapping the placeholder
 * opens a camera or gallery chooser, and its result is handed to ImagePicker.handleActivityResult
 * with this activity as callback. The picked image reaches onImagePicked, which base64-encodes the
 * file for the presenter's upload. The grid is refilled from the presenter, from a
 * PhotoListNotifier, or from a list returned by another screen.
 */
package com.midalio.android.fate_it.ui.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.adapter.PhotoAdapter;
import com.midalio.android.fate_it.picker.ImagePicker;
import com.midalio.android.fate_it.picker.ImagePickerCallback;
import com.midalio.android.fate_it.bean.UserPhoto;
import com.midalio.android.fate_it.photo.PhotoListListener;
import com.midalio.android.fate_it.photo.PhotoListNotifier;
import com.midalio.android.fate_it.ui.PhotoViewListAct;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.FileUtils2;
import com.midalio.android.fate_it.utils.ImageUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Shows the user's own photos and lets the user view and upload them.
 */
public class UserPhotoAct extends BaseActivity implements ImagePickerCallback,PhotoListListener,PhotoContract.PhotoView{

	@Bind(R.id.gl)
	GridView gridPhoto;
	/**
	 * Index 0 is the placeholder, so every other index here is one above the same photo's index in
	 * uploadedPhotos.
	 */
	private List<UserPhoto> shownPhotos = new ArrayList<UserPhoto>();
	private List<UserPhoto> uploadedPhotos = new ArrayList<UserPhoto>();
	private PhotoAdapter photoAdapter;
	private MaterialDialog photoDialog;
	private ImagePicker pickerConfig;
	private PhotoContract.PhotoPresenterApi presenter;

	/**
	 * This field is public and static, so any class can reach the notifier created in initView. It
	 * is replaced each time initView runs.
	 */
	public static PhotoListNotifier photoListNotifier;

	@Override
	protected int setContentViewLayoutId() {
		return R.layout.fr;
	}

	@Override
	protected void onViewCreate(Bundle savedInstanceState) {
		new PhotoPresenter(this, mContext);
	}

	private void showPhotoChooser() {
		View v = View.inflate(mContext, R.layout.f1, null);
		Button btnCamera = (Button) v.findViewById(R.id.h9);
		Button btnGallery = (Button) v.findViewById(R.id.h5);
		btnCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != photoDialog) {
					photoDialog.dismiss();
				}
				// The same picker object serves both buttons and is reset before each intent is
				// built from it.
				pickerConfig.reset();
				Intent i = ImagePicker.getCameraIntent(pickerConfig);
				// Both request codes reach ImagePicker.handleActivityResult through the else branch
				// of onActivityResult.
				startActivityForResult(i,
						ImagePicker.REQUEST_CAMERA);
			}
		});

		btnGallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != photoDialog) {
					photoDialog.dismiss();
				}
				pickerConfig.reset();
				Intent i = ImagePicker.getGalleryIntent(pickerConfig);
				startActivityForResult(i,
						ImagePicker.REQUEST_GALLERY);
			}
		});

		photoDialog = new MaterialDialog(mContext).setTitle("选择照片")
				.setContentView(v).setCanceledOnTouchOutside(true);
		photoDialog.show();

	}

	@Override
	public void initView() {
		photoListNotifier = new PhotoListNotifier();
		photoListNotifier.addListener(this);

		pickerConfig = new ImagePicker(mContext);
		pickerConfig.showCamera = false;
		pickerConfig.multiSelect = true;

		// The placeholder carries no photo data. Tapping its grid cell opens the chooser instead
		// of the viewer.
		UserPhoto add = new UserPhoto();
		shownPhotos.add(add);

		photoAdapter = new PhotoAdapter();
		photoAdapter.appendItems(shownPhotos);
		gridPhoto.setAdapter(photoAdapter);
		gridPhoto.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					showPhotoChooser();
				} else {
					Intent iImgList = new Intent(mContext, PhotoViewListAct.class);
					iImgList.putExtra("isOther", false);
					iImgList.putExtra("pics",(Serializable) uploadedPhotos);
					// Grid positions are offset by the placeholder, so tapping position 3 opens
					// uploadedPhotos index 2.
					iImgList.putExtra("position", position-1);
					startActivity(iImgList);
				}
			}
		});
		
		// Loading needs setPresenter to have run before initView, since the presenter is used here
		// directly.
		HashMap<String, String> map = new HashMap<>();
		map.put("uid", UserManager.getInstance().getUser()
				.getUid());
		presenter.loadPhotos(map);
	}

	@Override
	public void launchIntent(Intent intent, int requestCode) {
		startActivityForResult(intent,requestCode);
	}

	@Override
	public void onImageCropped(Uri imageUri) {

	}

	@Override
	public void showUploadedPhoto(UserPhoto photo) {
		shownPhotos.add(photo);
		uploadedPhotos.add(photo);
		photoAdapter.setItems(shownPhotos);
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void setPresenter(PhotoContract.PhotoPresenterApi presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onUploadResult(String msg) {

	}

	@Override
	public void showError(String error, String msg) {

	}

	@Override
	public void onPhotoListChanged(List<UserPhoto> list) {
		// Both lists are rebuilt from the new list, and the placeholder is re-added at the front
		// so grid positions stay one ahead.
		uploadedPhotos.clear();
		shownPhotos.clear();
		uploadedPhotos.addAll(list);
		UserPhoto add = new UserPhoto();
		shownPhotos.add(add);
		shownPhotos.addAll(list);
		photoAdapter.setItems(shownPhotos);
	}

	@Override public ImagePicker getImagePicker() {
		return pickerConfig;
	}

	/**
	 * The picked file is read from its path and sent whole as base64 under "content". The other
	 * parameters are fixed values.
	 */
	@Override public void onImagePicked(Uri uri) {
		String path = FileUtils2.getPathFromUri(this,uri);
		HashMap<String,String> params = new HashMap<>();
		params.put("uid", UserManager.getInstance().getUser().getUid());
		params.put("fileType","1");
		params.put("height","100");
		params.put("width","100");
		params.put("size","5000");
		params.put("type","2");
		params.put("content", ImageUtil.encodeFileToBase64(path));
		presenter.uploadPhoto(params);
	}

	@Override
	public void showPhotos(List<UserPhoto> photos) {
		// Appends without clearing, so the placeholder added in initView stays first.
		uploadedPhotos.addAll(photos);
		shownPhotos.addAll(photos);
		photoAdapter.setItems(shownPhotos);
		photoAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 100 answered with result 101 is handled here. Every other pair, including
		// the camera and gallery codes, goes to ImagePicker.
		if (100 == requestCode && 101 == resultCode){
			if (data != null){
				uploadedPhotos.clear();
				shownPhotos.clear();
				// uploadedPhotos now refers to the list read from the "list" extra. The clear
				// above empties the old list object, not this one.
				uploadedPhotos = (List<UserPhoto>) data.getSerializableExtra("list");
				UserPhoto add = new UserPhoto();
				shownPhotos.add(add);
				shownPhotos.addAll(uploadedPhotos);
				photoAdapter.setItems(shownPhotos);
				photoAdapter.notifyDataSetChanged();
			}
		}else {
			ImagePicker.handleActivityResult(this,requestCode,resultCode,data);
		}
	}
}
