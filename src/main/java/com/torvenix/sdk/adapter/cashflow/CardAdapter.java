/*
 * Lists balance cards in a list view, reusing rows through a ViewHolder kept in the view's tag.
 * Each row shows the card's face value with a fixed card label appended, its scope text, its
 * balance text and an icon. The icon's on or off variant is chosen once for the whole adapter by
 * the active flag. addCards appends a further batch to the same list and refreshes the view.
 */
package com.torvenix.sdk.adapter.cashflow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenix.sdk.http.bean.BmbCardsBean;
import com.torvenix.sdk.utils.ResourceUtils;

import java.util.List;

public class CardAdapter extends BaseAdapter {

    private Context context;
    private List<BmbCardsBean> cards;
    /**
     * Applies to every row alike, because there is no per-card state.
     */
    private boolean active;

    public CardAdapter(Context context, List<BmbCardsBean> cards,boolean active) {
        super();
        this.context = context;
        this.cards = cards;
        this.active = active;
    }

    /**
     * Appends into the list passed to the constructor, so the caller's list object grows too. That
     * list must be mutable.
     */
    public void addCards(List<BmbCardsBean> cards){
        this.cards.addAll(cards);
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int i) {
        return getCard(i);
    }

    public BmbCardsBean getCard(int i) {
        return cards.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("bm_cashflow_listview_item_card"), null);
            viewHolder.icon = (ImageView) convertView.findViewById(ResourceUtils.getId("bm_item_card_ib"));
            viewHolder.faceValueView = (TextView) convertView.findViewById(ResourceUtils.getId("bm_item_card_faceValue"));
            viewHolder.suitScopeView = (TextView) convertView.findViewById(ResourceUtils.getId("bm_item_card_suitScopeStr"));
            viewHolder.balanceView = (TextView) convertView.findViewById(ResourceUtils.getId("bm_item_card_balance"));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.icon.setBackgroundResource(active ? ResourceUtils.getDrawableId("bamenka_on") : ResourceUtils.getDrawableId("bamenka_off"));
        // The face value is joined as text, so a faceValueStr of '100' shows '100' followed by the
        // fixed label.
        viewHolder.faceValueView.setText(cards.get(i).faceValueStr + "星辰币卡");
        viewHolder.suitScopeView.setText(cards.get(i).suitScopeStr);
        viewHolder.balanceView.setText(cards.get(i).balanceStr);

        return convertView;
    }




    static class ViewHolder {
        ImageView icon;
        TextView faceValueView;
        TextView suitScopeView;
        TextView balanceView;
    }
}
