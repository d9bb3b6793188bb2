/*
 * Backs a list of payment channels, one row per channel, each showing an icon and the channel
 * name. Layouts, view IDs and drawables are resolved by name through ResourceUtils instead of
 * generated R constants. Rows are recycled, and each row keeps a view holder in its tag so its
 * child views are looked up only once.
 */
package com.torvenix.plugin.pay.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenix.plugin.pay.http.bean.JokePayChannelBean;
import com.torvenix.sdk.utils.ResourceUtils;

import java.util.List;

public class JokePayChannelAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The adapter reads this caller-owned list directly, so changes appear only after
     * notifyDataSetChanged; a null list throws in getCount.
     */
    private List<JokePayChannelBean.PayChannelBean> mData;

    public JokePayChannelAdapter(Context mContext, List<JokePayChannelBean.PayChannelBean> data) {
        this.mContext = mContext;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public JokePayChannelBean.PayChannelBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayChannelVH viewHolder;
        if (convertView == null) {
            viewHolder = new PayChannelVH();
            // Inflated without a parent, so layout parameters from the item root are not applied
            // against the list.
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("joke_item_paychannel"), null);
            viewHolder.payIcon = (ImageView) convertView.findViewById(ResourceUtils.getId("joke_item_pay_icon"));
            viewHolder.payName = (TextView) convertView.findViewById(ResourceUtils.getId("joke_item_pay_name"));
            convertView.setTag(viewHolder);
        } else {
            // A recycled row still carries the holder set at its first inflation, which avoids
            // repeated findViewById calls.
            viewHolder = (PayChannelVH) convertView.getTag();
        }

        JokePayChannelBean.PayChannelBean bean = mData.get(position);

        // Each known payment-mode string maps to its own drawable, and any other value falls back
        // to the generic logo. A null mode throws NullPointerException in this string switch. The
        // background is set on every bind, so a recycled row never keeps the previous channel's
        // icon.
        switch (bean.getPaymentMode()) {
            case "Alipay":
                viewHolder.payIcon.setBackgroundResource(ResourceUtils.getDrawableId("joke_pay_zhifubao"));
                break;
            case "Unionpay":
                viewHolder.payIcon.setBackgroundResource(ResourceUtils.getDrawableId("joke_pay_unionpay"));
                break;
            case "WeChatPay":
                viewHolder.payIcon.setBackgroundResource(ResourceUtils.getDrawableId("joke_pay_weixin"));
                break;
            case "Qpay":
                viewHolder.payIcon.setBackgroundResource(ResourceUtils.getDrawableId("joke_pay_qq_wallet"));
                break;
            case "Jdpay":
                viewHolder.payIcon.setBackgroundResource(ResourceUtils.getDrawableId("joke_pay_qq_jd"));
                break;
            default:
                viewHolder.payIcon.setBackgroundResource(ResourceUtils.getDrawableId("joke_pay_logo"));
                break;
        }
        viewHolder.payName.setText(bean.getName());

        return convertView;
    }

    static class PayChannelVH {
        ImageView payIcon;
        TextView payName;
    }
}
