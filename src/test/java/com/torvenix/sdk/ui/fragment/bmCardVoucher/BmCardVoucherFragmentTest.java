package com.torvenix.sdk.ui.fragment.bmCardVoucher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.waitUntil;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.adapter.cashflow.UsedRecordAdapter;
import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.ui.activity.BmHomeActivity;
import com.torvenix.sdk.utils.ResourceUtils;
import com.torvenix.sdk.widget.BmTopActionbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.UserRoutes;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class BmCardVoucherFragmentTest {

    /**
     * Asks the adapter for a freshly built row instead of reading an on-screen child. Rows can
     * then be read even when the list has not been laid out.
     */
    private static String text(ListView list, int row, String id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(ResourceUtils.getId(id))).getText().toString();
    }

    /**
     * Returns the resource id the row's background drawable was created from, as recorded by
     * Robolectric's shadow. An icon can then be compared with ResourceUtils.getDrawableId.
     */
    private static int icon(ListView list, int row) {
        ImageView icon = list.getAdapter().getView(row, null, list).findViewById(ResourceUtils.getId("bm_item_card_ib"));
        return shadowOf(icon.getBackground()).getCreatedFromResId();
    }

    /** 卡券包: active and expired cards with their icons; a card's use records, "系统发放" as "+"; back to the cards, then out. */
    @Test
    public void cardsByStateAndACardsUseRecords() {
        // The SDK context must be set before any preference or resource call below uses it.
        BMApi.mContext = RuntimeEnvironment.getApplication();
        TestSupport.startServer();
        UserRoutes.User user = UserRoutes.add("cards", "pw");
        UserPrefs.setUserId(BMApi.mContext, user.uid);
        UserPrefs.setToken(BMApi.mContext, user.token);
        BmHomeActivity home = Robolectric.buildActivity(BmHomeActivity.class).setup().get();
        home.findViewById(ResourceUtils.getId("userinfos_card")).performClick();
        waitUntil(() -> home.findViewById(ResourceUtils.getId("bm_card_list")) != null);
        ListView list = home.findViewById(ResourceUtils.getId("bm_card_list"));
        // Cards load asynchronously, so the test waits for the two active ones before reading row
        // 0.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("100星辰币卡", text(list, 0, "bm_item_card_faceValue"));
        assertEquals(ResourceUtils.getDrawableId("bamenka_on"), icon(list, 0));

        home.findViewById(ResourceUtils.getId("bm_card_tab_expired")).performClick();
        // The expired tab reloads the same ListView with the single expired card, drawn with the
        // off icon.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(ResourceUtils.getDrawableId("bamenka_off"), icon(list, 0));
        home.findViewById(ResourceUtils.getId("bm_card_tab_active")).performClick();
        // No wait here: the active tab is expected to show its two cards again at once.
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        // Tapping a card swaps the list's adapter for use records, so the test waits on the
        // adapter's type rather than on a count.
        waitUntil(() -> list.getAdapter() instanceof UsedRecordAdapter);
        // A record issued by the system is shown as a positive amount, "+100", while spending
        // shows as "-20".
        assertEquals("+100", text(list, 0, "tv_usedrecord_transAmountStr"));
        assertEquals("订单编号: A1002", text(list, 1, "tv_usedrecord_orderNo"));
        assertEquals("-20", text(list, 1, "tv_usedrecord_transAmountStr"));

        BmTopActionbar actionBar = home.findViewById(ResourceUtils.getId("bm_card_actionbar"));
        // The first back press leaves the use records and restores the two cards in the same list.
        actionBar.getLeftBtn().performClick();
        assertEquals(2, list.getAdapter().getCount());
        actionBar.getLeftBtn().performClick();
        // The second back press closes the card page, so its list leaves the view hierarchy.
        waitUntil(() -> home.findViewById(ResourceUtils.getId("bm_card_list")) == null);
    }
}
