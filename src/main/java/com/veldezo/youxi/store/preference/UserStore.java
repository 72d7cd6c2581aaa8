/*
 * Persists the logged-in user in the private YX_USER_STORE preferences file and keeps an in-memory
 * UserModel copy. The constructor restores that copy when the login keys are present.
 * serializeModel, setAlipay and setToken write both the file and the copy, and clear empties both.
 * A hideBar flag lives separately in the YX_STORE file shared with DBStore. checkAccess and
 * checkAccess2 return false and open the welcome screen when no user is logged in.
 */
package com.veldezo.youxi.store.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.veldezo.youxi.activity.MainActivity;
import com.veldezo.youxi.activity.WelcomeActivity;
import com.veldezo.youxi.model.UserModel;
import com.veldezo.youxi.utils.Consts;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class UserStore {
    private static final String SP_USER_STORE_NAME = "YX_USER_STORE";
    private static final String SP_STORE_NAME = "YX_STORE";

    /****字段****/
    private static final String KEY_ID = "id";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_AVATAR_URL = "avatarUrl";
    private static final String KEY_NAME = "name";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_ALIPAY = "alipay";
    private static final String KEY_ALIPAY_NAME = "alipayname";
    private static final String KEY_MONEY = "money";
    private static final String KEY_UNION = "union";

    private SharedPreferences mSharedPreferences;
    private Context mContext;
    /**
     * In-memory user; null until a login is restored or serializeModel runs, and null again after
     * clear.
     */
    private UserModel mLoginUser;

    @Inject
    public UserStore(Context context) {
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(SP_USER_STORE_NAME, Context.MODE_PRIVATE);

        // Restores the cached user only when isLogin finds the token, id and phone keys; otherwise
        // getUser returns null until serializeModel runs.
        if (isLogin()) {
            mLoginUser = deserializeModel();
        }
    }

    public void setHideBar(boolean hide) {
        // Uses the YX_STORE file rather than this store's own, so clear() here leaves the flag
        // alone while DBStore.clear() resets it.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_STORE_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("hideBar", hide).apply();
    }

    public boolean getHideBar() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_STORE_NAME, Context.MODE_PRIVATE);
        // Defaults to true when the flag was never set.
        return sharedPreferences.getBoolean("hideBar", true);
    }

    /**
     * Null fields and an id of 0 are skipped, leaving any earlier value for that key in place; for
     * example, a user with a null token keeps the token stored before. union is always written,
     * money is saved as JSON, and the alipay fields are not written here.
     */
    public void serializeModel(UserModel user) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();

        long id = user.getId();
        String userId = user.getUser_id();
        String avatarUrl = user.getAvatarUrl();
        String name = user.getName();
        String token = user.getToken();
        String phone = user.getPhone();
        boolean union = user.isUnion();

        if (id != 0) editor.putString(KEY_ID, String.valueOf(id));
        if (avatarUrl != null) editor.putString(KEY_AVATAR_URL, avatarUrl);
        if (userId != null) editor.putString(KEY_USER_ID, userId);
        if (name != null) editor.putString(KEY_NAME, name);
        if (token != null) editor.putString(KEY_TOKEN, token);
        if (phone != null) editor.putString(KEY_PHONE, phone);
        editor.putBoolean(KEY_UNION, union);

        if (user.getUser_money() != null) {
            Gson gson = new Gson();
            editor.putString(KEY_MONEY, gson.toJson(user.getUser_money()));
        }
        editor.apply();
        // Caches the passed object itself, so later changes to it show up through getUser.
        mLoginUser = user;
    }

    public UserModel getUser() {
        return mLoginUser;
    }

    public void setAlipay(String alipay, String alipayUser) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_ALIPAY, alipay);
        editor.putString(KEY_ALIPAY_NAME, alipayUser);
        editor.apply();
        // Expects a cached user, since the in-memory model is updated right after the write.
        mLoginUser.setAlipay(alipay);
        mLoginUser.setAlipayName(alipayUser);
    }

    public void setToken(String token) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_TOKEN, token);
        editor.apply();
        mLoginUser.setToken(token);
    }

    /**
     * Reads the three keys that serializeModel writes; the user counts as logged in only when
     * token, id and phone each come back non-null.
     */
    public boolean isLogin() {
        String token = getToken();
        String id = mSharedPreferences.getString(KEY_ID, Consts.DEFAULT_STRING);
        String phone = mSharedPreferences.getString(KEY_PHONE, Consts.DEFAULT_STRING);

        return token != null && id != null && phone != null;
    }

    public String getToken() {
        return mSharedPreferences.getString(KEY_TOKEN, Consts.DEFAULT_STRING);
    }

    /**
     * Rebuilds the user from every key, including the alipay keys that only setAlipay writes; id
     * is parsed back from its string form and money from JSON.
     */
    private UserModel deserializeModel() {
        String id = mSharedPreferences.getString(KEY_ID, Consts.DEFAULT_STRING);
        String avatarUrl = mSharedPreferences.getString(KEY_AVATAR_URL, Consts.DEFAULT_STRING);
        String name = mSharedPreferences.getString(KEY_NAME, Consts.DEFAULT_STRING);
        String token = mSharedPreferences.getString(KEY_TOKEN, Consts.DEFAULT_STRING);
        String userId = mSharedPreferences.getString(KEY_USER_ID, Consts.DEFAULT_STRING);

        String alipay = mSharedPreferences.getString(KEY_ALIPAY, Consts.DEFAULT_STRING);
        String alipayUser = mSharedPreferences.getString(KEY_ALIPAY_NAME, Consts.DEFAULT_STRING);
        String money = mSharedPreferences.getString(KEY_MONEY, Consts.DEFAULT_STRING);
        String phone = mSharedPreferences.getString(KEY_PHONE, Consts.DEFAULT_STRING);
        boolean union = mSharedPreferences.getBoolean(KEY_UNION, false);

        UserModel user = new UserModel();
        user.setAlipay(alipay);
        user.setAlipayName(alipayUser);
        user.setId(Long.valueOf(id));
        user.setUser_id(userId);
        user.setAvatarUrl(avatarUrl);
        user.setName(name);
        user.setPhone(phone);
        user.setToken(token);
        user.setUnion(union);

        Gson gson = new Gson();
        user.setUser_money(gson.fromJson(money, UserModel.UserMoneyBean.class));
        return user;
    }

    public boolean checkAccess() {
        if (isLogin()) {
            return true;
        } else {
            // Starts MainActivity and then WelcomeActivity, and returns false so the caller can
            // stop.
            MainActivity.Companion.start(mContext);
            WelcomeActivity.Companion.start(mContext);
            return false;
        }
    }

    public boolean checkAccess2() {
        if (isLogin()) {
            return true;
        } else {
            // Unlike checkAccess, this opens only the welcome screen.
            WelcomeActivity.Companion.start(mContext);
            return false;
        }
    }

    public void clear() {
        // Empties only YX_USER_STORE; the hideBar flag in YX_STORE survives.
        mSharedPreferences.edit().clear().apply();
        mLoginUser = null;
    }

}
