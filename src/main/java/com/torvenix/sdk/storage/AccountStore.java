/*
 * Keeps the accounts as one JSON list in a private preferences file. Every change reads the whole
 * list, edits it in memory and writes it back, so the newest saved account is at index 0 and each
 * user name appears at most once.
 */
package com.torvenix.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvenix.sdk.model.Account;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The accounts that logged in on this device, newest first, kept as JSON in SharedPreferences.
 */
public class AccountStore {

    private static final String KEY = "accounts";

    public static List<Account> getAccounts(Context context) {
        // With no stored value, getString returns null and Gson returns null for it; the next line
        // turns that into an empty list.
        List<Account> accounts = new Gson().fromJson(prefs(context).getString(KEY, null),
                new TypeToken<ArrayList<Account>>() {}.getType());
        return accounts == null ? new ArrayList<Account>() : accounts;
    }

    /** Puts the account first; an account of the same user name is replaced. */
    public static void saveAccount(Context context, Account account) {
        List<Account> accounts = getAccounts(context);
        // Drops every entry with this user name, not just the first, before the account is put at
        // the front.
        remove(accounts, account.getUsername());
        accounts.add(0, account);
        // apply writes to disk in the background, but the next read through the same preferences
        // already sees the new list.
        prefs(context).edit().putString(KEY, new Gson().toJson(accounts)).apply();
    }

    public static void deleteAccount(Context context, String username) {
        List<Account> accounts = getAccounts(context);
        // An unknown user name leaves the list as it was, but it is still written back.
        remove(accounts, username);
        prefs(context).edit().putString(KEY, new Gson().toJson(accounts)).apply();
    }

    private static void remove(List<Account> accounts, String username) {
        for (Iterator<Account> it = accounts.iterator(); it.hasNext(); ) {
            if (it.next().getUsername().equals(username)) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // removing from the list during the loop would raise.
                it.remove();
            }
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("bm_accounts", Context.MODE_PRIVATE);
    }
}
