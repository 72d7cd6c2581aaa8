/*
 * Stores search records through LiteOrm: it lists them in descending id order, adds one only when
 * its content is new, and deletes one or all.
 */
package com.veldezo.youxi.store.db;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.veldezo.youxi.model.SearchRecord;

import java.util.List;

import javax.inject.Inject;

public class SearchRecordDAO extends BaseDAO {

    @Inject
    LiteOrm mLiteOrm;

    public SearchRecordDAO(Context context) {
        super(context);
        // Must come after super(context), because component() reads the context set there;
        // mLiteOrm stays null until this returns.
        component().inject(this);
    }

    public List<SearchRecord> queryAll() {
        QueryBuilder<SearchRecord> queryBuilder = new QueryBuilder<>(SearchRecord.class)
                .appendOrderDescBy("id");
        return mLiteOrm.query(queryBuilder);
    }

    public void save(SearchRecord searchRecord) {
        QueryBuilder<SearchRecord> queryBuilder = new QueryBuilder<>(SearchRecord.class);
        queryBuilder.whereEquals("`content`", searchRecord.getContent());
        // Skips the insert when any row already has the same content, so saving the same search
        // text twice keeps a single row.
        if (mLiteOrm.query(queryBuilder).size() == 0) {
            mLiteOrm.insert(searchRecord);
        }
    }

    public void remove(SearchRecord searchRecord) {
        mLiteOrm.delete(searchRecord);
    }

    public void clear() {
        mLiteOrm.delete(SearchRecord.class);
    }
}
