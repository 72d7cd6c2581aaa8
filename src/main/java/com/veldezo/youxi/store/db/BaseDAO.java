/*
 * Base for DAOs that fill their fields through Dagger: it keeps a context and lazily builds one
 * DAOComponent.
 */
package com.veldezo.youxi.store.db;

import android.content.Context;

import com.veldezo.youxi.App;
import com.veldezo.youxi.inject.component.DAOComponent;

public abstract class BaseDAO {
    private Context mContext;
    private DAOComponent mDAOComponent;

    protected DAOComponent component() {
        // Built on the first call and reused afterwards; the application context must be an App or
        // the cast throws.
        if (mDAOComponent == null) {
            App app = (App) mContext.getApplicationContext();
            mDAOComponent =
                    app.getAppComponent()
                            .daoComponent()
                            .build();
        }
        return mDAOComponent;
    }

    public BaseDAO(Context context) {
        mContext = context;
    }
}
