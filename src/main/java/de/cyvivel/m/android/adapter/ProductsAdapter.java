/*
 * Binds cursor rows to product list items, showing column "name_1" as the title with each
 * registered-trademark sign rendered as small superscript HTML.
 */
package de.cyvivel.m.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.cyvivel.m.android.R;

public class ProductsAdapter extends BaseListAdapter {

	static class ViewHolder {
		Integer id;
		TextView txtTitle;
	}

	Handler mHandler;

	public ProductsAdapter(Context context, Cursor c, Handler handler) {
		super(context, c);
		mHandler = handler;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		return mInflater.inflate(R.layout.lst_item_product, viewGroup, false);
	}

	@Override
	public void bindView(View view, Context context, final Cursor cursor) {
		// A fresh holder is made and set on every bind, so nothing is cached between binds.
		ViewHolder holder = new ViewHolder();
		holder.txtTitle = (TextView) view.findViewById(R.id.txt_title);
		view.setTag(holder);

		int headlineIndex = cursor.getColumnIndex("name_1");
		final String title = cursor.getString(headlineIndex);
		// For example, "Foo® Bar" becomes "Foo<sup><small>®</small></sup> Bar" before parsing, and
		// any other markup in the name is interpreted too.
		holder.txtTitle.setText(Html.fromHtml(title.replace("\u00AE",
				"<sup><small>\u00AE</small></sup>")));
	}

}
