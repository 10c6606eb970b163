/*
 * Toggles one view's visibility: show makes it VISIBLE, and hide makes it GONE so it also stops
 * taking layout space.
 */
package com.dravovik.loanemicalc.core.ui;

import android.view.View;

/** Shows and hides a screen's progress indicator. */
public final class ProgressViews {
    private ProgressViews() {
    }

    public static void show(View progress) {
        progress.setVisibility(View.VISIBLE);
    }

    public static void hide(View progress) {
        progress.setVisibility(View.GONE);
    }
}
