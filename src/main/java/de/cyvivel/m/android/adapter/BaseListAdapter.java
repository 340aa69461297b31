package de.cyvivel.m.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.widget.CursorAdapter;

/**
 * A cursor adapter whose subclasses inflate their rows with mInflater.
 */
public abstract class BaseListAdapter extends CursorAdapter {

	protected final LayoutInflater mInflater;

	public BaseListAdapter(Context context, Cursor c) {
		super(context, c, 0);
		mInflater = LayoutInflater.from(context);
	}
}
