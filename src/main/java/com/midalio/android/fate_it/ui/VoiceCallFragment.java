/*
 * Lists callable users in a paged grid and starts paid voice or video calls with them. Tapping a
 * user opens a bottom dialog priced from feeRules. Choosing a call asks ApiClient.checkPower for
 * permission; on success checkAndStartCall refreshes the account, compares the ycoin balance with
 * the price, and either launches VideoChatViewActivity1 or opens a recharge dialog. Kind 2 only
 * refreshes feeRules and the balance, which every list load does. EventBus events carrying a
 * received voice or video message feed the same path, with the message kept in pendingMessage.
 */
package com.midalio.android.fate_it.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.weltetia.android.push.MessageType;
import com.weltetia.android.push.provider.ChatMessageDao;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.adapter.VoiceAdapter;
import com.midalio.android.fate_it.bean.Acount;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.EventType;
import com.midalio.android.fate_it.bean.VoiceBean;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ListCallback;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.pay.MoneyNum;
import com.midalio.android.fate_it.share.IRecyclerView;
import com.midalio.android.fate_it.share.LoadMoreFooterView;
import com.midalio.android.fate_it.share.ShareManager;
import com.midalio.android.fate_it.ui.base.LazyLoadFragment;
import com.midalio.android.fate_it.ui.custom.MyGridLayoutManager;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.AccountCallback;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.CommonUtil;
import com.midalio.android.fate_it.utils.DialogManager;
import com.midalio.android.fate_it.utils.PrefsManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VoiceCallFragment extends LazyLoadFragment {
	private View rootView;
	private ArrayList<VoiceBean> voiceList;
	private VoiceAdapter adapter;
	private IRecyclerView recyclerView;
	/**
	 * ycoin: balance parsed from the last refreshed account and compared with call prices.
	 */
	private int ycoin = 0;

	private LoadMoreFooterView footerView;
	/**
	 * page: 1-based page number sent to getVoiceList; pull-to-refresh resets it to 1 and a
	 * successful load-more advances it.
	 */
	private int page = 1;

	/**
	 * Prices need feeRules, so while it is null a tap only triggers an account refresh and no
	 * dialog appears; once the refresh has set it, a later tap opens the dialog. Each button
	 * re-checks position against voiceList because a refresh can clear the list while the dialog
	 * is open.
	 */
	private void showCallDialog(final int position) {
		if (feeRules == null) {
			checkAndStartCall(2, "");
			return;
		}
		View dialogView = View.inflate(getActivity(), R.layout.f3, null);
		Button btnAudio = (Button) dialogView.findViewById(R.id.h9);
		Button btnVideo = (Button) dialogView.findViewById(R.id.h5);
		Button btnInfo = (Button) dialogView.findViewById(R.id.eg);
		btnAudio.setText(String.format(getString(R.string.fv), getVoiceCallPrice()));
		btnVideo.setText(String.format(getString(R.string.fu), getVideoCallPrice()));

		final Dialog dialog = new Dialog(getActivity(), R.style.k);
		dialog.setContentView(dialogView);
		btnInfo.setOnClickListener(v -> {
			if (voiceList != null && position < voiceList.size() && voiceList.get(position) != null) {
				Intent intent = new Intent(getActivity(), UserInfoActivity.class);
				intent.putExtra("uid", voiceList.get(position).getUid());
				intent.putExtra("nickname", voiceList.get(position).getNickname());
				startActivity(intent);
			}
			dialog.dismiss();
		});
		btnAudio.setOnClickListener(v -> {
			if (voiceList != null && position < voiceList.size() && voiceList.get(position) != null) {
				// Voice uses kind 0 and server type 12; video below uses kind 1 and type 13.
				sendCallRequest(0, 12, voiceList.get(position).getUid());
			}
			dialog.dismiss();
		});
		btnVideo.setOnClickListener(v -> {
			if (voiceList != null && position < voiceList.size() && voiceList.get(position) != null) {
				sendCallRequest(1, 13, voiceList.get(position).getUid());
			}
			dialog.dismiss();
		});

		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) dialogView.getLayoutParams();
		mlp.width = getResources().getDisplayMetrics().widthPixels - CommonUtil.dpToPx(getActivity(), 16.0F);
		mlp.bottomMargin = CommonUtil.dpToPx(getActivity(), 8.0F);
		dialog.setCanceledOnTouchOutside(true);
		dialogView.setLayoutParams(mlp);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setWindowAnimations(R.style.l);
		dialog.show();
	}

	/**
	 * Shows a progress dialog and asks the server whether uid may be called; only success
	 * continues to checkAndStartCall with the chosen kind. Failure dismisses the progress and
	 * toasts the server message. After success the progress stays until showNoCoinDialog, an
	 * account error or onPause dismisses it.
	 */
	private void sendCallRequest(int kind, int type, final String uid) {
		DialogManager.getInstance().showProgress(getActivity(), "正在启动通话\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7");

		HashMap<String, String> params = new HashMap<>();
		params.put("uid", UserManager.getInstance().getUser().getUid());
		params.put("otheruid", uid);
		params.put("type", type + "");
		ApiClient.checkPower(params, new ResponseListener() {
			public void onCacheLoaded(String cache) {

			}

			public void onSuccess(String jsonResp) {
				checkAndStartCall(kind, uid);
			}

			@Override
			public void onAsyncResponse(Object o) {
				onCacheLoaded((String) o);
			}

			@Override
			public void onFailure(String code, String msg) {
				DialogManager.getInstance().dismissProgress();
				ToastUtils.show(msg);
			}

			@Override
			public void onResponse(Object o) {
				onSuccess((String) o);
			}
		});
	}

	/**
	 * feeRules: null until the first successful account refresh; the price getters rely on it
	 * being set.
	 */
	private Acount.Rules feeRules;
	/**
	 * refreshing: when true, the next successful load clears voiceList first; pull-to-refresh sets
	 * it and a load-more that advances the page clears it.
	 */
	private boolean refreshing;
	/**
	 * lastLoadFailed: makes the next load-more retry the same page instead of advancing.
	 */
	private boolean lastLoadFailed;
	/**
	 * needMask shows the full-screen spinner; load-more passes false and shows footer progress
	 * instead. Each load also refreshes the account and fee rules through checkAndStartCall(2,
	 * ""). Pages hold 12 items.
	 */
	private void loadVoiceList(final boolean needMask) {
		if (needMask) {
			showLoading();
		}
		checkAndStartCall(2, "");
		HashMap<String, String> params = new HashMap<>();
		params.put("uid", UserManager.getInstance().getUser().getUid());
		params.put("page", page + "");
		params.put("number", "12");
		ApiClient.getVoiceList(params, new ListCallback<VoiceBean>() {
			@Override
			public void onCacheLoaded(List<VoiceBean> cache) {

			}

			@Override
			public void onSuccess(List<VoiceBean> emp) {
				hideLoading();
				lastLoadFailed = false;
				// A refresh clears voiceList only after new data arrives, so a failed refresh
				// keeps the old rows.
				if (refreshing) {
					recyclerView.setRefreshing(false);
					voiceList.clear();
				}
				footerView.setStatus(LoadMoreFooterView.LoadStatus.GONE);
				// An empty or null page sets the footer to THE_END and leaves the list unchanged.
				if (emp == null || emp.size() == 0) {
					footerView.setStatus(LoadMoreFooterView.LoadStatus.THE_END);
				} else {
					voiceList.addAll(emp);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String code, String msg) {
				// Failure shows the empty view, which also works as a tap-to-retry, and sets the
				// footer to ERROR.
				showErrorView();
				lastLoadFailed = true;
				recyclerView.setRefreshing(false);
				footerView.setStatus(LoadMoreFooterView.LoadStatus.ERROR);
			}
		});
	}

	private View loadingView;
	private View emptyView;

	private void initViews() {
		// The guard stops a second registration; onDetach unregisters.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		voiceList = new ArrayList<>();

		loadingView = rootView.findViewById(R.id.n9);
		emptyView = rootView.findViewById(R.id.rt);
		recyclerView = (IRecyclerView) rootView.findViewById(R.id.gw);

		ImageView three1 = (ImageView) rootView.findViewById(R.id.l7);
		ImageView three2 = (ImageView) rootView.findViewById(R.id.kg);
		ImageView three3 = (ImageView) rootView.findViewById(R.id.i_);
		recyclerView.setLayoutManager(new MyGridLayoutManager(getActivity(),
				getResources().getInteger(R.integer.e)));

		footerView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();

		// Retrying from the empty view keeps page and refreshing as they are, so it repeats the
		// last request state.
		emptyView.setOnClickListener(v -> loadVoiceList(true));
		recyclerView.setOnRefreshListener(() -> {
			page = 1;
			refreshing = true;
			footerView.setStatus(LoadMoreFooterView.LoadStatus.GONE);
			loadVoiceList(true);
		});
		// Load-more runs only when the footer allows it and the list has items. After a failure
		// the page is not advanced: if page 2 fails, the next load-more that runs requests page 2
		// again and appends it.
		recyclerView.setOnLoadMoreListener(() -> {
			if (footerView.canLoadMore() && adapter.getItemCount() > 0) {
				if (!lastLoadFailed) {
					page++;
					refreshing = false;
				}
				footerView.setStatus(LoadMoreFooterView.LoadStatus.LOADING);
				loadVoiceList(false);
			}
		});
		Picasso.with(getActivity()).load(R.drawable.dr)
				.config(Bitmap.Config.RGB_565).into(three1);
		Picasso.with(getActivity()).load(R.drawable.dq)
				.config(Bitmap.Config.RGB_565).into(three2);
		Picasso.with(getActivity()).load(R.drawable.cd)
				.config(Bitmap.Config.RGB_565).into(three3);
		three1.setOnClickListener(view ->
				startActivityForResult(new Intent(getActivity(), PaiActivity.class), 111));
		three2.setOnClickListener(view -> new ShareManager(getActivity()).share());
		three3.setOnClickListener(view ->
				startActivity(new Intent(getActivity(), ChatRoomThemeActivity.class)));
	}

	/**
	 * pendingMessage: message from the last EventBus call event, written back through
	 * ChatMessageDao before a call starts.
	 */
	private ChatMessage pendingMessage;

	@Override
	protected void onInvisible() {

	}

	private void initAdapter() {
		adapter = new VoiceAdapter(rootView.getContext(), voiceList);
		// showCallDialog reads voiceList by position, and selectedVoice records the tapped item.
		adapter.setOnItemClickListener((view, position) -> {
			showCallDialog(position);
			selectedVoice = voiceList.get(position);
		});
		recyclerView.setIAdapter(adapter);
		recyclerView.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
	}

	private VoiceBean selectedVoice;

	/**
	 * Dismisses any call progress before offering a recharge.
	 */
	private void showNoCoinDialog() {
		DialogManager.getInstance().dismissProgress();
		RechargeDialog rechargeDialog = new RechargeDialog(getActivity(), getActivity(),
				"Y币不足(聊天，送礼物等都需要Y币奥)");
		rechargeDialog.setResultListener(new RechargeDialog.OnPayResultListener() {
			@Override
			public void onPaySuccess() {
			}

			@Override
			public void onPayFailed(int code, String msg) {
			}
		});
		rechargeDialog.showIfActive();
	}

	/**
	 * subYNumber gives the price for a message type; checkAndStartCall also copies both prices
	 * into the MoneyNum static fields on each refresh.
	 */
	private int getVoiceCallPrice() {
		return feeRules.subYNumber(MessageType.VOICE_CALL);
	}

	private int getVideoCallPrice() {
		return feeRules.subYNumber(MessageType.VIDEO_CALL);
	}

	@Override
	protected void onVisible() {

	}

	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
	}

	private void showErrorView() {
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}

	private void hideLoading() {
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflation, the first load and adapter setup run only on first creation; the reused
		// rootView keeps the list and adapter.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.bq, null);
			initViews();
			loadVoiceList(true);
			initAdapter();
		}
		return rootView;
	}

	/**
	 * kind 0 starts a voice call, 1 a video call, and 2 only refreshes. The account refresh
	 * updates feeRules, ycoin, the MoneyNum prices and the stored upload URL before any check, so
	 * each check uses the latest account.
	 */
	public void checkAndStartCall(int kind, String uid) {
		final UserManager manager = UserManager.getInstance();
		manager.refreshAccount(new AccountCallback() {
			@Override
			public void onSuccess(Acount account) {
				feeRules = account.getFeeRulers();
				// Integer.parseInt throws NumberFormatException on a non-numeric balance.
				ycoin = Integer.parseInt(account.getYcoin());
				MoneyNum.YCOIN_VOICE_PRICE = getVoiceCallPrice();
				MoneyNum.YCOIN_VIDEO_PRICE = getVideoCallPrice();
				PrefsManager.getInstance().putString("upload_url", account.getUploader());
				switch (kind) {
					case 0:
						// Voice needs ycoin of at least the voice price; for example, price 10
						// with ycoin 9 opens the recharge dialog.
						if (ycoin < getVoiceCallPrice()) {
							showNoCoinDialog();
							return;
						}
						if (pendingMessage != null) {
							ChatMessageDao.updateMessageContent(App.getContext(), pendingMessage);
						}
						Intent intent = new Intent(getActivity(), VideoChatViewActivity1.class);
						intent.putExtra("uid", uid);
						intent.putExtra("name", "");
						// The same activity handles both calls; the type extra is 3 here and 4 for
						// video.
						intent.putExtra("type", 3);
						startActivity(intent);
						break;
					case 1:
						// Video is blocked only when the balance is short and getFreeVideo() is 0;
						// for example, price 20, ycoin 5 and getFreeVideo() 1 still starts the
						// call.
						if (ycoin < getVideoCallPrice() && manager.getUser().getFreeVideo() == 0) {
							showNoCoinDialog();
							return;
						}

						if (pendingMessage != null) {
							ChatMessageDao.updateMessageContent(App.getContext(), pendingMessage);
						}
						Intent intent2 = new Intent(getActivity(), VideoChatViewActivity1.class);
						intent2.putExtra("uid", uid);
						intent2.putExtra("name", "");
						intent2.putExtra("type", 4);
						startActivity(intent2);
						break;
					case 2:
						break;
				}
			}

			@Override
			public void onError(String code, String msg) {
				// An account error only dismisses the progress; no call or dialog follows.
				DialogManager.getInstance().dismissProgress();
			}
		});
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Acts only on EVENT_SHOW_VIP_DIALOG events with a ChatMessage payload, which is stored before
	 * its type is checked. A received voice message maps to kind 0 and a received video message to
	 * kind 1; other types stop there.
	 */
	@Subscribe
	public void onEventMainThread(EventType type) {
		if (type.getType() == EventType.EVENT_SHOW_VIP_DIALOG && type.getObj() != null) {
			pendingMessage = (ChatMessage) type.getObj();
			int kind;
			if (pendingMessage.getMsgType() == ChatMessage.MSG_TYPE_ON_RECV_VOICE) {
				kind = 0;
			} else if (pendingMessage.getMsgType() == ChatMessage.MSG_TYPE_ON_RECV_VIDEO){
				kind = 1;
			} else {
				return;
			}
			checkAndStartCall(kind, String.valueOf(pendingMessage.getUid()));
		}
	}

	/**
	 * Dismisses any progress still showing from a call request when the fragment pauses.
	 */
	@Override
	public void onPause() {
		DialogManager.getInstance().dismissProgress();
		super.onPause();
	}
}
