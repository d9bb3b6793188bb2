package com.torvenix.sdk.ui.fragment.bmOrderRecord;

import static org.junit.Assert.assertEquals;
import static testsupport.TestSupport.waitUntil;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.ui.activity.BmHomeActivity;
import com.torvenix.sdk.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.UserRoutes;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class BmOrderFragmentTest {
    /**
     * Builds the row's view anew from the adapter, with no view to reuse, so the check sees what
     * the adapter renders for that row whether or not it is on screen; the id is a resource name
     * resolved by ResourceUtils.getId.
     */
    private static TextView cell(ListView list, int row, String id) {
        return (TextView) list.getAdapter().getView(row, null, list).findViewById(ResourceUtils.getId(id));
    }

    /** 交易记录: ten records a page, "more" for the rest, spending "-" in black, the rest "+" in blue; then the consume records. */
    @Test
    public void orderRecordsPageByPageThenConsumeRecords() {
        // UserPrefs calls below take BMApi.mContext, so it is set first.
        BMApi.mContext = RuntimeEnvironment.getApplication();
        TestSupport.startServer();
        UserRoutes.User user = UserRoutes.add("records", "pw");
        UserPrefs.setUserId(BMApi.mContext, user.uid);
        UserPrefs.setToken(BMApi.mContext, user.token);
        BmHomeActivity home = Robolectric.buildActivity(BmHomeActivity.class).setup().get();
        home.findViewById(ResourceUtils.getId("userinfos_order")).performClick();
        waitUntil(() -> home.findViewById(ResourceUtils.getId("bm_order_list")) != null);
        ListView list = home.findViewById(ResourceUtils.getId("bm_order_list"));
        TextView more = home.findViewById(ResourceUtils.getId("bm_order_more"));
        waitUntil(() -> list.getAdapter().getCount() == 10);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        waitUntil(() -> list.getAdapter().getCount() == 12);
        assertEquals(View.GONE, more.getVisibility());
        // Row 0 is an income of 10 shown in the blue 0xFF1E88E5, and row 2 is a spending of 30
        // shown in black.
        assertEquals("+10", cell(list, 0, "bm_order_record_transAmount").getText().toString());
        assertEquals(0xFF1E88E5, cell(list, 0, "bm_order_record_transAmount").getCurrentTextColor());
        assertEquals("-30", cell(list, 2, "bm_order_record_transAmount").getText().toString());
        assertEquals(Color.BLACK, cell(list, 2, "bm_order_record_transAmount").getCurrentTextColor());

        home.findViewById(ResourceUtils.getId("bm_order_tab_consume")).performClick();
        // The consume tab reuses the same ListView with a different adapter, so the row views are
        // found under other ids.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("-30", cell(list, 0, "bm_consume_record_transAmountStr").getText().toString());
        assertEquals(View.GONE, more.getVisibility());
        home.findViewById(ResourceUtils.getId("bm_order_tab_order")).performClick();
        // Asserted without waitUntil, so the order tab's 12 rows must be back as soon as the tab
        // is clicked.
        assertEquals(12, list.getAdapter().getCount());
    }
}
