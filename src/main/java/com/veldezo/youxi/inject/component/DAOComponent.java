/*
 * Dagger subcomponent under the DAOInject scope that fills SearchRecordDAO's fields. It is created
 * through AppComponent.daoComponent() and takes its bindings from that parent.
 */
package com.veldezo.youxi.inject.component;

import com.veldezo.youxi.inject.scope.DAOInject;
import com.veldezo.youxi.store.db.SearchRecordDAO;

import dagger.Subcomponent;

/********************************************
 * 类说明   : DAO inject
 ********************************************/

@Subcomponent
@DAOInject
public interface DAOComponent {

    void inject(SearchRecordDAO searchRecordDAO);

    @Subcomponent.Builder
    interface Builder{
        DAOComponent build();
    }

}
