package com.veldezo.youxi.fragment

import android.support.v4.app.Fragment
import android.view.View

/**
 * Common base type for the app's fragments, from the support library.
 */
abstract class BaseFragment : Fragment() {

    /** The fragment's view, which the fragments read only while it exists. */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View")
}
