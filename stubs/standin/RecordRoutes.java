// Stand-in for the server's record and card routes: order and consume records by page, the user's cards, a card's use records.
package standin;

import com.torvenix.sdk.http.bean.BmbCardsBean;
import com.torvenix.sdk.http.bean.BmbUsedRecordBean;
import com.torvenix.sdk.http.bean.ConsumeRecordBean;
import com.torvenix.sdk.http.bean.MoreVoucherBean;
import com.torvenix.sdk.http.bean.OrderRecordBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordRoutes {
    static final int PAGE_SIZE = 10;
    public static final List<OrderRecordBean.ContentBeanX.ContentBean> orders = new ArrayList<>();
    public static final List<ConsumeRecordBean.ContentBeanX.ContentBean> consumes = new ArrayList<>();
    public static final List<BmbCardsBean> activeCards = new ArrayList<>();
    public static final List<BmbCardsBean> expiredCards = new ArrayList<>();
    /** Use records by card id. */
    public static final Map<String, List<BmbUsedRecordBean.BmbUsedRecordEntity.ContentEntity>> used = new HashMap<>();

    static void register(StandInServer server) {
        seed();
        // These routes read only pageNum, flag and cardId and never check token or userId, so
        // every caller, signed in or not, gets the same seeded records and cards instead of its
        // own.
        server.route("taurus/bmb/orderRecords", (form, request) -> {
            OrderRecordBean.ContentBeanX page = new OrderRecordBean.ContentBeanX();
            page.content = page(orders, form);
            page.last = isLast(orders, form);
            return StandInServer.ok(page);
        });
        server.route("taurus/bmb/consumeRecords", (form, request) -> {
            ConsumeRecordBean.ContentBeanX page = new ConsumeRecordBean.ContentBeanX();
            page.content = page(consumes, form);
            page.last = isLast(consumes, form);
            return StandInServer.ok(page);
        });
        server.route("taurus/bmb/cards", (form, request) -> {
            MoreVoucherBean.ContentBean page = new MoreVoucherBean.ContentBean();
            page.content = page("2".equals(form.get("flag")) ? expiredCards : activeCards, form);
            return StandInServer.ok(page);
        });
        server.route("taurus/bmb/cardUsedRecords", (form, request) -> {
            BmbUsedRecordBean.BmbUsedRecordEntity records = new BmbUsedRecordBean.BmbUsedRecordEntity();
            records.content = used.containsKey(form.get("cardId")) ? used.get(form.get("cardId")) : new ArrayList<>();
            return StandInServer.ok(records);
        });
    }

    private static <T> List<T> page(List<T> all, Map<String, String> form) {
        int from = Math.min(all.size(), (Integer.parseInt(form.get("pageNum")) - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private static boolean isLast(List<?> all, Map<String, String> form) {
        return Integer.parseInt(form.get("pageNum")) * PAGE_SIZE >= all.size();
    }

    /** A few records and cards, the same for every user: 12 orders make two pages. */
    private static void seed() {
        for (int i = 1; i <= 12; i++) {
            OrderRecordBean.ContentBeanX.ContentBean order = new OrderRecordBean.ContentBeanX.ContentBean();
            order.transName = i % 3 == 0 ? "消费八门币" : "充值八门币";
            order.transFlag = i % 3 == 0 ? 2 : 1;
            order.transAmountStr = String.valueOf(i * 10);
            order.createTime = "2026-12-" + (10 + i) + " 10:00";
            orders.add(order);
        }
        ConsumeRecordBean.ContentBeanX.ContentBean consume = new ConsumeRecordBean.ContentBeanX.ContentBean();
        consume.transName = "购买游戏道具";
        consume.transAmountStr = "30";
        consume.createTime = "2026-12-13 10:00";
        consumes.add(consume);
        activeCards.add(card("1", "100", "全部游戏", "80"));
        activeCards.add(card("2", "50", "本游戏", "50"));
        expiredCards.add(card("3", "20", "全部游戏", "0"));
        List<BmbUsedRecordBean.BmbUsedRecordEntity.ContentEntity> records = new ArrayList<>();
        records.add(usedRecord("系统发放", "A1001", "100"));
        records.add(usedRecord("购买游戏道具", "A1002", "20"));
        used.put("1", records);
    }

    private static BmbCardsBean card(String id, String faceValue, String scope, String balance) {
        BmbCardsBean card = new BmbCardsBean();
        card.id = id;
        card.faceValueStr = faceValue;
        card.suitScopeStr = scope;
        card.balanceStr = balance;
        return card;
    }

    private static BmbUsedRecordBean.BmbUsedRecordEntity.ContentEntity usedRecord(String name, String no, String amount) {
        BmbUsedRecordBean.BmbUsedRecordEntity.ContentEntity record = new BmbUsedRecordBean.BmbUsedRecordEntity.ContentEntity();
        record.transName = name;
        record.transNo = no;
        record.transAmountStr = amount;
        record.createTime = "2026-12-12 10:00";
        return record;
    }
}
