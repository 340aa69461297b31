/*
 * A labelled form row inflated from a layout whose first child is a title text view and whose
 * second is an edit field. XML attributes give the title, hint and input type, and the input type
 * picks both the soft keyboard and the validation rule. Validation runs when the field loses
 * focus, on each editor action and on isValid. It marks the title red and bold on failure and
 * black and normal on success. getValue and setValue read and write the field text through the
 * second child.
 */
package de.cyvivel.m.android.activity.digisolution;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import de.cyvivel.m.android.R;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Cell extends TableRow {
	
	public static enum InputType {

		TEXT(1), 
		ZIPCODE(2), 
		EMAIL(3),
		MOBILE(4);
		
		private int mId;
		
		private InputType(final int id) {
			mId = id;
		}
		
		public int getId() {
			return mId;
		}
		
		/**
		 * Maps a stored attribute id back to a constant; unknown ids such as 0 or 7 fall back to
		 * TEXT, so the result is never null.
		 */
		public static InputType typeOf(final int id) {
			InputType result;
			
			switch (id) {
			case 2:
				result = ZIPCODE;
				break;
			case 3:
				result = EMAIL;
				break;
			case 4:
				result = MOBILE;
				break;
			case 1:
				result = TEXT;
				break;
			default:
				result = TEXT;
			}
			
			return result;
		}
	}

	@SuppressWarnings("unused")
	private final static String TAG = Cell.class.getSimpleName();

	private InputType mInputType;
	private String mHint;
	private String mTitle;

	/**
	 * readAttributes must run before init, because init reads mTitle, mHint and mInputType.
	 */
	public Cell(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
		init();
	}

	public boolean isValid() {
		return validate();
	}

	public String getValue() {
		return ((EditText) getChildAt(1)).getText().toString().trim();
	}

	public void setValue(String value) {
		((EditText) getChildAt(1)).setText(value);
	}

	private void readAttributes(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.Cell);

		mTitle = a.getString(R.styleable.Cell_title);
		mHint = a.getString(R.styleable.Cell_hint);
		// When the attribute is absent, the default id 1 resolves to TEXT.
		mInputType = InputType.typeOf(a.getInt(R.styleable.Cell_inputType,
				InputType.TEXT.getId()));
		a.recycle();
	}

	/**
	 * Checks the trimmed text against the rule for mInputType and recolours the title as a side
	 * effect, so each call refreshes the visible error state.
	 */
	private boolean validate() {
		boolean valid = false;
		String text = ((EditText) getChildAt(1)).getText().toString().trim();
		switch (mInputType) {
		case TEXT:
			valid = text.length() > 0;
			break;
		case ZIPCODE:
			// Example: "01234" has length 5 and parses to 1234, which passes; "00000" parses to 0
			// and fails, and so does "99999".
			valid = text.length() == 5;
			if(valid) {
				long zip = Long.valueOf(text);
				valid = zip > 0 && zip < 99999;
			}
			break;
		case EMAIL:
			valid = isValidEmailAddress(text);
			break;
		case MOBILE:
			valid = text.length() > 0;
			break;
		}

		TextView title = (TextView) getChildAt(0);
		if (valid) {
			title.setTextColor(Color.BLACK);
			title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		} else {
			title.setTextColor(Color.RED);
			title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		}

		return valid;
	}

	private void init() {
		LayoutInflater inf = LayoutInflater.from(getContext());
		inf.inflate(R.layout.tr_digisolution_cell, this);

		// default tag derived from the title
		if(getTag() == null) {
			// With no tag set, the tag becomes the lowercased title, e.g. "Email" gives "email",
			// so the title attribute is then required.
			setTag(mTitle.toLowerCase());
		}
		
		// init title
		((TextView) getChildAt(0)).setText(mTitle);
		// Returning true consumes every touch on the title, so taps there go no further.
		getChildAt(0).setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// init edit field
		final EditText field = (EditText) getChildAt(1);
		field.setHint(mHint);
		field.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Selecting everything on focus lets new typing replace the previous value.
				if (hasFocus) {
					((EditText) v).selectAll();
				} else {
					validate();
				}
			}
		});
		field.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only an Enter key event hides the keyboard; actions with a null event still
				// validate. Returning false keeps the default editor handling.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(field.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				validate();
				return false;
			}
		});
		// Gives each inflated field its own id instead of the single id from the shared row
		// layout.
		field.setId(new Random().nextInt(Integer.MAX_VALUE));
		
		// set the keyboard
		switch(mInputType) {
		case ZIPCODE:
			field.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
			break;
		case EMAIL:
			field.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			break;
		case MOBILE:
			field.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
			break;
		case TEXT:
		default:
			break;
		}
	}

	public boolean isValidEmailAddress(String email) {
		String ePattern = "^[\\w\\-]([\\.\\w\\-])*@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		Pattern p = Pattern.compile(ePattern, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(email);
		return m.matches();
	}
}
