/*
 * Stores one string under a key in a private SharedPreferences file; apply() writes in the
 * background, and any exception is only printed.
 */
package com.zt.xuanyin.down;

import android.content.Context;

public class DownRecord {
    public static void save(Context context, String name, String key, String value) {
        try {
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
