/*
 * Binds Hint items to list rows that show a title and a thumbnail and hide the description. A
 * thumbnail already in the file cache is decoded at once. Otherwise the image is cleared and a
 * download task is scheduled on the application object, which later finds the row through the
 * holder's URL. That URL must therefore be refreshed on every bind.
 */
package de.cyvivel.m.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.cyvivel.m.android.EHL;
import de.cyvivel.m.android.Log;
import de.cyvivel.m.android.R;
import de.cyvivel.m.android.activity.hints.HintsThumbnailDownloadAsyncTask;
import de.cyvivel.m.android.cache.EhlFileCache;
import de.cyvivel.m.android.model.Hint;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class HintsAdapter extends ArrayAdapter<Hint> {

	private final static String TAG = HintsAdapter.class.getSimpleName();

	private LayoutInflater mInflater;
	private static HashMap<String, Drawable> imageMap = new HashMap<String, Drawable>();

	/**
	 * Row tag caching the child views; getUrl lets the download task find the row now showing its
	 * picture.
	 */
	public static class ViewHolder {
		public String mUrl;
		Integer id;
		TextView txtTitle;
		TextView txtDescription;
		ImageView imgView;

		public ViewHolder(View row, String url) {
			txtTitle = (TextView) row.findViewById(R.id.txt_title);
			txtDescription = (TextView) row.findViewById(R.id.txt_description);
			imgView = (ImageView) row.findViewById(R.id.img_thumbnail);
			mUrl = url;
		}

		public String getUrl() {
			return mUrl;
		}

		public ImageView getImgView() {
			return imgView;
		}
	}

	public HintsAdapter(Context context) {
		// The simple list layout only satisfies the superclass, since getView inflates its own row
		// layout.
		super(context, android.R.layout.simple_list_item_1);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		Hint item = getItem(position);
		View row = convertView;
		ViewHolder holder;

		if (row == null) {
			row = mInflater.inflate(R.layout.lst_item_hint, null);
			holder = new ViewHolder(row, item.getPicture());
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		holder.id = item.getId();
		// recycled rows must point to the current picture
		holder.mUrl = item.getPicture();
		holder.txtTitle.setText(item.getTitle());
		holder.txtDescription.setVisibility(View.GONE);
		if (EhlFileCache.isCached(getContext(), item.getPicture())) {
			// Decodes on the calling thread; an IOException is only logged and leaves whatever
			// image the row already had.
			try (InputStream cached = EhlFileCache.getCache(getContext(), item.getPicture())) {
				holder.imgView.setImageDrawable(Drawable.createFromStream(cached, "src"));
			} catch (IOException e) {
				Log.e(TAG, "Cannot open file: " + item.getPicture(), e);
			}
		} else {
			// a recycled row shows no earlier thumbnail until this one arrives
			holder.imgView.setImageDrawable(null);
			// The list itself is passed as parent so the task can search all visible rows.
			HintsThumbnailDownloadAsyncTask task = new HintsThumbnailDownloadAsyncTask(
					item.getPicture(), getContext(), parent);
			((EHL) getContext().getApplicationContext())
					.scheduleDownload(task);
		}

		return row;
	}
}
