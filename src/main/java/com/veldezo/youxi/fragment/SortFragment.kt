/*
 * Shows a money-range filter screen whose two fields start from the fragment's arguments, and
 * every button ends by going back through the host activity. Reset clears the fields and sends
 * RESET; confirm sends ACTION with the range text only when both fields are filled. Results reach
 * the host only through onActionListener, so with no listener set a tap just closes the screen.
 */
package com.veldezo.youxi.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.veldezo.youxi.R
import com.veldezo.youxi.inter.OnActionListener
import com.veldezo.youxi.utils.Toasts

class SortFragment : BaseFragment() {

    /**
     * Keys given as the first argument of onAction, so the listener can tell a reset from a
     * confirmed range.
     */
    companion object {
        val ACTION: String = "SortFragment.ACTION"
        val RESET: String = "SortFragment.reset"
    }

    /**
     * Read once on first access; null when there are no arguments or no such key, which leaves the
     * field blank.
     */
    private val mMaxMoney: String? by lazy { arguments?.getString("mMaxMoney") }
    private val mMinMoney: String? by lazy { arguments?.getString("mMinMoney") }
    var onActionListener: OnActionListener? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sort, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<EditText>(R.id.edit_money_min).setText(mMinMoney)
        this.view!!.findViewById<EditText>(R.id.edit_money_max).setText(mMaxMoney)
        this.view!!.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            activity!!.onBackPressed()
        }
        this.view!!.findViewById<Button>(R.id.btn_reset).setOnClickListener {
            this.view!!.findViewById<EditText>(R.id.edit_money_min).setText("")
            this.view!!.findViewById<EditText>(R.id.edit_money_max).setText("")
            onActionListener?.onAction(RESET, null)
            activity!!.onBackPressed()
        }
        this.view!!.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            var min = this.view!!.findViewById<EditText>(R.id.edit_money_min).text.toString()
            var max = this.view!!.findViewById<EditText>(R.id.edit_money_max).text.toString()
            // For example, min "10" and max "50" send "10-50"; a blank field shows a toast and
            // keeps the screen open.
            if(min.isEmpty()){
                Toasts.show(R.string.sort_2)
                return@setOnClickListener
            }
            if(max.isEmpty()){
                Toasts.show(R.string.sort_3)
                return@setOnClickListener
            }
            // The range is passed on as "min-max"
            onActionListener?.onAction(ACTION, "$min-$max")
            activity!!.onBackPressed()
        }
    }
}
