/*
 * The user's cards: active and expired tabs over one list, each filled once through
 * MoreVoucherPresenter (flag 1 active, 2 expired). Tapping a card lists its use records in the same
 * list; back returns from them to the cards, and from the cards pops this screen.
 */
package com.torvenix.sdk.ui.fragment.bmCardVoucher;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvenix.sdk.adapter.cashflow.CardAdapter;
import com.torvenix.sdk.adapter.cashflow.UsedRecordAdapter;
import com.torvenix.sdk.http.api.callback.ResponseCallback;
import com.torvenix.sdk.http.api.request.ApiRequest;
import com.torvenix.sdk.http.bean.BmbCardsBean;
import com.torvenix.sdk.http.bean.BmbUsedRecordBean;
import com.torvenix.sdk.http.bean.MoreVoucherBean;
import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.ui.fragment.BaseFragment;
import com.torvenix.sdk.ui.presenter.MoreVoucherPresenter;
import com.torvenix.sdk.ui.view.MoreVoucherView;
import com.torvenix.sdk.utils.ResourceUtils;
import com.torvenix.sdk.utils.SignUtils;
import com.torvenix.sdk.utils.StringUtils;
import com.torvenix.sdk.widget.BmTopActionbar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Gets the card pages from the presenter through showVouchers, and taps on rows through
 * onItemClick.
 */
public class BmCardVoucherFragment extends BaseFragment implements MoreVoucherView, AdapterView.OnItemClickListener {
    private BmTopActionbar actionBar;
    private TextView activeTab;
    private TextView expiredTab;
    private ListView listView;
    private CardAdapter activeAdapter;
    private CardAdapter expiredAdapter;
    // the card list whose tab is shown; the vouchers that come back fill it
    private CardAdapter cards;
    private MoreVoucherPresenter presenter;

    @Override
    protected int getLayoutResId() {
        return ResourceUtils.getLayoutId("bm_fragment_cashflow_card_voucher");
    }

    @Override
    protected void initViews() {
        actionBar = (BmTopActionbar) rootView.findViewById(ResourceUtils.getId("bm_card_actionbar"));
        actionBar.setLeftBtnResource(ResourceUtils.getDrawableId("back"));
        actionBar.getLeftBtn().setOnClickListener(this);
        activeTab = (TextView) rootView.findViewById(ResourceUtils.getId("bm_card_tab_active"));
        expiredTab = (TextView) rootView.findViewById(ResourceUtils.getId("bm_card_tab_expired"));
        listView = (ListView) rootView.findViewById(ResourceUtils.getId("bm_card_list"));
        activeTab.setOnClickListener(this);
        expiredTab.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // Both adapters start empty each time the view is created, so a rebuilt view loads its
        // cards again.
        activeAdapter = new CardAdapter(context, new ArrayList<BmbCardsBean>(), true);
        expiredAdapter = new CardAdapter(context, new ArrayList<BmbCardsBean>(), false);
    }

    @Override
    protected void initPresenter() {
        presenter = new MoreVoucherPresenter(context, this);
        // BaseFragment runs this after initViews, so the action bar and both adapters already
        // exist here.
        showCards(activeAdapter, "1");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detached with the view, so a late reply has no view to reach.
        presenter.detachView();
    }

    private void showCards(CardAdapter adapter, String flag) {
        actionBar.setMiddleTitle("卡券包", ResourceUtils.getColorId("bm_sdk_color_black_000000"));
        // Set before any load starts, so the vouchers that come back fill this tab's list.
        cards = adapter;
        listView.setAdapter(adapter);
        // Loads only page 1, and only when the list is empty, so switching back to a tab reuses
        // its cards. A tab that stays empty asks again on each visit.
        if (adapter.getCount() == 0) {
            presenter.loadVouchers(flag, 1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == actionBar.getLeftBtn()) {
            // Any adapter other than cards means the use records are showing. Back then restores
            // the card list instead of leaving the screen.
            if (listView.getAdapter() != cards) {
                listView.setAdapter(cards);
                actionBar.setMiddleTitle("卡券包", ResourceUtils.getColorId("bm_sdk_color_black_000000"));
            } else if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
        } else if (v == activeTab) {
            showCards(activeAdapter, "1");
        } else if (v == expiredTab) {
            showCards(expiredAdapter, "2");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While the records are showing, rows are records, not cards, so taps are ignored.
        if (listView.getAdapter() != cards) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(UserPrefs.getUserId(context)));
        // The stored token is decoded before it is sent.
        params.put("token", StringUtils.decode(UserPrefs.getToken(context)));
        params.put("cardId", cards.getCard(position).id);
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        // Signs the fields above, so it must be the last one put.
        params.put("sign", SignUtils.sign(params));
        ApiRequest.getCardUsedRecords(params, new ResponseCallback<BmbUsedRecordBean>() {
            @Override
            public void onSuccess(BmbUsedRecordBean bean) {
                // Only status 1 replaces the list; other replies keep the cards and show the
                // server's message.
                if (bean.status == 1) {
                    actionBar.setMiddleTitle("使用记录", ResourceUtils.getColorId("bm_sdk_color_black_000000"));
                    // The records adapter is not kept; back rebuilds the list from cards.
                    listView.setAdapter(new UsedRecordAdapter(context, bean.content.content));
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
    public void showVouchers(MoreVoucherBean bean) {
        // Appends to the list in cards, whichever tab that is when the reply arrives.
        cards.addCards(bean.content.content);
    }

    @Override
    public void showError(String msg) {
        // Errors and failures are both just toasted, and the list stays as it is.
        showToast(msg);
    }

    @Override
    public void showFailure(String msg) {
        showToast(msg);
    }
}
