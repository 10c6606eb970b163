package com.dravovik.loanemicalc.core.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Spaces a vertical list's items: the spacing around each item, not doubled between two. */
public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, parent.getChildAdapterPosition(view) == 0 ? spacing : 0, spacing, spacing);
    }
}
