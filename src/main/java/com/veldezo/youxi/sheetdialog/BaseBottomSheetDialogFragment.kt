/*
 * Open, empty subclass of the support bottom sheet fragment that the sheet dialogs here extend.
 */
package com.veldezo.youxi.sheetdialog

import android.support.design.widget.BottomSheetDialogFragment

open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment()
