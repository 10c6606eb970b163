/*
 * Adapts a list of ShareOption values to list rows. Each position is the list index itself.
 * getView reuses a recycled row or inflates share_option_row, then sets the option's name as the
 * text and its drawable as the left icon.
 */
package com.dravovik.loanemicalc.utility;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravovik.loanemicalc.R;

import java.util.List;

/** Shows the share options in a list, each as its icon beside its name (share_option_row). */
public class ShareOptionAdapter extends BaseAdapter {

    private final List<ShareOption> options;

    public ShareOptionAdapter(List<ShareOption> options) {
        this.options = options;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public ShareOption getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row's root view must be a TextView or this cast throws; a recycled row is reused as
        // it is, so both the text and the icon are set again below.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.share_option_row, parent, false));
        ShareOption option = options.get(position);
        row.setText(option.name);
        row.setCompoundDrawablesWithIntrinsicBounds(option.drawable, 0, 0, 0);
        return row;
    }
}
