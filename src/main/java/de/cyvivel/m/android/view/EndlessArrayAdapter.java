package de.cyvivel.m.android.view;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * EndlessArrayAdapter allows an endless (infinite) amount of rows (e.g. spinner selections) to be
 * displayed repeatedly.
 *
 * @param <T>
 */
public class EndlessArrayAdapter<T> extends ArrayAdapter<T> {

    public EndlessArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
        super(context, textViewResourceId, objects);
        // The same list reference is kept, so getItem() sees the adapter's contents.
        mItems = objects;
    }

    public EndlessArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
        mItems = objects;
    }

    @Override
    public int getCount() {
        // With two or more items the list never ends. A single item is shown once. The list must
        // not be empty, because getItem() divides by its size.
        if (mItems.size() > 1) { //No IndexOutOfBounds
            return Integer.MAX_VALUE; // Return a huge number
        } else {
            return 1;
        }

    }


    @Override
    public T getItem(int position) {

        // Wraps the position into the list. With size 3, position 7 gives 1, and -7 gives -1 + 3 =
        // 2.
        position = position % mItems.size();
        if (position < 0) {
            position += mItems.size();
        }

        return mItems.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The id is the raw position, so the same item repeats with different ids.
        return i;
    }

    private List<T> mItems;
}
