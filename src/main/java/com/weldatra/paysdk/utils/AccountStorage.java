/*
 * Works on a private SharedPreferences file. Saving is read-modify-write: saveAccount loads the
 * list through getAccounts, removes every entry with the same account name, puts the new record at
 * the front and writes the whole array back as one string through saveString. Because of this, the
 * newest saved account is always first. A value that can't be serialized aborts the save and
 * leaves the stored list as it was.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldatra.paysdk.entity.AccountRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * Keeps single values and the list of accounts used on this device in SharedPreferences; the list
 * is stored as a JSON array string, most recent account first.
 */
public class AccountStorage {

    private static final String PREFS = "mch_account_storage";
    private static final String KEY_ACCOUNTS = "accounts";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveString(String key, String value, Context context) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate getAccounts already sees the change.
        prefs(context).edit().putString(key, value).apply();
    }

    public static LinkedList<AccountRecord> getAccounts(Context context) {
        LinkedList<AccountRecord> accounts = new LinkedList<AccountRecord>();
        try {
            // A missing key reads as "[]", which gives an empty list.
            JSONArray array = new JSONArray(prefs(context).getString(KEY_ACCOUNTS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                AccountRecord record = new AccountRecord();
                record.setAccount(o.optString("account"));
                record.setPassword(o.optString("password"));
                // Android's JSONObject.put drops a key whose value is null, so an account saved
                // with a null email reads back with "".
                record.setEmail(o.optString("email"));
                record.setGuest(o.optBoolean("guest"));
                // If an entry is malformed, the catch below returns the records read up to that
                // point.
                accounts.add(record);
            }
        } catch (JSONException e) {
            LogUtil.warn("AccountStorage", "accounts unreadable: " + e);
        }
        return accounts;
    }

    /**
     * Adds the account, or replaces the one with the same name, and puts it first.
     */
    public static void saveAccount(Context context, AccountRecord record) {
        LinkedList<AccountRecord> accounts = getAccounts(context);
        // The loop walks backwards so that removing index i does not shift entries it has yet to
        // visit, and every duplicate is removed.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).getAccount().equals(record.getAccount())) {
                accounts.remove(i);
            }
        }
        accounts.addFirst(record);
        JSONArray array = new JSONArray();
        try {
            for (AccountRecord r : accounts) {
                JSONObject o = new JSONObject();
                o.put("account", r.getAccount());
                o.put("password", r.getPassword());
                o.put("email", r.getEmail());
                o.put("guest", r.isGuest());
                array.put(o);
            }
        } catch (JSONException e) {
            LogUtil.warn("AccountStorage", "account not saved: " + e);
            // Returns before writing, so a failed conversion never overwrites the stored list.
            return;
        }
        saveString(KEY_ACCOUNTS, array.toString(), context);
    }
}
