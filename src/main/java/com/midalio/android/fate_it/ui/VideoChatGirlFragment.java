package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.adapter.base.BaseRecyclerAdapter;
import com.midalio.android.fate_it.adapter.base.RecyclerViewListeners;
import com.midalio.android.fate_it.adapter.base.ViewHolder;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.OrderInfo;
import com.midalio.android.fate_it.manager.ChatManager;
import com.midalio.android.fate_it.manager.OrderManager;
import com.midalio.android.fate_it.ui.base.LazyLoadFragment;
import com.midalio.android.fate_it.ui.custom.GridSpaceItemDecoration;
import com.midalio.android.fate_it.ui.custom.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Video tab for women (MainActivity tab 2 when the gender is "2"): the video orders sent by men,
 * newest first, refreshed when the tab shows and on the order messages 21 (new) and 22 (changed).
 * Tapping an order opens RobOrderActivity, where orders are grabbed.
 */
public class VideoChatGirlFragment extends LazyLoadFragment implements ChatManager.ReceiveListener {

    private View rootView;
    private BaseRecyclerAdapter<OrderInfo> orderAdapter;
    private final List<OrderInfo> orders = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.a3, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.vj);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        final String priceVideo = getString(R.string.cx);
        orderAdapter = new BaseRecyclerAdapter<OrderInfo>(getActivity(), R.layout.ca, orders) {
            @Override
            protected void convert(ViewHolder holder, OrderInfo item, int position) {
                holder.setText(R.id.a0r, item.getNickName());
                holder.setText(R.id.a1t, String.format(priceVideo, item.getyPrice()));
                holder.setImageUrl(R.id.j8, item.getAvatar());
            }
        };
        recyclerView.setAdapter(orderAdapter);
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(20));
        orderAdapter.setOnItemClickListener(new RecyclerViewListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Same request code as MainActivity's order button.
                getActivity().startActivityForResult(new Intent(getActivity(), RobOrderActivity.class), 111);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        ChatManager.getInstance().addMessageListener(this);
        loadOrders();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        ChatManager.getInstance().removeMessageListener(this);
        super.onDestroyView();
    }

    private void loadOrders() {
        orders.clear();
        orders.addAll(OrderManager.getInstance().getOrders());
        Collections.reverse(orders);
        orderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReceive(ChatMessage message) {
        // MainActivity updates OrderManager for the same messages; the list is read back after it.
        if (message.getMsgType() == ChatMessage.MSG_TYPE_ON_RECV_ORDER || message.getMsgType() == ChatMessage.MSG_TYPE_ON_ORDER_CHANGE) {
            rootView.post(this::loadOrders);
        }
    }

    @Override
    protected void onVisible() {
        loadOrders();
    }

    @Override
    protected void onInvisible() {
    }
}
