/*
 * Shows a swipeable picture gallery for one branch. onCreate reads the branch id from the launch
 * intent and loads the branch from the branches database. It then loads that branch's images from
 * the main database by the branch's BildGruppeId and closes both databases. initGallery feeds the
 * images to an ImageGallery and keeps a PageControlView showing the current picture index. Other
 * screens should build the launch intent with getOpenIntent.
 */
package de.cyvivel.m.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import de.cyvivel.m.android.R;
import de.cyvivel.m.android.activity.branch.BranchExhibitionGalleryAdapter;
import de.cyvivel.m.android.db.Db;
import de.cyvivel.m.android.db.DbBranches;
import de.cyvivel.m.android.model.Branch;
import de.cyvivel.m.android.model.EhlImage;
import de.cyvivel.m.android.view.ImageGallery;
import de.cyvivel.m.android.view.PageControlView;
import de.cyvivel.m.android.view.Tabs;

import java.util.List;

/**
 * Shows an exhibition of pictures for a specific branch
 */
public final class BranchExhibition extends BaseTabsActivity {
	
	public static String IMAGE_URL = "http://www.vendor.example/bilder/slider/1600x0900/";
	
	private PageControlView mPageControl;
	private ImageGallery mGallery;

	private Branch mBranch;

	static final String EXTRA_BRANCH_ID = "EXTRA_BRANCH_ID";
	
	int mBranchId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Is -1 when the extra is missing; that id is passed to getBranchById unchanged.
		mBranchId = getIntent().getIntExtra(EXTRA_BRANCH_ID, -1);
		
		DbBranches db = DbBranches.open(this);
		mBranch = db.getBranchById(mBranchId);
		
		Db ehlDb = Db.open(this);
		List<EhlImage> pictures = ehlDb.getAllEhlLocationImages(mBranch.getBildGruppeId());
		ehlDb.close();
		db.close();
		setContentView(R.layout.act_branch_exhibition);
		
		// The layout must be set before initGallery, because initGallery looks up its views by id.
		initGallery(pictures);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getTabs().setActiveTab(Tabs.TAB_BRANCHES);
		// The header uses mBranch, which onCreate set, so onResume relies on onCreate having
		// loaded a branch.
		getTabs().setHeaderTitle(mBranch.getTitle());
	}

	private void initGallery(final List<EhlImage> pictures) {
		mGallery = (ImageGallery) findViewById(R.id.gallery);
		
		mPageControl = (PageControlView) findViewById(R.id.pcv_nav_indicator);
		// With an empty list no adapter or listener is installed, and the page indicator is left
		// as the layout defines it.
		if(pictures.size() > 0) {
			BranchExhibitionGalleryAdapter galleryAdapter = new BranchExhibitionGalleryAdapter(this, -1, -1, pictures);
			mGallery.setAdapter(galleryAdapter);
			
			mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
						
					// The gallery position can exceed the picture count, so the remainder maps it
					// back to a picture index. Example: 3 pictures at position 7 show page 1 of 3.
					mPageControl.setPageInformation(mGallery.getSelectedItemPosition() % pictures.size(), pictures.size());
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}

			});
			final int count = galleryAdapter.getCount();
			// start in the middle of the virtually endless gallery, aligned to the first picture
			if(count > 1) {
				// Picks the largest multiple of count not above Integer.MAX_VALUE/2, leaving room
				// to scroll both ways. Example: count 5 gives 1073741823 − (1073741823 % 5) =
				// 1073741823 − 3 = 1073741820. The false argument means the jump is not animated.
				mGallery.setSelection((Integer.MAX_VALUE/2) - ((Integer.MAX_VALUE/2) % count), false);
			}
			// Sets the indicator for the starting position directly. When count is 1 no jump is
			// made, and the same modulo maps the gallery's current position to page 0 of 1.
			mPageControl.setPageInformation(mGallery.getSelectedItemPosition() % pictures.size(), pictures.size());
		}		
	}
	
	public static Intent getOpenIntent(Context context, int branchId) {
		// onCreate reads the id back under EXTRA_BRANCH_ID.
		Intent intent = new Intent(context, BranchExhibition.class);
		intent.putExtra(EXTRA_BRANCH_ID, branchId);
		return intent;
	}
}
