package com.alsavia.ui.common.extensionfunctions

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavArgs
import androidx.navigation.NavArgsLazy

/**
 * Like navArgs(), for a fragment that may sit inside the destination fragment: the arguments are
 * those of the nearest fragment, this one or a parent, that has arguments.
 */
inline fun <reified Args : NavArgs> Fragment.prospectNavArgs(): NavArgsLazy<Args> =
    NavArgsLazy(Args::class) { findNavArguments(this) }

@PublishedApi
internal fun findNavArguments(fragment: Fragment): Bundle {
    var current: Fragment? = fragment
    while (current != null) {
        current.arguments?.let { return it }
        current = current.parentFragment
    }
    throw IllegalStateException("Fragment $fragment and its parents have no arguments")
}
