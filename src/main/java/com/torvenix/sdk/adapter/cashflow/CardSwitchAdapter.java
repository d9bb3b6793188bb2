/*
 * Shows selectable cards, each with a check box, and keeps at most one card checked. The checked
 * state lives on the card beans themselves. The constructor marks the card at currentPostion and
 * clears the rest, and selectCard moves the mark and refreshes. getView only copies each bean's
 * flag onto its check box, so the beans, not the views, hold the selection.
 */
package com.torvenix.sdk.adapter.cashflow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvenix.sdk.http.bean.CanUseCardVoucherBean;
import com.torvenix.sdk.utils.ResourceUtils;

import java.util.List;

public class CardSwitchAdapter extends BaseAdapter {

    private Context context;
    private List<CanUseCardVoucherBean.ContentBean.BmbCardBean> cards;

    /**
     * The flags are written into the caller's bean objects. A currentPostion outside 0..size-1,
     * such as -1, leaves every card unchecked.
     */
    public CardSwitchAdapter(Context context, List<CanUseCardVoucherBean.ContentBean.BmbCardBean> cards, int currentPostion) {
        super();
        this.context = context;
        this.cards = cards;
        for (int i = 0; i < cards.size(); i++) {
            if (i == currentPostion){
                cards.get(currentPostion).setChecked(true);
            }else {
                cards.get(i).setChecked(false);
            }
        }
    }

    public void  selectCard(int i){
        setSelected(i,true);
        notifyDataSetChanged();
    }

    /**
     * With checked set to true, exactly that card stays checked; with false, every card is
     * cleared. For example, with three cards and position 1, the flags become false, true, false.
     */
    private void setSelected(int position, boolean checked){
        for (int i = 0; i < cards.size(); i++) {
            if (i == position){
                cards.get(position).setChecked(checked);
            }else {
                cards.get(i).setChecked(false);
            }
        }
    }



    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int i) {
        return getCard(i);
    }

    public CanUseCardVoucherBean.ContentBean.BmbCardBean getCard(int i) {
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
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("bm_cashflow_listview_item_switch_card"), null);
            viewHolder.balanceView = (TextView) convertView.findViewById(ResourceUtils.getId("bm_switch_card_balance"));
            viewHolder.suitScopeView = (TextView) convertView.findViewById(ResourceUtils.getId("bm_switch_card_suitScopeStr"));
            viewHolder.faceValueView = (TextView) convertView.findViewById(ResourceUtils.getId("bm_switch_card_faceValue"));
            viewHolder.checkBox = (CheckBox) convertView.findViewById(ResourceUtils.getId("bm_switch_card_radiobutton"));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.faceValueView.setText(cards.get(i).faceValueStr + "星辰币卡");
        viewHolder.suitScopeView.setText(cards.get(i).suitScopeStr);
        viewHolder.balanceView.setText(String.valueOf(cards.get(i).balanceStr));

        // Both branches set the box so a recycled row never shows the previous card's state.
        if (cards.get(i).isChecked()){
            viewHolder.checkBox.setChecked(true);
        }else {
            viewHolder.checkBox.setChecked(false);
        }

        return convertView;
    }




    static class ViewHolder {
        TextView faceValueView;
        TextView suitScopeView;
        TextView balanceView;
        CheckBox checkBox;
    }
}
