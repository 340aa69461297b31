package de.cyvivel.m.android.activity;

import android.os.Bundle;

import de.cyvivel.m.android.R;
import de.cyvivel.m.android.view.Tabs;

/**
 * Implements base functionality needed to handle tabs of all activities which
 * are produced by {@link Tabs} view.
 */
public abstract class BaseTabsActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * findViewById result, so call this only after setContentView; it returns null when the layout
	 * has no R.id.tabs.
	 */
	protected Tabs getTabs() {
		return (Tabs) findViewById(R.id.tabs);
	}

}
