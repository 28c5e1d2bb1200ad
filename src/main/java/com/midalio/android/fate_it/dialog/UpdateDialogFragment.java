/*
 * Sends the channel and version code to the version-check API and, when an Update comes back,
 * shows a non-cancelable dialog offering an in-app download, a browser download and, unless the
 * update type is 1, a cancel button. checkUpdate creates the fragment through newInstance and
 * hands it the click listener through the custom show, which sets the listener before onCreate
 * runs so the dismiss-only default is not installed. While the fragment lives it is registered on
 * the EventBus, and each UpdateEvent rewrites the download button with its percentage.
 */
package com.midalio.android.fate_it.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.EventClass;
import com.midalio.android.fate_it.bean.Update;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.service.DownService;
import com.midalio.android.fate_it.utils.ChannelUtils;
import com.midalio.android.fate_it.utils.DeviceInfoUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Map;

/**
 * 版本更新提示
 **/
public class UpdateDialogFragment extends DialogFragment {

    /**
     * Download button, kept as a field so progress events can disable it and show the percentage.
     */
    TextView progressText;
    // 更新类型，为1时不显示取消按钮
    public int updateType = 0;
    /**
     * One listener for all three buttons; if show(FragmentManager, OnClickListener) did not set
     * it, onCreate installs one that only dismisses.
     */
    private View.OnClickListener clickListener;
    private String title;
    private String description;

    /**
     * onCreate reads the title and description back from getArguments(), so the fragment expects
     * to be built through this method.
     */
    public static UpdateDialogFragment newInstance(String title, String description) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("description", description);
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The listener hears true when an update dialog is about to be shown and false when the
     * request fails or the user cancels; a null Update shows nothing and notifies nobody.
     */
    public static void checkUpdate(final Context context, final FragmentManager
            fragmentManager, final UpdateActionListener listener) {
        Map<String, String> parameters = new HashMap<>();

        parameters.put("channel", ChannelUtils.getChannel());
        parameters.put("version", DeviceInfoUtil.getVersionCode() + "");

        ApiClient.checkVersion(parameters, new ResponseListener<Update>() {
            @Override
            public void onResponse(final Update object) {
                if (object == null) return;
                if (listener != null) listener.onUpdateAction(true);
                final String url = object.getUrl();
                final UpdateDialogFragment dialog = UpdateDialogFragment.newInstance("新版本发布啦",
                        object.getDesc());
                // Set before show so onCreateDialog can hide the cancel button when the type is 1.
                dialog.updateType = object.getType();
                // Back presses and outside taps cannot close it; only the cancel button dismisses
                // it.
                dialog.setCancelable(false);
                dialog.show(fragmentManager, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            // Download button: passes the url to DownloadService, and the dialog
                            // stays open so it can display progress.
                            case R.id.ck: {
                                Intent intent = new Intent(context, DownService.class);
                                intent.putExtra("url", url);
                                context.startService(intent);
                                break;
                            }
                            // Browser button: first targets the stock Android browser activity by
                            // class name; if that activity is absent, the component is cleared so
                            // the system picks any app that handles the VIEW intent for the url.
                            case R.id.bf: {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri uri = Uri.parse(url);
                                intent.setData(uri);
                                intent.setClassName("com.android.browser",
                                        "com.android.browser.BrowserActivity");
                                try {
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    intent.setComponent(null);
                                    context.startActivity(intent);
                                }
                                break;
                            }
                            // dismissAllowingStateLoss avoids an exception when the host activity
                            // has already saved its state.
                            case R.id.bd: {
                                if (listener != null) listener.onUpdateAction(false);
                                dialog.dismissAllowingStateLoss();
                                break;
                            }
                        }
                    }
                });
            }

            @Override
            public void onAsyncResponse(Update object) {
            }

            @Override
            public void onFailure(String code, String msg) {
                if (listener != null) listener.onUpdateAction(false);
            }
        });

    }

    /**
     * commitAllowingStateLoss lets the fragment be added even after the host saved its state; the
     * simple class name serves as the fragment tag.
     */
    public void show(FragmentManager fm, View.OnClickListener listener) {
        this.clickListener = listener;
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, getClass().getSimpleName());
        ft.commitAllowingStateLoss();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so progress events reach only a fragment that
        // still exists.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        description = bundle.getString("description");
        if (clickListener == null) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissAllowingStateLoss();
                }
            };
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fv, null);
        TextView titleView = (TextView) view.findViewById(R.id.a34);
        TextView browser = (TextView) view.findViewById(R.id.bf);
        TextView descriptionView = (TextView) view.findViewById(R.id.z8);
        progressText = (TextView) view.findViewById(R.id.ck);
        TextView cancel = (TextView) view.findViewById(R.id.bd);
        // With type 1 the user is left with only the two download choices.
        if (updateType == 1) {
            cancel.setVisibility(View.GONE);
        }
        titleView.setText(title);
        descriptionView.setText(description);
        // The shared listener tells the buttons apart by view id.
        progressText.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
        browser.setOnClickListener(clickListener);
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it changes a view; for example getPro() of 45 shows
     * "正在下载:45%", and disabling the button prevents a second tap from starting another download.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void progressEventBus(EventClass.UpdateEvent event) {

        if (progressText != null) progressText.setEnabled(false);
        progressText.setText("正在下载:" + event.getPro() + "%");

    }

    /**
     * Receives true when an update dialog is shown and false on request failure or cancel.
     */
    public interface UpdateActionListener {
        void onUpdateAction(boolean action);
    }
}
