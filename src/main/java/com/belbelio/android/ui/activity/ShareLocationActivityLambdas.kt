/*
 * Holds the top bar's three composable contents: a title text, a back-arrow icon and a share icon,
 * each labelled from string resources. Each is exposed through a block that ShareLocationTopBar
 * passes to composableLambdaInstance.
 */
package com.belbelio.android.ui.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.res.stringResource
import com.belbelio.android.R

/*
 * The blocks of the share-location top bar's slots, in the (Composer, Int) form that
 * composableLambdaInstance takes; each runs its composable content.
 */
private val title = @Composable { Text(stringResource(R.string.SHARE_LOCATION_title)) }
/**
 * The string resource serves as the icon's content description.
 */
private val navigationIcon = @Composable { Icon(Icons.Filled.ArrowBack, stringResource(R.string.SHARE_LOCATION_back)) }
/**
 * The RowScope receiver matches TopAppBar's actions slot, so its block takes the scope first.
 */
private val actions: @Composable RowScope.() -> Unit = { Icon(Icons.Filled.Share, stringResource(R.string.SHARE_LOCATION_share)) }

/**
 * Each cast needs the lambda value to be a ComposableLambda at run time, or the block throws
 * ClassCastException when it runs; composer and changed are passed through untouched.
 */
val ShareLocationTitleBlock: (Composer, Int) -> Unit = { composer, changed ->
    (title as ComposableLambda).invoke(composer, changed)
}
val ShareLocationNavigationIconBlock: (Composer, Int) -> Unit = { composer, changed ->
    (navigationIcon as ComposableLambda).invoke(composer, changed)
}
val ShareLocationActionsBlock: (RowScope, Composer, Int) -> Unit = { scope, composer, changed ->
    (actions as ComposableLambda).invoke(scope, composer, changed)
}
