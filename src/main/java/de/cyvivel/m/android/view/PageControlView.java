/*
 * Image view that shows a row of page dots for the current page. Each call to setPageInformation
 * builds a new NavIndicatorDots drawable sized from the default display, and the view shows
 * nothing when there is only one page or none.
 */
package de.cyvivel.m.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import de.cyvivel.m.android.res.drawable.NavIndicatorDots;

public class PageControlView extends ImageView {

    Context mContext;

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public PageControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void setPageInformation(int currentPageIndex, int pageCount) {
        // With a pageCount of 0 or 1 the drawable is cleared, so a lone dot is never drawn.
        if (pageCount > 1) {
            Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            setImageDrawable(new NavIndicatorDots(display, pageCount, currentPageIndex,
                    mContext));

        } else {
            setImageDrawable(null);
        }
    }

    private static final int MAX_PAGES = 10;
}
