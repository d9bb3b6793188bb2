/*
 * The user's order records, page by page, beside the consume records: two tabs over one list, and
 * a "more" row that loads the next page of the list shown while the server has more.
 */
package com.torvenix.sdk.ui.fragment.bmOrderRecord;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvenix.sdk.adapter.cashflow.ConsumeRecordAdapter;
import com.torvenix.sdk.adapter.cashflow.OrderRecordAdapter;
import com.torvenix.sdk.http.api.callback.ResponseCallback;
import com.torvenix.sdk.http.api.request.ApiRequest;
import com.torvenix.sdk.http.bean.ConsumeRecordBean;
import com.torvenix.sdk.http.bean.OrderRecordBean;
import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.ui.fragment.BaseFragment;
import com.torvenix.sdk.ui.presenter.OrderRecordPresenter;
import com.torvenix.sdk.ui.view.OrderRecordView;
import com.torvenix.sdk.utils.ResourceUtils;
import com.torvenix.sdk.utils.SignUtils;
import com.torvenix.sdk.widget.BmTopActionbar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Both lists are filled by appending pages. Order pages come through the presenter into
 * showOrderRecords, and consume pages come from loadConsumeRecords directly; each success advances
 * that list's page counter and last flag.
 */
public class BmOrderFragment extends BaseFragment implements OrderRecordView {
    private BmTopActionbar actionBar;
    private TextView orderTab;
    private TextView consumeTab;
    private TextView moreView;
    private ListView listView;
    private OrderRecordAdapter orderAdapter;
    private ConsumeRecordAdapter consumeAdapter;
    private OrderRecordPresenter presenter;
    // the next page of each list, and whether its last page has come
    private int orderPage = 1;
    private int consumePage = 1;
    private boolean orderLast;
    private boolean consumeLast;

    @Override
    protected int getLayoutResId() {
        return ResourceUtils.getLayoutId("bm_fragment_cashflow_order_record");
    }

    @Override
    protected void initViews() {
        actionBar = (BmTopActionbar) rootView.findViewById(ResourceUtils.getId("bm_order_actionbar"));
        actionBar.setMiddleTitle("交易记录", ResourceUtils.getColorId("bm_sdk_color_black_000000"));
        actionBar.setLeftBtnResource(ResourceUtils.getDrawableId("back"));
        actionBar.getLeftBtn().setOnClickListener(this);
        orderTab = (TextView) rootView.findViewById(ResourceUtils.getId("bm_order_tab_order"));
        consumeTab = (TextView) rootView.findViewById(ResourceUtils.getId("bm_order_tab_consume"));
        moreView = (TextView) rootView.findViewById(ResourceUtils.getId("bm_order_more"));
        listView = (ListView) rootView.findViewById(ResourceUtils.getId("bm_order_list"));
        orderTab.setOnClickListener(this);
        consumeTab.setOnClickListener(this);
        moreView.setOnClickListener(this);
        // Each adapter is built once and kept, so switching tabs shows the rows already loaded
        // instead of fetching them again.
        orderAdapter = new OrderRecordAdapter(context, new ArrayList<OrderRecordBean.ContentBeanX.ContentBean>());
        consumeAdapter = new ConsumeRecordAdapter(context, new ArrayList<ConsumeRecordBean.ContentBeanX.ContentBean>());
        // The order list is shown first, and initPresenter loads its first page; the consume list
        // waits for its tab.
        listView.setAdapter(orderAdapter);
    }

    @Override
    protected void initPresenter() {
        presenter = new OrderRecordPresenter(context, this);
        presenter.loadOrderRecords(orderPage);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
    }

    @Override
    public void onClick(View v) {
        // All four clickable views share this handler and are told apart by identity.
        if (v == actionBar.getLeftBtn()) {
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
        } else if (v == orderTab) {
            listView.setAdapter(orderAdapter);
            showMore();
        } else if (v == consumeTab) {
            listView.setAdapter(consumeAdapter);
            showMore();
            // consumePage stays 1 until a consume page arrives. The first click loads page 1, and
            // a click after a failed first load tries again; later clicks only switch the adapter.
            if (consumePage == 1) {
                loadConsumeRecords();
            }
        } else if (v == moreView) {
            // The more row loads the next page of whichever list is shown, using that list's own
            // counter.
            if (listView.getAdapter() == orderAdapter) {
                presenter.loadOrderRecords(orderPage);
            } else {
                loadConsumeRecords();
            }
        }
    }

    private void showMore() {
        // Reads the flag of the list shown now, so a reply for the other list still leaves the row
        // matching the visible one. Before any reply both flags are false and the row shows.
        boolean last = listView.getAdapter() == orderAdapter ? orderLast : consumeLast;
        moreView.setVisibility(last ? View.GONE : View.VISIBLE);
    }

    private void loadConsumeRecords() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(UserPrefs.getUserId(context)));
        // The time is in whole seconds.
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("pageNum", String.valueOf(consumePage));
        // The sign is computed over userId, time and pageNum and put in last, so it is not part of
        // its own input.
        params.put("sign", SignUtils.sign(params));
        ApiRequest.getConsumeRecords(params, new ResponseCallback<ConsumeRecordBean>() {
            @Override
            public void onSuccess(ConsumeRecordBean bean) {
                if (bean.status == 1) {
                    // The counter moves only on status 1: after page 1 arrives it is 2. A refused
                    // or failed request leaves it unchanged, so more asks for the same page again.
                    consumePage++;
                    consumeLast = bean.content.last;
                    consumeAdapter.addRecords(bean.content.content);
                    showMore();
                } else {
                    showToast(bean.msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        });
    }

    @Override
    public void showOrderRecords(OrderRecordBean bean) {
        // The same rule holds as for the consume list: the next order page is requested with the
        // advanced counter, for example 2 after the first page.
        orderPage++;
        orderLast = bean.content.last;
        orderAdapter.addRecords(bean.content.content);
        showMore();
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    @Override
    public void showFailure(String msg) {
        showToast(msg);
    }
}
