/*
 * Launches ShareLocationActivity and checks its Compose top bar through the semantics tree rather
 * than through views.
 */
package com.belbelio.android.ui.activity;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareLocationActivityTest {

    /**
     * Walks the tree depth-first and appends each node's configuration text on its own line, so
     * titles and content descriptions end up in one searchable string.
     */
    private static void collect(SemanticsNode node, StringBuilder out) {
        out.append(node.getConfig()).append('\n');
        for (SemanticsNode child : node.getChildren()) collect(child, out);
    }

    @Test
    public void topBarShowsTitleIconAndActions() {
        ShareLocationActivity activity = Robolectric.buildActivity(ShareLocationActivity.class).setup().get();
        // The content view's first child is the ComposeView, and that view's first child is its
        // root, which exposes the semantics owner.
        ViewGroup composeView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ViewRootForTest root = (ViewRootForTest) composeView.getChildAt(0);
        StringBuilder semantics = new StringBuilder();
        collect(root.getSemanticsOwner().getUnmergedRootSemanticsNode(), semantics);
        String text = semantics.toString();
        // "Share]" needs "Share" to end a bracketed value, such as the action's description; the
        // title "Share location" alone does not satisfy it.
        assertTrue(text, text.contains("Share location") && text.contains("Back") && text.contains("Share]"));
    }
}
