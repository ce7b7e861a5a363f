package com.alsavia.ui.common

/**
 * A fragment that handles the back press before its activity does.
 */
interface OnBackPressListener {
    /**
     * @return true when the back press was consumed
     */
    fun onBackPressed(): Boolean
}
