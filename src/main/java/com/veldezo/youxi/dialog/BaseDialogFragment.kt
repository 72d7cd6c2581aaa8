/*
 * Shared abstract base for the app's AppCompat dialog fragments.
 */
package com.veldezo.youxi.dialog

import android.support.v7.app.AppCompatDialogFragment

abstract class BaseDialogFragment : AppCompatDialogFragment() {

}
