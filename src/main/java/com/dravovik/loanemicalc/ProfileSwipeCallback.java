package com.dravovik.loanemicalc;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Deletes a profile card swiped left or right off the list. The card's own adapter deletes it:
 * the list screen sets up a new adapter and callback each time it resumes, in place of the last.
 */
public class ProfileSwipeCallback extends ItemTouchHelper.SimpleCallback {

    public ProfileSwipeCallback(ProfileListAdapter adapter) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        ((ProfileListAdapter) viewHolder.getBindingAdapter()).deleteProfile(viewHolder.getBindingAdapterPosition());
    }
}
