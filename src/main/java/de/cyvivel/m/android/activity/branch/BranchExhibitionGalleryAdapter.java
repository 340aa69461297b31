/*
 * Supplies gallery cells for a list of images. Each position gets a new full-size remote image
 * view that loads that item's file name appended to BranchExhibition's image base URL. Download
 * failures go to the hosting context when it implements the failure listener.
 */
package de.cyvivel.m.android.activity.branch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import de.cyvivel.m.android.activity.BranchExhibition;
import de.cyvivel.m.android.model.EhlImage;
import de.cyvivel.m.android.view.EndlessArrayAdapter;
import de.cyvivel.m.android.view.RemoteImageView;

import java.util.List;

public class BranchExhibitionGalleryAdapter extends EndlessArrayAdapter<EhlImage> {

	public BranchExhibitionGalleryAdapter(Context context, int layout, int id,
			List<EhlImage> images) {
		super(context, layout, id, images);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The recycled view argument is ignored, so every call builds a new view and starts a new
		// load.
		RemoteImageView remoteImage = new RemoteImageView(getContext());
		remoteImage.setLayoutParams(new Gallery.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		if (getContext() instanceof RemoteImageView.OnDownloadFailedListener) {
			remoteImage
					.setOnDownloadFailedListener((RemoteImageView.OnDownloadFailedListener) getContext());
		}
		remoteImage.loadImageFromUrl(
				BranchExhibition.IMAGE_URL + getItem(position).getFilename(),
				parent);
		return remoteImage;
	}
}
