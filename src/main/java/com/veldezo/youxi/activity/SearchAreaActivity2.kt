/*
 * Lets the user type a keyword, searches AMap points of interest for it, and returns the tapped
 * place to the calling screen. Each text change calls query, which starts an asynchronous search
 * with this activity as listener. onPoiSearched then refills the shared mItems list that the
 * adapter renders. A tap reaches onAction through PoiItemProvider, which sets the result and
 * closes the screen.
 */
package com.veldezo.youxi.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.veldezo.youxi.R
import com.veldezo.youxi.adapter.PoiItemProvider
import com.veldezo.youxi.inter.OnActionListListener

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

class SearchAreaActivity2 : BaseActivity(), PoiSearch.OnPoiSearchListener, OnActionListListener {

    /**
     * Backing list of the adapter; the adapter shows whatever this holds after
     * notifyDataSetChanged.
     */
    private val mItems: Items by lazy { Items() }

    private val mMultiTypeAdapter: MultiTypeAdapter by lazy { MultiTypeAdapter(mItems) }

    companion object {
        const val TYPE = "SEARCH_2"
        /**
         * The caller gets the chosen PoiItem in its onActivityResult, under the "data" extra with
         * RESULT_OK.
         */
        fun start(context: Activity, requestCode: Int) {
            context.startActivityForResult(Intent(context, SearchAreaActivity2::class.java), requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_area_2)
    }

    /**
     * Runs once setContentView has attached the layout, so the views are found here.
     */
    override fun onContentChanged() {
        super.onContentChanged()

        val textTitle = findViewById<TextView>(R.id.tv_toolbar_title)
        textTitle.text = getString(R.string.search)

        // TYPE and this are passed so item clicks come back to onAction.
        mMultiTypeAdapter.register(PoiItem::class.java, PoiItemProvider(TYPE, this))

        val recycler = findViewById<RecyclerView>(R.id.recycler_view)
        recycler.adapter = mMultiTypeAdapter

        val editText = findViewById<EditText>(R.id.edit_search)
        editText.addTextChangedListener(object : TextWatcher {
            // Every edit, deletions included, runs a new query.
            override fun afterTextChanged(s: Editable?) {
                query()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun onAction(actionMode: String, position: Int, any: Any?) {
        // Other action modes are ignored; for a click, any must be a PoiItem or the cast throws.
        if (actionMode == PoiItemProvider.CLICK) {
            val poiItem = any as PoiItem
            val intent = Intent()
            intent.putExtra("data", poiItem)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun query() {
        val keyWord = findViewById<EditText>(R.id.edit_search).text.toString()
        // An empty field clears the list without contacting the service.
        if (keyWord.isEmpty()) {
            mItems.clear()
            mMultiTypeAdapter.notifyDataSetChanged()
            return
        }
        // Empty city and type strings; only the first page of at most 20 results is requested.
        val query = PoiSearch.Query(keyWord, "", "")
        query.pageSize = 20
        query.pageNum = 0
        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()
    }

    override fun onPoiSearched(poiResult: PoiResult?, rcode: Int) {
        // 1000 is the AMap success code
        if (rcode == 1000) {
            // An answer for a keyword the field no longer holds is dropped.
            if (poiResult == null || poiResult.query == null || poiResult.query.queryString != findViewById<EditText>(R.id.edit_search).text.toString()) {
                return
            } else {
                val poiItemList = poiResult.pois ?: return
                mItems.clear()
                mItems.addAll(poiItemList)
                mMultiTypeAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Only keyword searches are started here, so this callback does nothing.
     */
    override fun onPoiItemSearched(poiItem: PoiItem?, rcode: Int) {

    }
}
