/*
 * Lists the titles of all inspirations and opens the chosen one in Inspirations. The titles are
 * copied in the order InspirationHelper returns them. Only the row position is passed on, so
 * Inspirations must look up the same position in the same order.
 */
package de.cyvivel.m.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.cyvivel.m.android.R;
import de.cyvivel.m.android.model.InspirationHelper;
import de.cyvivel.m.android.model.OneInspiration;
import de.cyvivel.m.android.view.Tabs;

import java.util.ArrayList;
import java.util.List;

public class InspirationList extends BaseTabsActivity
{
    private ListView mList;
    /**
     * Kept so that list positions match the order of the titles shown.
     */
    private List<OneInspiration> inspirations;
    
    @Override protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.act_inspirations_list );
        
        mList = (ListView) findViewById ( R.id.lst_items );
        
        inspirations = InspirationHelper.getInspirations ( this );
        List <String> titles = new ArrayList <String> ();
        
        for ( OneInspiration inspiration : inspirations )
        {
            titles.add ( inspiration.getTitle () );
        }
        
        // The product row layout is reused, with each title placed into its txt_title view.
        mList.setAdapter ( new ArrayAdapter <String> ( this, R.layout.lst_item_product, R.id.txt_title,
            titles ) );
        
        mList.setOnItemClickListener ( new AdapterView.OnItemClickListener ()
        {
            @Override public void onItemClick ( AdapterView <?> parent, View view, int position, long id )
            {
                Intent intent = new Intent ( InspirationList.this, Inspirations.class );
                // Inspirations resolves this index through
                // InspirationHelper.getOneInspirationByPosition.
                intent.putExtra ( Inspirations.INTENT_INSPIRATION_POSITION, position );
                InspirationList.this.startActivity ( intent );
            }
        } );
    }
    
    @Override protected void onResume ()
    {
        super.onResume ();
        getTabs ().setActiveTab ( Tabs.TAB_INSPIRATION );
    }
}
