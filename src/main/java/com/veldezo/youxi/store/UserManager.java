/*
 * Holds the context and UserStore; on an APIException with code APICode.ERROR_409 it wipes the
 * stored user and broadcasts the account-changed action.
 */
package com.veldezo.youxi.store;

import android.content.Context;
import android.content.Intent;

import com.veldezo.youxi.exception.APICode;
import com.veldezo.youxi.exception.APIException;
import com.veldezo.youxi.store.preference.UserStore;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class UserManager {

    private Context mContext;
    private UserStore mUserStore;

    @Inject
    public UserManager(Context context, UserStore userStore) {
        mContext = context;
        mUserStore = userStore;
    }

    /**
     * Other codes do nothing; the store is cleared before the broadcast, so receivers find no
     * logged-in user.
     */
    private void handleException(APIException exception) {
        if (exception.getErrorCode() == APICode.ERROR_409) {
            mUserStore.clear();
            Intent intent = new Intent("com.veldezo.youxi.ACTION_ACCOUNT_CHANGED");
            mContext.sendBroadcast(intent);
        }
    }
}
