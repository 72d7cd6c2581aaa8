package com.veldezo.youxi.fragment

import android.support.v4.app.Fragment

/**
 * Common base type for the app's fragments, from the support library.
 */
abstract class BaseFragment : Fragment()
