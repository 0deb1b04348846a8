/*
 * Checks WubaDialog as made by its Builder. A message dialog shows its title, its message and a
 * divider between two buttons. Each button calls its DialogInterface listener with the matching
 * BUTTON_ constant without closing the dialog. Back calls the OnBackListener and then closes the
 * dialog when the listener returns false. A list dialog with one button hides the message and the
 * negative button, holds a ListView in the content panel and reports clicks by position.
 */
package com.draririo.vehiclecheck.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draririo.vehiclecheck.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WubaDialogTest {

    private final List<String> calls = new ArrayList<>();

    /**
     * Records the name followed by which, so the list shows both which listener ran and which
     * button constant it got.
     */
    private DialogInterface.OnClickListener record(final String name) {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { calls.add(name + which); }
        };
    }

    @Test
    public void messageDialogButtonsAndBackListenerCallBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WubaDialog dialog = new WubaDialog.Builder(activity).setTitle("提示").setMessage("您确定上传检查结果？")
                .setPositiveButton("确定", record("ok")).setNegativeButton("取消", record("cancel")).create();
        dialog.setBackListener(new WubaDialog.OnBackListener() {
            // Returning false lets the back press go on and close the dialog, as checked after
            // onBackPressed.
            public boolean onBack() { calls.add("back"); return false; }
        });
        dialog.show();
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("您确定上传检查结果？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_btn_divider).getVisibility());

        dialog.findViewById(R.id.positiveButton).performClick();
        dialog.findViewById(R.id.negativeButton).performClick();
        // The two button clicks alone leave the dialog open.
        assertTrue(dialog.isShowing());
        dialog.onBackPressed();
        // Checks the order of the calls as well: both buttons first, then back.
        assertEquals("[ok" + DialogInterface.BUTTON_POSITIVE + ", cancel" + DialogInterface.BUTTON_NEGATIVE + ", back]",
                calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void listDialogCallsBackWithTheItemClicked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] clicked = {-1};
        WubaDialog dialog = new WubaDialog.Builder(activity).setTitle("请选择单据")
                .setListAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"A1", "B2"}),
                        new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) { clicked[0] = position; }
                        })
                .setPositiveButton("取消", record("cancel")).create();
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.message_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.negativeButton).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.leftSpacer).getVisibility());
        // The list is taken as the second child of contentPanel, so this test depends on that
        // layout order.
        ListView list = (ListView) ((LinearLayout) dialog.findViewById(R.id.contentPanel)).getChildAt(1);
        assertEquals(2, list.getCount());
        // Even with a null view, performItemClick reaches the item listener with position 1.
        list.performItemClick(null, 1, 1);
        assertEquals(1, clicked[0]);
        dialog.findViewById(R.id.positiveButton).performClick();
        // The single button is the positive one even though its text reads 取消, so it reports
        // BUTTON_POSITIVE.
        assertEquals("[cancel" + DialogInterface.BUTTON_POSITIVE + "]", calls.toString());
    }
}
