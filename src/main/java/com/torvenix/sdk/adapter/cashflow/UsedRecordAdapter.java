/*
 * Lists usage records of the balance in a list view, reusing rows through a ViewHolder kept in the
 * view's tag. Each row shows the name, order number, time and a signed amount. The sign depends on
 * the transaction name alone: a record whose transName equals systemTransName counts as a credit,
 * and everything else as a debit. addRecords appends a batch to the shared list and refreshes.
 */
package com.torvenix.sdk.adapter.cashflow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvenix.sdk.http.bean.BmbUsedRecordBean;
import com.torvenix.sdk.utils.ResourceUtils;

import java.util.List;

public class UsedRecordAdapter extends BaseAdapter {

    private Context context;
    private List<BmbUsedRecordBean.BmbUsedRecordEntity.ContentEntity> records;
    /**
     * Compared with equals against each record's transName, so only an exact match, including
     * whitespace, counts as a credit.
     */
    private String systemTransName = "系统发放";

    public UsedRecordAdapter(Context context, List<BmbUsedRecordBean.BmbUsedRecordEntity.ContentEntity> records) {
        super();
        this.context = context;
        this.records = records;
    }

    /**
     * Changes the constructor's list in place, so that list must be mutable.
     */
    public void addRecords(List<BmbUsedRecordBean.BmbUsedRecordEntity.ContentEntity> records){
        this.records.addAll(records);
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return getRecord(i);
    }

    public BmbUsedRecordBean.BmbUsedRecordEntity.ContentEntity getRecord(int i) {
        return records.get(i);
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
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("bm_cashflow_listview_item_usedrecord"), null);
            viewHolder.transNameView = (TextView) convertView.findViewById(ResourceUtils.getId("tv_usedrecord_transName"));
            viewHolder.orderNoView = (TextView) convertView.findViewById(ResourceUtils.getId("tv_usedrecord_orderNo"));
            viewHolder.createTimeView = (TextView) convertView.findViewById(ResourceUtils.getId("tv_usedrecord_createTime"));
            viewHolder.amountView = (TextView) convertView.findViewById(ResourceUtils.getId("tv_usedrecord_transAmountStr"));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.transNameView.setText(records.get(i).transName);
        // The order number is shown after a fixed label.
        viewHolder.orderNoView.setText("订单编号: " + records.get(i).transNo);
        viewHolder.createTimeView.setText(records.get(i).createTime);

        // Because equals is called on the constant, a null transName simply takes the minus
        // branch. Example: amount '8' shows '+8' for the system name and '-8' for any other name.
        if (systemTransName.equals(records.get(i).transName)) {
            viewHolder.amountView.setText("+" + records.get(i).transAmountStr);
        }else {
            viewHolder.amountView.setText("-" + records.get(i).transAmountStr);
        }

        return convertView;
    }




    static class ViewHolder {
        TextView transNameView;
        TextView orderNoView;
        TextView createTimeView;
        TextView amountView;
    }
}
