/*
 * Reads and writes typed values in one private SharedPreferences file named "LoginDetails", opened
 * again on each call, so every method shares the same set of keys. Writes use commit(), which
 * saves synchronously, and its result is ignored. Reads fall back to fixed defaults: empty string,
 * 0, false, or true for the ads flag, unless the caller passes a default.
 */
package com.luck.photoeditornewversion;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    /**
     * Context from the constructor, used by every method to open the preferences file.
     */
    Context context;

    public PrefManager(Context applicationContext) {
        this.context = applicationContext;
    }

    /**
     * A null Boolean value throws NullPointerException when it is unboxed for putBoolean.
     */
    public void savePrefrences(String key, Boolean value) {
        SharedPreferences sp = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor edits = sp.edit();
        edits.putBoolean(key, value);
        edits.commit();
    }

    public void savePrefrences(String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor edits = sp.edit();
        edits.putString(key, value);
        edits.commit();
    }

    public void savePrefrences_int(String key, int value) {
        SharedPreferences sp = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor edits = sp.edit();
        edits.putInt(key, value);
        edits.commit();
    }


    public String getPrefrences(String key) {
        SharedPreferences sp = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public int getPrefrences_int(String key) {
        SharedPreferences sp = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    public String getPrefrences(String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    /**
     * Writes exactly like the Boolean savePrefrences into the same file, so a key saved by either
     * method can be read by getLogin or getPrefrences_bool.
     */
    public void saveLogin(String key, Boolean value) {
        SharedPreferences sp = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor edits = sp.edit();
        edits.putBoolean(key, value);
        edits.commit();
    }

    public boolean getLogin(String condition) {
        SharedPreferences pre = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        // String.valueOf turns a null condition into the key "null" instead of passing null
        // through.
        boolean status = pre.getBoolean(String.valueOf(condition), false);
        return status;
    }

    /**
     * defValue is unboxed before the call, so a null default throws NullPointerException whether
     * or not the key exists.
     */
    public Boolean getPrefrences_bool(String key, Boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    /**
     * Reads true for a key that was never written.
     */
    public Boolean getPrefrences_ads_bool(String key) {
        SharedPreferences sp = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        return sp.getBoolean(key, true);
    }

    /**
     * An absent key reads as false, the same as isUserLogedOut.
     */
    public boolean userLogedOut(String condition, Boolean bool) {
        SharedPreferences pre = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        boolean status = pre.getBoolean(condition, false);
        return status;
    }

    public boolean isUserLogedOut(String cond) {
        SharedPreferences pre = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        boolean stat = pre.getBoolean(cond, false);
        return stat;
    }
}
