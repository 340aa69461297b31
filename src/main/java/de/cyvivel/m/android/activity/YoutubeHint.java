/*
 * Plays a video from the URL in the intent extras in a VideoView inside the tab frame. The action
 * bar progress view shows from onCreate until the player is prepared, and then the video starts.
 */
package de.cyvivel.m.android.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.VideoView;

import de.cyvivel.m.android.EHL;
import de.cyvivel.m.android.R;
import de.cyvivel.m.android.view.Tabs;

public final class YoutubeHint extends BaseTabsActivity {

	private VideoView mVideoView;
	private Integer mHintId;
	private String mHintTitle;
	private String mHintUrl;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_hint);
		mHintId = getIntent().getIntExtra(EHL.EXTRA_HINT_ID, 0);
		mHintTitle = getIntent().getStringExtra(EHL.EXTRA_HINT_TITLE);
		mHintUrl = getIntent().getStringExtra(EHL.EXTRA_HINT_URL);
        Log.d(TAG, "Video url: " + mHintUrl);

        mVideoView = (VideoView) findViewById(R.id.vid_hint);

		mVideoView.setVisibility(View.VISIBLE);
		mVideoView.setDrawingCacheBackgroundColor(getResources().getColor(android.R.color.white));
		mVideoView.setDrawingCacheEnabled(false);
		// Stays visible until onPrepared hides it.
		findViewById(R.id.actionbar_progress).setVisibility(View.VISIBLE);
		// Setting the URI here starts preparation; playback waits for the listener set in
		// onResume.
		mVideoView.setVideoURI(Uri.parse(mHintUrl));
		mVideoView.setBackgroundColor(android.R.color.white);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sets the listener only when not already playing, so returning during playback does not
		// restart the video.
		if (mVideoView != null && !mVideoView.isPlaying()) {
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					findViewById(R.id.actionbar_progress).setVisibility(View.INVISIBLE);
					mVideoView.start();
				}
			});
		}
		getTabs().setActiveTab(Tabs.TAB_HINTS);
		getTabs().setHeaderTitle(getString(R.string.tab_hints));
	}

}
