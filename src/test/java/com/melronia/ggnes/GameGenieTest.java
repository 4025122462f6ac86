/*
 * Robolectric tests of the Game Genie code list: adding, refusing, toggling and deleting codes,
 * keeping them per game across openings, and keeping them listed when saving fails.
 */
package com.melronia.ggnes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import com.ggnes.supermario2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameGenieTest {
    /**
     * The "game" extra selects whose codes the screen shows and saves.
     */
    private static GameGenieActivity open(String game) {
        return Robolectric.buildActivity(GameGenieActivity.class, new Intent().putExtra("game", game)).setup().get();
    }

    /**
     * Adds a code through the add menu's dialog, then idles the main looper so that work posted by
     * the dialog has run before the caller checks anything.
     */
    static void add(GameGenieActivity genie, String code) {
        shadowOf(genie).clickMenuItem(R.id.add);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.genie_edit)).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String row(GameGenieActivity genie, int i) {
        return (String) genie.getListAdapter().getItem(i);
    }

    @Test
    public void addsTogglesDeletesAndKeepsCodesPerGame() {
        GameGenieActivity genie = open("abc");
        // Lowercase input is stored in upper case, and the five-letter "ABCDE" is expected to be
        // refused with a toast.
        add(genie, "sxiopo");
        add(genie, "aekptzga");
        add(genie, "ABCDE");
        assertEquals(genie.getString(R.string.add_error), ShadowToast.getTextOfLatestToast());
        ListView list = genie.getListView();
        assertEquals(2, genie.getListAdapter().getCount());
        assertEquals("SXIOPO", row(genie, 0));
        assertEquals("AEKPTZGA", row(genie, 1));
        assertTrue(list.isItemChecked(0) && list.isItemChecked(1));

        // Clicking a row toggles it: a disabled code gains a leading "-" and is unchecked, and a
        // second click restores it.
        shadowOf(list).performItemClick(1);
        assertEquals("-AEKPTZGA", row(genie, 1));
        assertFalse(genie.getListView().isItemChecked(1));
        shadowOf(genie.getListView()).performItemClick(1);
        assertEquals("AEKPTZGA", row(genie, 1));

        // Outside touch mode, delete removes the first row rather than the row just clicked.
        shadowOf(genie).clickMenuItem(R.id.delete);
        assertEquals(1, genie.getListAdapter().getCount());
        assertEquals("AEKPTZGA", row(genie, 0));

        // Reopening the same game shows the saved code; a game with no codes shows a single
        // "Empty" row, and deleting from it gives an error toast.
        assertEquals("AEKPTZGA", row(open("abc"), 0));
        GameGenieActivity other = open("other");
        assertEquals("Empty", row(other, 0));
        shadowOf(other).clickMenuItem(R.id.delete);
        assertEquals(other.getString(R.string.delete_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletesTheTappedCodeInTouchMode() {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        GameGenieActivity genie = open("touch");
        add(genie, "SXIOPO");
        add(genie, "AEKPTZGA");
        // In touch mode the clicked row is the one that gets deleted.
        shadowOf(genie.getListView()).performItemClick(1);
        shadowOf(genie).clickMenuItem(R.id.delete);
        assertEquals(1, genie.getListAdapter().getCount());
        assertEquals("SXIOPO", row(genie, 0));
    }

    @Test
    public void keepsTheCodesWhenTheFileCannotBeWritten() {
        // A directory at the path where the game's genie file would go makes the save fail.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "fullgenie").mkdirs();
        GameGenieActivity genie = open("full");
        add(genie, "SXIOPO");
        assertEquals(genie.getString(R.string.save_genie_fail), ShadowToast.getTextOfLatestToast());
        // The failure is reported by a toast, yet the code stays in the list.
        assertEquals("SXIOPO", row(genie, 0));
    }
}
