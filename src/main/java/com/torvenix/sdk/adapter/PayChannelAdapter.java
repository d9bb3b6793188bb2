/*
 * Supplies payment channel rows to a list, each with the channel's button name and an icon chosen
 * from its payment mode. The constructor used decides the row layout. The three-argument one
 * always uses the base layout, while the four-argument one picks a vertical or horizontal layout
 * and stores a balance string. getView reuses rows through a ViewHolder kept in the view's tag and
 * shows the balance text only on the 'Bmb' mode row.
 */
package com.torvenix.sdk.adapter;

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

public class PayChannelAdapter extends BaseAdapter {

    private Context context;
    private List<JokePayChannelBean.PayChannelBean> channels;
    /**
     * Consulted only by the four-argument constructor, to choose the layout.
     */
    private boolean vertical;
    /**
     * Stays null when the three-argument constructor is used.
     */
    private String balanceText;
    private String layoutName ;

    public PayChannelAdapter(Context context, List<JokePayChannelBean.PayChannelBean> channels, boolean vertical) {
        super();
        this.context = context;
        this.channels = channels;
        this.vertical = vertical;
        layoutName =  "joke_item_paychannel";
    }

    public PayChannelAdapter(Context context, List<JokePayChannelBean.PayChannelBean> channels,String balanceText,boolean vertical) {
        super();
        this.balanceText = balanceText;
        this.context = context;
        this.channels = channels;
        this.vertical = vertical;
        if (vertical){
            layoutName =  "joke_item_paychannel_ver";
        }else {
            layoutName =  "joke_item_paychannel_hor";
        }

    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int i) {
        return getChannel(i);
    }

    public JokePayChannelBean.PayChannelBean getChannel(int i) {
        return channels.get(i);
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
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(layoutName), null);
            viewHolder.icon = (ImageView) convertView.findViewById(ResourceUtils.getId("joke_item_pay_icon"));
            viewHolder.nameView = (TextView) convertView.findViewById(ResourceUtils.getId("joke_item_pay_name"));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The balance view is looked up on every call because a row's layout may lack it, which
        // the null check covers. It is hidden by default so a recycled row that last showed a
        // 'Bmb' balance does not keep it. Any exception during the lookup is ignored.
        try {
            viewHolder.balanceView = (TextView) convertView.findViewById(ResourceUtils.getId("joke_item_paychannel_yue"));
            if (null != viewHolder.balanceView){
                viewHolder.balanceView.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

        JokePayChannelBean.PayChannelBean bean = channels.get(i);
        // A switch on a String compares with equals, so a null payment mode throws
        // NullPointerException before any case is tested. 'Unionpay' and 'BankPay' share one icon,
        // and unknown modes fall through to the default logo.
        switch (bean.getPaymentMode()) {
            case "Alipay":
                viewHolder.icon.setBackgroundResource(ResourceUtils.getDrawableId("joke_pay_zhifubao"));
                break;
            case "Unionpay":
                viewHolder.icon.setBackgroundResource(ResourceUtils.getDrawableId("joke_pay_unionpay"));
                break;
            case "WeChatPay":
                viewHolder.icon.setBackgroundResource(ResourceUtils.getDrawableId("joke_pay_weixin"));
                break;
            case "Qpay":
                viewHolder.icon.setBackgroundResource(ResourceUtils.getDrawableId("joke_pay_qq_wallet"));
                break;
            case "Jdpay":
                viewHolder.icon.setBackgroundResource(ResourceUtils.getDrawableId("joke_pay_qq_jd"));
                break;
            case "BankPay":
                viewHolder.icon.setBackgroundResource(ResourceUtils.getDrawableId("joke_pay_unionpay"));
                break;
            case "Bmb":
                viewHolder.icon.setBackgroundResource(ResourceUtils.getDrawableId("joke_pay_logo"));
                // Example: with balanceText '12.50', the row reads the fixed balance prefix
                // followed by '12.50'.
                viewHolder.balanceView.setText("余额：￥ " + balanceText);
                viewHolder.balanceView.setVisibility(View.VISIBLE);
                break;
            default:
                viewHolder.icon.setBackgroundResource(ResourceUtils.getDrawableId("joke_pay_logo"));
                break;
        }
        viewHolder.nameView.setText(bean.getPayButtonName());
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView nameView;
        TextView balanceView;
    }
}
