/*
 * Holds one shared composable lambda for an AnimatedVisibility content scope, built once with a
 * fixed key and no tracking, then cast to a plain three-argument function.
 */
package com.alsavia.ui.listingsummary

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("ClassName")
internal object ComposableSingletonsListingSummaryViewKt {

    @Suppress("UNCHECKED_CAST")
    internal val lambda_1: Function3<AnimatedVisibilityScope, Composer, Int, Unit> =
        composableLambdaInstance(-985538418, false, `ComposableSingletons$ListingSummaryViewKt$1`) as Function3<AnimatedVisibilityScope, Composer, Int, Unit>
}
