/*
 * Binds cursor rows to list items using the product row layout, showing column "name_1" as the
 * title; the handler passed in is only stored.
 */
package de.cyvivel.m.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.cyvivel.m.android.R;

public class SolutionsAdapter extends BaseListAdapter {

	static class ViewHolder {
		Integer id;
		Integer sKey;
		TextView txtTitle;
	}

	Handler mHandler;

	public SolutionsAdapter(Context context, Cursor c, Handler handler) {
		super(context, c);
		mHandler = handler;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		return mInflater.inflate(R.layout.lst_item_product, viewGroup, false);
	}

	@Override
	public void bindView(View view, Context context, final Cursor cursor) {
		// A new holder is created and set on every bind rather than reused.
		ViewHolder holder = new ViewHolder();
		holder.txtTitle = (TextView) view.findViewById(R.id.txt_title);
		view.setTag(holder);

		int headlineIndex = cursor.getColumnIndex("name_1");
		final String title = cursor.getString(headlineIndex);
		// Unlike ProductsAdapter, the name is set as plain text, so markup and trademark signs
		// appear exactly as stored.
		holder.txtTitle.setText(title);
	}

}
