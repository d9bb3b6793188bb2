/*
 * Feeds a list view with the accounts that AccountStore returns for the context, one row per
 * account showing its username and a delete button. Pressing delete removes the account from the
 * store first, then from the in-memory list, and then refreshes the view so the row disappears.
 */
package com.torvenix.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.torvenix.sdk.model.Account;
import com.torvenix.sdk.storage.AccountStore;
import com.torvenix.sdk.utils.ResourceUtils;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Loaded only once, in the constructor. After that, it changes only when the delete button
     * removes an entry.
     */
    private List<Account> accounts;


    public AccountListAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        accounts = AccountStore.getAccounts(context);
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int i) {
        return getAccount(i);
    }

    public Account getAccount(int i) {
        return accounts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        // A fresh row is inflated on every call, and convertView is not reused.
        View myview = inflater.inflate(ResourceUtils.getLayoutId("bm_account_item"), null);
        TextView textView = (TextView) myview.findViewById(ResourceUtils.getId("bm_account_username_textView"));
        Button button = (Button) myview.findViewById(ResourceUtils.getId("bm_account_delet_button"));
        textView.setText(accounts.get(i).getUsername());
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The store deletion runs before the list removal because the username is read
                // from the list entry at index i.
                AccountStore.deleteAccount(context,accounts.get(i).getUsername());
                accounts.remove(i);
                notifyDataSetChanged();
            }
        });
        return myview;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
