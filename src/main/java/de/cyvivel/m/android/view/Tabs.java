/*
 * Custom vertical LinearLayout that inflates a bar of five tab views plus a title text, marks one
 * tab as selected, and turns tab clicks into activity navigation. The hosting screen calls
 * setActiveTab and, if it wants, setHeaderTitle after construction. Both rely on the views that
 * init looked up in the constructor. A click first selects the clicked tab. Then, unless the
 * view's context is already that tab's activity class, it starts that activity and finishes the
 * current one when the context is an Activity.
 */
package de.cyvivel.m.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.cyvivel.m.android.R;
import de.cyvivel.m.android.activity.Branches;
import de.cyvivel.m.android.activity.DigiSolution;
import de.cyvivel.m.android.activity.Hints;
import de.cyvivel.m.android.activity.InspirationList;
import de.cyvivel.m.android.activity.Solutions;

/**
 * Tab bar with the activity title; a click on a tab opens the matching activity.
 */
public class Tabs extends LinearLayout {

    /**
     * Ids accepted by setActiveTab. Any other value matches no case there, so it is stored in
     * mActiveTabId but selects nothing and sets no title.
     */
    public static final int TAB_INSPIRATION = 1;
    public static final int TAB_PRODUCTS = 2;
    public static final int TAB_BRANCHES = 3;
    public static final int TAB_HINTS = 4;
    public static final int TAB_DIGISOLUTION = 5;

    private View mBtnTabInspiration;

    private View mBtnTabProducts;

    private View mBtnTabBranches;

    private View mBtnTabTips;

    private View mBtnTabDigiSolutions;

    private TextView mTxtActivityTitle;

    /**
     * Holds the last id passed to setActiveTab. The starting value does not select any view, since
     * init never calls setSelected.
     */
    private int mActiveTabId = TAB_INSPIRATION;

    public Tabs(Context context) {
        super(context);
        init();
    }

    public Tabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflating with this as root attaches the layout's children to this view, so the findViewById
     * calls below search those children. Each id must exist in m_tabs, or the lookup yields null
     * and setting its listener throws.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.m_tabs, this);
        mBtnTabInspiration = findViewById(R.id.btn_tab_inspiration);
        mBtnTabProducts = findViewById(R.id.btn_tab_products);
        mBtnTabBranches = findViewById(R.id.btn_tab_branches);
        mBtnTabTips = findViewById(R.id.btn_tab_tips);
        mBtnTabDigiSolutions = findViewById(R.id.btn_tab_digisolutions);
        mTxtActivityTitle = (TextView) findViewById(R.id.txt_activity_title);

        // One listener serves all five tabs and tells them apart by view id.
        final TabClickListener tcl = new TabClickListener();
        mBtnTabInspiration.setOnClickListener(tcl);
        mBtnTabProducts.setOnClickListener(tcl);
        mBtnTabBranches.setOnClickListener(tcl);
        mBtnTabTips.setOnClickListener(tcl);
        mBtnTabDigiSolutions.setOnClickListener(tcl);
    }

    /**
     * Leaves the title text unchanged, so a title set through setHeaderTitle stays visible.
     */
    public void setActiveTab(final int activeTabId) {
        setActiveTab(activeTabId, false);
    }

    /**
     * With setTitleAnyway true, the title is also replaced by the tab's string resource. For
     * example, setActiveTab(TAB_HINTS, true) selects the tips view and shows R.string.tab_hints.
     */
    public void setActiveTab(final int activeTabId, final boolean setTitleAnyway) {
        mActiveTabId = activeTabId;
        switch (mActiveTabId) {
            case TAB_BRANCHES:
                mBtnTabBranches.setSelected(true);
                if (setTitleAnyway) {
                    mTxtActivityTitle.setText(getContext().getString(R.string.tab_branches));
                }
                break;
            case TAB_HINTS:
                mBtnTabTips.setSelected(true);
                if (setTitleAnyway) {
                    mTxtActivityTitle.setText(getContext().getString(R.string.tab_hints));
                }
                break;
            case TAB_INSPIRATION:
                mBtnTabInspiration.setSelected(true);
                if (setTitleAnyway) {
                    mTxtActivityTitle.setText(getContext().getString(R.string.tab_inspirations));
                }
                break;
            case TAB_PRODUCTS:
                mBtnTabProducts.setSelected(true);
                if (setTitleAnyway) {
                    mTxtActivityTitle.setText(getContext().getString(R.string.tab_products));
                }
                break;
            case TAB_DIGISOLUTION:
                mBtnTabDigiSolutions.setSelected(true);
                if (setTitleAnyway) {
                    mTxtActivityTitle.setText(getContext().getString(R.string.tab_digisolution));
                }
                break;
        }
    }

    public void setHeaderTitle(final String str) {
        // Each ® is wrapped in sup and small tags before Html.fromHtml, so it renders raised and
        // smaller. For example, "Name®" becomes "Name<sup><small>®</small></sup>". Any other HTML
        // markup in str is interpreted as well.
        mTxtActivityTitle.setText(Html.fromHtml(str.replace("®", "<sup><small>®</small></sup>")));
    }

    private class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.btn_tab_inspiration:
                    setActiveTab(TAB_INSPIRATION);
                    // Compares the exact runtime class of the context. A subclass of the target
                    // activity, or a wrapper around it, does not match, so a new instance would be
                    // started.
                    if (!getContext().getClass().equals(InspirationList.class)) {
                        getContext().startActivity(new Intent(getContext(), InspirationList.class));
                        // Finishing after the start replaces the current screen instead of
                        // stacking it. When the target is already showing, neither the start nor
                        // the finish happens.
                        finishActivity();
                    }
                    break;
                case R.id.btn_tab_products:
                    setActiveTab(TAB_PRODUCTS);
                    if (!getContext().getClass().equals(Solutions.class)) {
                        getContext().startActivity(new Intent(getContext(), Solutions.class));
                        finishActivity();
                    }
                    break;
                case R.id.btn_tab_branches:
                    setActiveTab(TAB_BRANCHES);
                    if (!getContext().getClass().equals(Branches.class)) {
                        getContext().startActivity(new Intent(getContext(), Branches.class));
                        finishActivity();
                    }
                    break;
                case R.id.btn_tab_tips:
                    setActiveTab(TAB_HINTS);
                    if (!getContext().getClass().equals(Hints.class)) {
                        getContext().startActivity(new Intent(getContext(), Hints.class));
                        finishActivity();
                    }
                    break;
                case R.id.btn_tab_digisolutions:
                    setActiveTab(TAB_DIGISOLUTION);
                    if (!getContext().getClass().equals(DigiSolution.class)) {
                        getContext().startActivity(new Intent(getContext(), DigiSolution.class));
                        finishActivity();
                    }
                    break;
            }
        }

        /**
         * Finishes only when the view's context is itself an Activity. Other contexts are left
         * running.
         */
        private void finishActivity() {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        }
    }

}
