package com.alsavia.ui.common

import androidx.fragment.app.Fragment

/**
 * Base of the screens shown as destinations of a navigation graph.
 */
open class BaseNavigationFragment : Fragment()
