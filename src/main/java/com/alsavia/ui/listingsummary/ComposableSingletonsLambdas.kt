package com.alsavia.ui.listingsummary

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer

/**
 * The blocks of the lambda instances held by ComposableSingletonsListingSummaryViewKt and
 * ComposableSingletonsSmallListingSummaryViewKt: AnimatedVisibility content that, like the content
 * in the summary views, draws nothing.
 */
@Suppress("ClassName")
internal object `ComposableSingletons$ListingSummaryViewKt$1` : (AnimatedVisibilityScope, Composer, Int) -> Unit {
    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
    }
}

@Suppress("ClassName")
internal object `ComposableSingletons$SmallListingSummaryViewKt$1` : (AnimatedVisibilityScope, Composer, Int) -> Unit {
    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
    }
}
