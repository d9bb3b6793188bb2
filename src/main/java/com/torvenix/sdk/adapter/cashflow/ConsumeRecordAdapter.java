/*
 * Lists consumption records in a list view, reusing rows through a ViewHolder kept in the view's
 * tag. Each row shows the transaction name, creation time and amount. addRecords appends a further
 * batch to the same list and refreshes, so paging code can keep handing batches to one adapter.
 */
package com.torvenix.sdk.adapter.cashflow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvenix.sdk.http.bean.ConsumeRecordBean;
import com.torvenix.sdk.utils.ResourceUtils;

import java.util.List;

public class ConsumeRecordAdapter extends BaseAdapter {

    private Context context;
    private List<ConsumeRecordBean.ContentBeanX.ContentBean> records;

    public ConsumeRecordAdapter(Context context, List<ConsumeRecordBean.ContentBeanX.ContentBean> records) {
        super();
        this.context = context;
        this.records = records;
    }

    /**
     * Adds to the list given to the constructor, which must therefore be mutable and is shared
     * with the caller.
     */
    public void addRecords(List<ConsumeRecordBean.ContentBeanX.ContentBean> records){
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

    public ConsumeRecordBean.ContentBeanX.ContentBean getRecord(int i) {
        return records.get(i);
    }

    /**
     * The id is the row position, so appending keeps the ids of existing rows stable.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("bm_cashflow_item_consume_record"), null);
            viewHolder.transNameView = (TextView) convertView.findViewById(ResourceUtils.getId("bm_consume_record_transName"));
            viewHolder.createTimeView = (TextView) convertView.findViewById(ResourceUtils.getId("bm_consume_record_createTime"));
            viewHolder.amountView = (TextView) convertView.findViewById(ResourceUtils.getId("bm_consume_record_transAmountStr"));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.transNameView.setText(records.get(i).transName);
        viewHolder.createTimeView.setText(records.get(i).createTime);

        // Every record is shown as a debit: the amount text always gets a minus prefix, so '5.00'
        // becomes '-5.00'.
        viewHolder.amountView.setText("-"+records.get(i).transAmountStr);

        return convertView;
    }




    static class ViewHolder {
        TextView transNameView;
        TextView createTimeView;
        TextView amountView;
    }
}
