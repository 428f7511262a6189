/*
 * Sets as its Compose content one Material 3 top app bar whose three slots come from
 * ShareLocationTopBar.
 */
package com.belbelio.android.ui.activity

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable

/**
 * The share-location screen's top bar, from the slot lambdas of ShareLocationTopBar.
 */
class ShareLocationActivity : ComponentActivity() {
    @OptIn(ExperimentalMaterial3Api::class)
    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // The casts are unchecked; they only retype the function values to the slot types
            // TopAppBar takes and do not wrap them.
            TopAppBar(
                title = ShareLocationTopBar.title as @Composable () -> Unit,
                navigationIcon = ShareLocationTopBar.navigationIcon as @Composable () -> Unit,
                actions = ShareLocationTopBar.actions as @Composable RowScope.() -> Unit
            )
        }
    }
}
