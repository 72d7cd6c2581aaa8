/*
 * Bottom sheet that shows a list of strings and reports the one the user taps. start stores a type
 * string in the arguments. onViewCreated fills the list from a string array chosen by that type.
 * The dialog acts as the row listener itself: on a tap it forwards the item to the caller's
 * listener under the dialog's type and then closes.
 */
package com.veldezo.youxi.sheetdialog

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.veldezo.youxi.R
import com.veldezo.youxi.adapter.StringViewProvider
import com.veldezo.youxi.inter.OnActionListener
import com.veldezo.youxi.widget.SimpleDividerItemDecoration
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

class SimpleSheetDialog : BaseBottomSheetDialogFragment(), OnActionListener {
    var onActionListener: OnActionListener? = null
    /**
     * Backing list that the adapter reads and onViewCreated fills.
     */
    private val mItems = Items()

    private val mMultiTypeAdapter by lazy {
        MultiTypeAdapter(mItems)
    }

    private var mOptions: Array<String>? = null
    /**
     * Needs the arguments that start sets. A null type passed to start comes back here as null.
     */
    private val mType by lazy {
        arguments!!.getString(KEY_TYPE)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_sheet_simple, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = mMultiTypeAdapter
        this.view!!.findViewById<RecyclerView>(R.id.recycler_view)
            .addItemDecoration(SimpleDividerItemDecoration(context!!))
        // Passes this dialog as the row listener, so row taps reach onAction below.
        mMultiTypeAdapter.register(String::class.java, StringViewProvider(this))

        // Only TYPE_AREA fills mOptions; any other type leaves it null and the list empty.
        if (mType == TYPE_AREA) {
            mOptions = resources.getStringArray(R.array.pick_area)
        }
        // orEmpty turns a null array into an empty list, so the adapter then shows no rows.
        mItems.addAll(mOptions.orEmpty().toList())
        mMultiTypeAdapter.notifyDataSetChanged()
        this.view!!.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

    }
    /**
     * Ignores the row's actionMode and reports mType instead. For example, tapping an area row
     * calls the listener with TYPE_AREA and the tapped value.
     */
    override fun onAction(actionMode: String, any: Any?) {
        onActionListener?.onAction(mType, any)
        dismiss()
    }

    override fun getTheme(): Int {
        return R.style.AppTheme_Dialog_BottomSheetDialog
    }

    companion object {
        private const val TYPE_NONE = "TYPE_NONE"
        private const val KEY_TYPE = "KEY_TYPE"
        private const val KEY_TITLE = "KEY_TITLE"
        const val TYPE_AREA = "TYPE_AREA"
        /**
         * Every parameter except manager has a default, so start(manager) opens the sheet with
         * TYPE_NONE and shows an empty list.
         */
        fun start(
            manager: FragmentManager,
            onActionListener: OnActionListener? = null,
            type: String? = TYPE_NONE,
            title: String? = null
        ) {
            val simpleSheetDialog =
                SimpleSheetDialog().apply {
                    arguments = Bundle().apply {
                        putString(KEY_TYPE, type)
                        putString(KEY_TITLE, title)
                    }
                }
            simpleSheetDialog.onActionListener = onActionListener
            simpleSheetDialog.show(manager, "simple")
        }

    }
}
