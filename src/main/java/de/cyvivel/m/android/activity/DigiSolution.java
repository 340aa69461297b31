/*
 * Edits a form whose input fields are Cell views inside one table and stores their values in the
 * default shared preferences. Each onResume copies stored values into the cells whose view tag
 * equals a preference key. goNextPage validates every cell and shows an alert when any cell is
 * invalid. When all are valid it saves each direct child Cell's value under its tag and then opens
 * the DigiSolutionTos dialog.
 */
package de.cyvivel.m.android.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import de.cyvivel.m.android.R;
import de.cyvivel.m.android.activity.digisolution.Cell;
import de.cyvivel.m.android.view.Tabs;

import java.util.Map;

public final class DigiSolution extends BaseTabsActivity {

	static final String SHARED_PREFS_ID = "DigiSolutionData";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_digisolution);
		
		TextView digisolutions_desc = (TextView) findViewById(R.id.digisolutions_desc); 
		// The description string is parsed as HTML, and LinkMovementMethod makes its links
		// tappable.
		digisolutions_desc.setText(Html.fromHtml(getResources().getString(R.string.digisolution_desc)));
		digisolutions_desc.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getTabs().setActiveTab(Tabs.TAB_DIGISOLUTION, true);
		// Runs on every resume, so the fields are refilled from the stored preferences each time
		// the screen comes back.
		loadData();
	}

	public void goNextPage(View view) {
		if (!validateAllFields()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("DigiSolution").setIcon(null).setMessage(
					R.string.digisolution_validation_failed).create().show();
		} else {
			// Values are stored only after all fields passed validation, and before the dialog
			// opens.
			saveData();
			DigiSolutionTos dlg = new DigiSolutionTos(this);
			dlg.show();
		}
	}

	private void loadData() {
		TableLayout table = (TableLayout) findViewById(R.id.tbl_fields);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		
		// Every key in the default preferences is tried, and keys with no matching tag in the
		// table are ignored. The String cast relies on matching keys holding string values, as
		// saveData writes them.
		Map<String, ?> data = prefs.getAll();
		for (String key : data.keySet()) {
			// findViewWithTag searches the whole table subtree, while saveData and
			// validateAllFields look only at the table's direct children.
			View view = table.findViewWithTag(key);

			if (view != null) {
				Cell cell = (Cell) view;
				cell.setValue((String) data.get(key));
			}
		}
	}

	private void saveData() {
		TableLayout table = (TableLayout) findViewById(R.id.tbl_fields);
		int count = table.getChildCount();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();
		
		for (int i = 0; i < count; i++) {
			View view = table.getChildAt(i);
			if (view instanceof Cell) {
				Cell cell = (Cell) view;
				// The key is the view's tag as text, which is the key loadData matches against.
				editor.putString(view.getTag().toString(), cell.getValue());
			}
		}
		// commit writes synchronously, so the values are stored before the dialog appears.
		editor.commit();
	}

	private boolean validateAllFields() {
		boolean isValid = true;
		TableLayout table = (TableLayout) findViewById(R.id.tbl_fields);
		int count = table.getChildCount();

		for (int i = 0; i < count; i++) {
			View view = table.getChildAt(i);
			// Children that are not Cell, such as labels, are skipped and do not affect the
			// result.
			if (view instanceof Cell) {
				Cell cell = (Cell) view;
				// don't use lazy evaluation and return simple. We need to call
				// isValid for all items
				if (!cell.isValid())
					isValid = false;
			}
		}
		return isValid;
	}
}
