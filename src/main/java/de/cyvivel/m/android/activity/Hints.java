/*
 * Shows a list of hints built from two feeds that are downloaded and parsed in the background.
 * onCreate attaches an adapter, then initHintList starts one HintDownloadTask per feed. The
 * YouTube task puts its entries at the front of the list and the vendor task appends its entries
 * at the end, so the YouTube entries come first whichever download finishes first. The tasks share
 * a counter of running downloads that keeps the action-bar progress indicator visible until the
 * last one ends. A failed parse leaves that task's result null.
 */
package de.cyvivel.m.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import de.cyvivel.m.android.R;
import de.cyvivel.m.android.adapter.HintsAdapter;
import de.cyvivel.m.android.model.Hint;
import de.cyvivel.m.android.util.xml.XmlPullFeedParser;
import de.cyvivel.m.android.view.Tabs;

import java.util.List;

public final class Hints extends BaseTabsActivity
{
    public static final String TAG = Hints.class.getSimpleName ();
    static final String FEED_URL_EHL = "http://www.vendor.example/data/hints/hints_overview.xml";
    static final String FEED_URL_YOUTUBE = "http://gdata.youtube.com/feeds/api/users/demochannel/uploads?alt=rss&v=2&orderby=published&client=ytapi-youtube-profile";

    private ListView listView;
    private HintsAdapter adapter;
    private Handler mHandler = new Handler ();

    /**
     * Counts tasks between onPreExecute and onPostExecute, both of which run on the main thread.
     * Because it is static, it is shared by every instance of this activity.
     */
    static int activeDownloadTasks = 0;

    @Override public void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.act_hints );

        listView = (ListView) findViewById ( R.id.lst_hints );
        adapter = new HintsAdapter ( this );
        listView.setAdapter ( adapter );

        // Must run after the adapter is attached, because each task's onPostExecute writes into
        // that adapter.
        initHintList ();

    }

    @Override protected void onResume ()
    {
        super.onResume ();
        getTabs ().setActiveTab ( Tabs.TAB_HINTS );
        getTabs ().setHeaderTitle ( getString ( R.string.tab_hints ) );
    }

    private void initHintList ()
    {
        /* Add YouTube-Stuff */
        new HintDownloadTask (
            FEED_URL_YOUTUBE, R.id.txt_error_youtube, HintListInsertPosition.BEGINNING
            )
            .executeTask ();

        /* Add EHL-Hints */
        new HintDownloadTask ( FEED_URL_EHL, R.id.txt_error_ehl_download, HintListInsertPosition.END )
                .executeTask ();

        listView.setOnItemClickListener ( new AdapterView.OnItemClickListener ()
        {

            @Override public void onItemClick ( AdapterView <?> parent, View view, int position, long id )
            {
                // Reads the row from the list's own adapter, which holds the merged entries of
                // both feeds.
                Hint hint = (Hint) listView.getAdapter ().getItem ( position );

                // Any link that contains "youtube" is handed to whatever app handles ACTION_VIEW
                // for that URI.
                if ( hint.getLink ().indexOf ( "youtube" ) >= 0 )
                {
                    startActivity ( new Intent ( Intent.ACTION_VIEW, Uri.parse ( hint.getLink () ) ) );
                }
                else
                {
                    // Every other link opens in StaticWebPage, with the hint's title, under the
                    // hints tab.
                    startActivity ( StaticWebPage.getOpenIntent (
                            Hints.this, hint.getLink (), hint.getTitle (), Tabs.TAB_HINTS ) );
                }

            }
        } );

    }

    /**
     * Fetches one feed off the main thread and merges it into the adapter at the start or end,
     * according to mPosition.
     */
    private class HintDownloadTask extends AsyncTask<Void, Void, List <Hint>>
    {
        private String mFeedUrl;

        private int mErrorField;

        /**
         * The constructor always overwrites this default.
         */
        private HintListInsertPosition mPosition = HintListInsertPosition.BEGINNING;


        public HintDownloadTask ( String feedUrl, int errorField, HintListInsertPosition pos )
        {
            mFeedUrl = feedUrl;
            mErrorField = errorField;
            mPosition = pos;
        }


        /**
         * An AsyncTask instance can be executed only once, so each feed gets a new task.
         */
        public void executeTask ()
        {
            execute ( new Void[] { null } );
        }

        /**
         * Runs on the main thread before the download starts. It hides this feed's error text,
         * which may be left over from an earlier failure.
         */
        @Override protected void onPreExecute ()
        {
            super.onPreExecute ();
            activeDownloadTasks++;

            findViewById ( R.id.actionbar_progress ).setVisibility ( View.VISIBLE );
            findViewById ( mErrorField ).setVisibility ( View.GONE );
        }

        /**
         * Runs on a worker thread. Any exception from fetching or parsing leaves the result null.
         */
        @Override protected List <Hint> doInBackground ( Void... params )
        {
            List <Hint> hints = null;

            try
            {
                hints = new XmlPullFeedParser ( mFeedUrl ).parse ();
            }
            catch ( Exception e )
            {
                // Error-handling
                mHandler.post ( new Runnable ()
                {

                    // Posted through the activity's Handler so the views are touched on the main
                    // thread. A failed YouTube download shows no error text.
                    @Override public void run ()
                    {
                        if ( mErrorField != R.id.txt_error_youtube )
                        {
                            findViewById ( mErrorField ).setVisibility ( View.VISIBLE );
                            findViewById ( mErrorField ).startAnimation (
                                AnimationUtils.loadAnimation ( Hints.this, R.anim.fadein_fill_after ) );
                        }

                    }
                } );
            }

            return hints;
        }

        @Override protected void onPostExecute ( List <Hint> result )
        {
            super.onPostExecute ( result );

            // result is null when the download failed
            if ( result != null )
            {
                // BEGINNING puts the hints, in their order, before those already listed.
                int index = 0;
                for ( Hint hint : result )
                {
                    if ( mPosition == HintListInsertPosition.BEGINNING )
                    {
                        adapter.insert ( hint, index++ );
                    }
                    else
                    {
                        adapter.add ( hint );
                    }
                }
            }
            // Called even when the result is null; the counter is still decremented below.
            adapter.notifyDataSetChanged ();

            // With both tasks started, the counter reaches 2; the first task to finish brings it
            // to 1 and the indicator stays visible; the second brings it to 0 and the indicator is
            // hidden.
            activeDownloadTasks--;
            if ( activeDownloadTasks == 0 )
            {
                findViewById ( R.id.actionbar_progress ).setVisibility ( View.INVISIBLE );
            }
        }
    }

    enum HintListInsertPosition {
        BEGINNING, END
    }

}
