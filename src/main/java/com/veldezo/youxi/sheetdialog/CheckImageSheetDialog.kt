/*
 * Shows a bottom sheet where the user picks an image source: album, camera, or cancel. Callers
 * open it through start, which sets the listener before showing it. Tapping album or camera sends
 * ACTION with TYPE_ALBUM or TYPE_CAMERA to that listener and then dismisses the sheet. Cancel only
 * dismisses.
 */
package com.veldezo.youxi.sheetdialog

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.veldezo.youxi.R
import com.veldezo.youxi.inter.OnActionListener

class CheckImageSheetDialog : BaseBottomSheetDialogFragment() {

    /**
     * Plain field, not saved in the arguments, so a fragment rebuilt by the system has a null
     * listener and its taps just dismiss.
     */
    var onActionListener: OnActionListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_check_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated runs after onCreateView has returned the inflated layout, so this.view is
        // set here.
        this.view!!.findViewById<TextView>(R.id.tv_album).setOnClickListener {
            onActionListener?.onAction(ACTION, TYPE_ALBUM)
            dismiss()
        }
        this.view!!.findViewById<TextView>(R.id.tv_camera).setOnClickListener {
            onActionListener?.onAction(ACTION, TYPE_CAMERA)
            dismiss()
        }
        this.view!!.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

    }

    /**
     * Chooses the dialog style used for the sheet's window.
     */
    override fun getTheme(): Int {
        return R.style.AppTheme_Dialog_BottomSheetDialog
    }

    companion object {
        /**
         * Sets the listener before show, so it is in place before any tap can happen.
         */
        fun start(manager: FragmentManager, onActionListener: OnActionListener) {
            val checkImageSheetDialog = CheckImageSheetDialog()
            checkImageSheetDialog.onActionListener = onActionListener
            checkImageSheetDialog.show(manager, "check_image")
        }

        const val ACTION = "ACTION_CHECKIMAGESHEETDIALOG"
        const val TYPE_ALBUM = "TYPE_ALBUM"
        const val TYPE_CAMERA = "TYPE_CAMERA"
    }
}
