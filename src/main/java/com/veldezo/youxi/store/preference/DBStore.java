/*
 * Keeps a notify flag in the private YX_STORE preferences file.
 */
package com.veldezo.youxi.store.preference;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class DBStore {

    private static final String SP_STORE_NAME = "YX_STORE";
    private static final String KEY_NOTIFY = "notify";

    private SharedPreferences mSharedPreferences;
    private Context mContext;

    @Inject
    public DBStore(Context context) {
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(SP_STORE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply() updates memory at once and saves in the background, so getNotify sees the value
     * immediately.
     */
    public void setNotify(boolean notify) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(KEY_NOTIFY, notify);
        editor.apply();
    }

    public boolean getNotify() {
        // Defaults to true when the flag was never set.
        return mSharedPreferences.getBoolean(KEY_NOTIFY, true);
    }

    /**
     * Wipes the whole YX_STORE file, which UserStore also uses for hideBar, so that flag resets
     * too.
     */
    public void clear() {
        mSharedPreferences.edit().clear().apply();
    }
}
