/*
 * Provides a search screen for one of three shopping sources, chosen by the type extra passed to
 * start. The type sets the source icon. It also decides where a query goes: TYPE_JD opens the
 * Kepler SDK's search web page, and any other value opens OrderListActivity. Past queries are
 * stored through SearchRecordDAO. They are shown in a ScalableRecyclerView whose
 * SearchHistoryProvider rows call back into onAction with CLICK or REMOVE. Every change to the
 * store is followed by loadSearch, which rereads all records and replaces the list.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.kepler.jd.login.KeplerApiManager
import com.kepler.jd.sdk.bean.KeplerAttachParameter
import com.veldezo.youxi.R
import com.veldezo.youxi.adapter.SearchHistoryProvider
import com.veldezo.youxi.inter.OnActionListener
import com.veldezo.youxi.model.SearchRecord
import com.veldezo.youxi.store.db.SearchRecordDAO
import com.veldezo.youxi.utils.Toasts
import com.veldezo.youxi.widget.ScalableRecyclerView

import me.drakeet.multitype.MultiTypeAdapter

class SearchActivity : BaseActivity(), OnActionListener {

    companion object {

        /**
         * Intent extra key under which start stores the source type.
         */
        private const val KEY_TYPE = "KEY_TYPE"

        const val TYPE_TB = "TYPE_TB"
        const val TYPE_JD = "TYPE_JD"
        const val TYPE_PDD = "TYPE_PDD"

        fun start(context: Context, type: String) {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra(KEY_TYPE, type)
            context.startActivity(intent)
        }
    }

    /**
     * Null or an unknown value leaves the default icon. Searches with such a value fall through to
     * OrderListActivity.
     */
    private val mType by lazy { intent.getStringExtra(KEY_TYPE) }

    private val mMultiTypeAdapter by lazy { MultiTypeAdapter() }
    private val mSearchRecordDAO by lazy { SearchRecordDAO(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
    }

    /**
     * Runs once setContentView has inflated the layout, so every findViewById below finds its
     * view.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // The activity itself is the listener, so row taps and deletes reach onAction.
        mMultiTypeAdapter.register(SearchRecord::class.java, SearchHistoryProvider(this))
        findViewById<ScalableRecyclerView>(R.id.recycler_view).adapter = mMultiTypeAdapter
        // History is a full local list with no paging, so loading is stopped and the append
        // callback does nothing.
        findViewById<ScalableRecyclerView>(R.id.recycler_view).stopLoading()
        findViewById<ScalableRecyclerView>(R.id.recycler_view).setOnAppendableListener {
        }
        when(mType) {
            TYPE_JD -> {
                findViewById<ImageView>(R.id.iv_type_from).setImageResource(R.drawable.ic_small_jd)
            }
            TYPE_TB -> {
                findViewById<ImageView>(R.id.iv_type_from).setImageResource(R.drawable.ic_small_tb)
            }
            TYPE_PDD -> {
                findViewById<ImageView>(R.id.iv_type_from).setImageResource(R.drawable.ic_small_pdd)
            }
        }
        findViewById<TextView>(R.id.tv_search).setOnClickListener {
            val editText = findViewById<EditText>(R.id.edit_search)
            val content = editText.text.toString()
            // Empty input shows the hint and records nothing.
            if (content.isEmpty()) {
                Toasts.show(R.string.search_hint)
                return@setOnClickListener
            }
            when(mType) {
                TYPE_JD -> {
                    KeplerApiManager.getWebViewService().openSearchWebViewPage(content, KeplerAttachParameter())
                }
                else -> {
                    // TB PDD
                    OrderListActivity.start(this, content)
                }
            }
            // Saved only after navigation has been started, and then the visible history is
            // reloaded.
            addSearch(content)
        }
        // delete search
        findViewById<ImageView>(R.id.iv_delete_search).setOnClickListener {
            // Removes every stored record, then empties the list through loadSearch.
            mSearchRecordDAO.clear()
            loadSearch()
        }
        // Fills the history on first display.
        loadSearch()

        // The eight preset keyword labels always open OrderListActivity with their text, even for
        // TYPE_JD. They are not added to history.
        findViewById<TextView>(R.id.tv_search_1).setOnClickListener {
            val textView = findViewById<TextView>(R.id.tv_search_1)
            val content = textView.text.toString()
            OrderListActivity.start(this, content)
        }
        findViewById<TextView>(R.id.tv_search_2).setOnClickListener {
            val textView = findViewById<TextView>(R.id.tv_search_2)
            val content = textView.text.toString()
            OrderListActivity.start(this, content)
        }
        findViewById<TextView>(R.id.tv_search_3).setOnClickListener {
            val textView = findViewById<TextView>(R.id.tv_search_3)
            val content = textView.text.toString()
            OrderListActivity.start(this, content)
        }
        findViewById<TextView>(R.id.tv_search_4).setOnClickListener {
            val textView = findViewById<TextView>(R.id.tv_search_4)
            val content = textView.text.toString()
            OrderListActivity.start(this, content)
        }
        findViewById<TextView>(R.id.tv_search_5).setOnClickListener {
            val textView = findViewById<TextView>(R.id.tv_search_5)
            val content = textView.text.toString()
            OrderListActivity.start(this, content)
        }
        findViewById<TextView>(R.id.tv_search_6).setOnClickListener {
            val textView = findViewById<TextView>(R.id.tv_search_6)
            val content = textView.text.toString()
            OrderListActivity.start(this, content)
        }
        findViewById<TextView>(R.id.tv_search_7).setOnClickListener {
            val textView = findViewById<TextView>(R.id.tv_search_7)
            val content = textView.text.toString()
            OrderListActivity.start(this, content)
        }
        findViewById<TextView>(R.id.tv_search_8).setOnClickListener {
            val textView = findViewById<TextView>(R.id.tv_search_8)
            val content = textView.text.toString()
            OrderListActivity.start(this, content)
        }
    }

    /**
     * Handles callbacks from history rows. The any argument is expected to be the row's
     * SearchRecord.
     */
    override fun onAction(actionMode: String, any: Any?) {
        if (actionMode == SearchHistoryProvider.CLICK) {
            // search
            val searchContent = (any as SearchRecord).content
            when(mType) {
                TYPE_JD -> {
                    KeplerApiManager.getWebViewService().openSearchWebViewPage(searchContent, KeplerAttachParameter())
                }
                else -> {
                    // TB PDD
                    OrderListActivity.start(this, searchContent)
                }
            }
            return
        }
        if (actionMode == SearchHistoryProvider.REMOVE) {
            // remove
            mSearchRecordDAO.remove(any as SearchRecord)
            loadSearch()
            return
        }
    }

    /**
     * Reads every stored record and replaces the recycler's contents wholesale.
     */
    private fun loadSearch() {
        val list = mSearchRecordDAO.queryAll()
        findViewById<ScalableRecyclerView>(R.id.recycler_view).resetList(list)
    }

    private fun addSearch(search: String) {
        mSearchRecordDAO.save(SearchRecord(search))
        loadSearch()
    }
}
