package com.belbelio.android.ui.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("UNCHECKED_CAST", "ObjectPropertyName", "ClassName")
object `ComposableSingletons$ShareLocationActivityKt` {
    /**
     * The number is the group key; changing it makes Compose treat this as a different group and
     * drop remembered state.
     */
    internal val lambda_1: (Composer, Int) -> Unit = composableLambdaInstance(
        -1760950348, false, ShareLocationActivityLambda1
    ) as (Composer, Int) -> Unit
    internal val lambda_2: (Composer, Int) -> Unit = composableLambdaInstance(
        102054035, false, ShareLocationActivityLambda2
    ) as (Composer, Int) -> Unit
    /**
     * Takes RowScope as its receiver, so it can only be called from a row content slot.
     */
    internal val lambda_3: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        1663692206, false, ShareLocationActivityLambda3
    )::invoke
}
