/*
 * Wraps three composable blocks as lambdas, built once when the object first loads and reused
 * after, each typed to take a Composer and an int.
 */
package com.belbelio.android.ui.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("UNCHECKED_CAST")
object ShareLocationTopBar {
    internal val title: (Composer, Int) -> Unit = composableLambdaInstance(
        -1760950348, false, ShareLocationTitleBlock
    ) as (Composer, Int) -> Unit
    internal val navigationIcon: (Composer, Int) -> Unit = composableLambdaInstance(
        102054035, false, ShareLocationNavigationIconBlock
    ) as (Composer, Int) -> Unit
    /**
     * Taking a RowScope first, this one is bound through invoke rather than cast.
     */
    internal val actions: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        1663692206, false, ShareLocationActionsBlock
    )::invoke
}
