/*
 * Shows a modal dialog whose texts come from start, which stores them in the fragment's arguments
 * Bundle before showing it. Lazy properties read them back when onViewCreated fills the layout.
 * The title and cancel button are hidden when their text is null or empty. Each button reports
 * CONFIRM or CANCEL, together with the caller's type string, to onActionListener and then
 * dismisses the dialog. The listener is held only as a field and is not put in the arguments, so a
 * fragment instance recreated by the framework has no listener.
 */
package com.veldezo.youxi.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.veldezo.youxi.R
import com.veldezo.youxi.inter.OnActionListener

class SimpleDialogFragment : BaseDialogFragment() {

    /**
     * Each value is read on first access, which happens in onViewCreated, after start has already
     * set the arguments.
     */
    private val mTitle by lazy { arguments?.getString(KEY_TITLE) }
    private val mMessage by lazy { arguments?.getString(KEY_MESSAGE) }
    private val mCancel by lazy { arguments?.getString(KEY_CANCEL) }
    private val mConfirm by lazy { arguments?.getString(KEY_CONFIRM) }
    private val mType by lazy { arguments?.getString(KEY_TYPE) }
    var onActionListener: OnActionListener? = null

    companion object {

        /**
         * CONFIRM and CANCEL are the action strings passed as the first argument to
         * OnActionListener.onAction.
         */
        const val CONFIRM = "SimpleDialogFragment.CONFIRM"
        const val CANCEL = "SimpleDialogFragment.CANCEL"
        private const val KEY_TITLE = "KEY_TITLE"
        private const val KEY_MESSAGE = "KEY_MESSAGE"
        private const val KEY_CANCEL = "KEY_CANCEL"
        private const val KEY_CONFIRM = "KEY_CONFIRM"
        private const val KEY_TYPE = "KEY_TYPE"

        /**
         * type is stored unchanged and passed back as the second argument of onAction, so a
         * listener shared by several dialogs can tell which one answered.
         */
        fun start(
            manager: FragmentManager,
            type: String = "",
            title: String? = null,
            message: String,
            confirm: String,
            cancel: String? = null,
            onActionListener: OnActionListener? = null
        ) {
            val dialogFragment = SimpleDialogFragment()
            dialogFragment.onActionListener = onActionListener
            val arguments = Bundle()
            arguments.putString(KEY_TYPE, type)
            arguments.putString(KEY_TITLE, title)
            arguments.putString(KEY_MESSAGE, message)
            arguments.putString(KEY_CANCEL, cancel)
            arguments.putString(KEY_CONFIRM, confirm)
            dialogFragment.arguments = arguments
            dialogFragment.show(manager, "simple")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_TITLE removes the framework title bar; the layout's own tv_title shows the
        // title instead.
        setStyle(STYLE_NO_TITLE, R.style.Theme_AppCompat_DayNight_Dialog_MinWidth)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The !! calls assume the fragment is being shown as a dialog, as start does, so dialog
        // and its window already exist.
        val dialog = dialog!!
        val window = dialog.window!!
        // Clears the default window background so that only what the inflated layout draws is
        // visible.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_simple, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mTitle.isNullOrEmpty()) {
            view.findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_title).text = mTitle
        }
        view.findViewById<TextView>(R.id.tv_message).text = mMessage
        view.findViewById<Button>(R.id.btn_confirm).text = mConfirm
        view.findViewById<Button>(R.id.btn_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The listener runs before dismiss, while the fragment is still attached.
                onActionListener?.onAction(CONFIRM, mType)
                dismiss()
            }
        })
        // A null or empty cancel text hides the button without a click listener, leaving confirm
        // as the only button.
        if (mCancel.isNullOrEmpty()) {
            view.findViewById<Button>(R.id.btn_cancel).visibility = View.GONE
        } else {
            view.findViewById<Button>(R.id.btn_cancel).visibility = View.VISIBLE
            view.findViewById<Button>(R.id.btn_cancel).text = mCancel
            view.findViewById<Button>(R.id.btn_cancel).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onActionListener?.onAction(CANCEL, mType)
                    dismiss()
                }
            })
        }
        // Back presses and touches outside the dialog no longer close it, so it closes only
        // through a button, which always notifies the listener first.
        isCancelable = false
    }
}
