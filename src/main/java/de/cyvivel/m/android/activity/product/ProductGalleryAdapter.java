/*
 * Supplies gallery cells for product images. Each position builds a new full-size remote image
 * view that loads the item's file name appended to a fixed slider base URL. Download failures go
 * to the hosting context when that context implements the failure listener.
 */
package de.cyvivel.m.android.activity.product;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import de.cyvivel.m.android.model.EhlImage;
import de.cyvivel.m.android.view.EndlessArrayAdapter;
import de.cyvivel.m.android.view.RemoteImageView;

import java.util.List;

public class ProductGalleryAdapter extends EndlessArrayAdapter<EhlImage> {

	public ProductGalleryAdapter(Context context, int layout, int id,
			List<EhlImage> images) {
		super(context, layout, id, images);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The convert view is never reused, so each call starts a fresh load.
		RemoteImageView remoteImage = new RemoteImageView(getContext());
		remoteImage.setLayoutParams(new Gallery.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		if (getContext() instanceof RemoteImageView.OnDownloadFailedListener) {
			remoteImage.setOnDownloadFailedListener((RemoteImageView.OnDownloadFailedListener) getContext());
		}
		remoteImage.loadImageFromUrl("http://www.shop.example/bilder/slider/1600x0900/"
				+ getItem(position).getFilename(), parent);
		return remoteImage;
	}
}
