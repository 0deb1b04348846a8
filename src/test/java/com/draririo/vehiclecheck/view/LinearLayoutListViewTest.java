/*
 * Checks that LinearLayoutListView makes one child per adapter item on setAdapter and reports the
 * last item's index as its last visible position. It also checks that the view adds a child when
 * its adapter grows afterwards, so the view must follow the adapter's data changes.
 */
package com.draririo.vehiclecheck.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinearLayoutListViewTest {

    @Test
    public void showsAnItemAddedToItsAdapterAndNamesTheLastIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        adapter.add("a");
        adapter.add("b");
        LinearLayoutListView view = new LinearLayoutListView(activity);
        view.setAdapter(adapter);
        // With the items "a" and "b", the last index is 1.
        assertEquals(1, view.getLastVisiblePosition());

        adapter.add("c");
        // ArrayAdapter.add notifies observers by default, so the view reaches three children
        // without any call from the test.
        assertEquals(3, view.getChildCount());
        assertEquals("c", ((TextView) view.getChildAt(2)).getText().toString());
    }
}
