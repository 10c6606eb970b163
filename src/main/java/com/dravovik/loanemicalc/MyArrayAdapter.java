package com.dravovik.loanemicalc;

import android.content.Context;
import android.widget.ArrayAdapter;

/** The old screens' spinner adapter: the items of a string array resource in a given row layout. */
public class MyArrayAdapter<T> extends ArrayAdapter<T> {

	public MyArrayAdapter(Context context, int layout, T[] items) {
		super(context, layout, items);
	}

	public static MyArrayAdapter<CharSequence> createFromResource(Context context, int arrayResource, int layout) {
		return new MyArrayAdapter<CharSequence>(context, layout, context.getResources().getTextArray(arrayResource));
	}
}
