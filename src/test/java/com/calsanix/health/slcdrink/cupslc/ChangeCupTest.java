/*
 * Opens ChangeCup and drives its RecyclerView by clicking rows. Results are read back from the
 * adapter's cups list, the row views and the CUP_VALUE_MILILIT_INT preference. row() scrolls
 * before each lookup so the holder exists. addCup clicks the last row, which is the add entry,
 * then fills the dialog and presses OK. The first test covers the default list, picking a cup,
 * adding one, a refused long click and a delete. The second covers the fl oz unit and the 1000 ml
 * limit.
 */
package com.calsanix.health.slcdrink.cupslc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import app.prefs.PreferenceStore;

import com.calsanix.health.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Cup sizes: the defaults, picking one, adding and deleting a cup of one's own. */
@RunWith(RobolectricTestRunner.class)
public class ChangeCupTest {

    private PreferenceStore store;

    @Before
    public void freshPreferences() {
        store = PreferenceStore.getInstance();
    }

    private static View row(ChangeCup screen, int position) {
        // Without the scroll and the looper idle, a row off screen has no holder, and
        // findViewHolderForAdapterPosition returns null.
        screen.cupRecycler.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return screen.cupRecycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(ChangeCup screen, int position) {
        return ((TextView) row(screen, position).findViewById(R.id.cup_name)).getText().toString();
    }

    /** Types a volume into the add dialog of the last row; returns the dialog after OK. */
    private static AlertDialog addCup(ChangeCup screen, String volume) {
        // The add row sits at position cups.size(), one past the last cup; six cups put it at row
        // 6.
        row(screen, screen.cupAdapter.cups.size()).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.goals_value)).setText(volume);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the adapter update before the returned dialog or the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void theDefaultCupsAreOfferedAndANewCupIsAddedPickedAndDeleted() {
        ChangeCup screen = Robolectric.buildActivity(ChangeCup.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Seven rows: six default cups and the add row.
        assertEquals(7, screen.cupAdapter.getItemCount());
        assertEquals("100 ml", name(screen, 0));
        assertEquals("Add cup", name(screen, 6));
        // Row 2 starts checked.
        assertEquals(true, ((RadioButton) row(screen, 2).findViewById(R.id.ra_btn)).isChecked());

        row(screen, 3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 200 is only the getInt fallback, so reading 300 shows that the click stored row 3's
        // volume.
        assertEquals(300, store.preferences.getInt("CUP_VALUE_MILILIT_INT", 200));

        addCup(screen, "330");
        // The new cup takes row 4, between 300 at row 3 and 400, so the list stays in volume
        // order.
        assertEquals("330 ml", name(screen, 4));
        row(screen, 4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(330, store.preferences.getInt("CUP_VALUE_MILILIT_INT", 200));
        assertEquals(true, ((RadioButton) row(screen, 4).findViewById(R.id.ra_btn)).isChecked());

        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        row(screen, 5).performLongClick();
        // A long click on row 5, a default cup, opens no dialog, so the latest dialog is still the
        // same object.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        row(screen, 4).performLongClick();
        assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
        // Confirming the delete of the 330 cup brings the list back to six, and 400 returns to row
        // 4.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, screen.cupAdapter.cups.size());
        assertEquals("400 ml", name(screen, 4));
    }

    @Test
    public void aCupOver1000MillilitresIsRefusedAndFlOzAreStoredAsMillilitres() {
        store.beginEdit();
        // The unit is set before the screen is built, so every row is drawn in fl oz.
        store.editor.putInt("UNIT_DRINK", 1);
        store.commit();
        ChangeCup screen = Robolectric.buildActivity(ChangeCup.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6.8 fl oz", name(screen, 2));

        // 34 fl oz is above 1000 ml, so the error icon shows and no cup is added.
        assertEquals(View.VISIBLE, addCup(screen, "34").findViewById(R.id.img_erro).getVisibility());
        assertEquals(6, screen.cupAdapter.cups.size());
        // A lone dot is not a number and is refused in the same way.
        assertEquals(View.VISIBLE, addCup(screen, ".").findViewById(R.id.img_erro).getVisibility());
        assertEquals(6, screen.cupAdapter.cups.size());
        // 33.8 fl oz is just under 1000 ml and is accepted; since it is the largest cup, it goes
        // last, at index 6.
        assertEquals(View.GONE, addCup(screen, "33.8").findViewById(R.id.img_erro).getVisibility());
        // The volume is stored in millilitres, not fl oz.
        assertEquals(999, screen.cupAdapter.cups.get(6).volume);
        assertEquals("33.8 fl oz", name(screen, 6));
    }
}
