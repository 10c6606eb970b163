package com.dravovik.loanemicalc.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

/**
 * A spinner adapter with a "select" row (the given layout) at position 0 before the wrapped
 * adapter's items, which take positions 1 to n. A spinner set with it starts on the "select" row,
 * so no item is chosen until the user picks one.
 */
public class NoValueSpinnerAdapter extends BaseAdapter {

    private final ArrayAdapter<?> adapter;
    private final int noValueLayout;
    private final Context context;

    public NoValueSpinnerAdapter(ArrayAdapter<?> adapter, int noValueLayout, Context context) {
        this.adapter = adapter;
        this.noValueLayout = noValueLayout;
        this.context = context;
    }

    @Override
    public int getCount() {
        return adapter.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : adapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return LayoutInflater.from(context).inflate(noValueLayout, parent, false);
        }
        return adapter.getView(position - 1, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return LayoutInflater.from(context).inflate(noValueLayout, parent, false);
        }
        return adapter.getDropDownView(position - 1, null, parent);
    }
}
