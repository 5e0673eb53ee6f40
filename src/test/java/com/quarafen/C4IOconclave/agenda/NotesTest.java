/*
 * Checks the notes feature as ravi. A note typed and saved must be the only row of the notes list,
 * show today's date, and be stored with event id 11. Saving an empty editor must leave the editor
 * shown and the notes table empty. newNote expects the new-note editor to be the first screen of
 * the feature.
 */
package com.quarafen.C4IOconclave.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMNotesFragment;
import com.quarafen.C4IOconclave.BCCMEvent.BCCMNotesNewFragment;
import com.quarafen.C4IOconclave.DataBase.UserNotesDB;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Notes: writing one and seeing it listed; an empty one is not kept. */
public class NotesTest extends AgendaAreaTestCase {

    @Test
    public void aNoteWrittenIsListedWithItsDay() {
        BCCMEventActivity event = enter("ravi@c4io.example", "ravi123");
        BCCMNotesNewFragment editor = newNote(event);

        ((EditText) editor.getView().findViewById(R.id.notes)).setText("Ask James about zero trust.");
        editor.getView().findViewById(R.id.save).performClick();
        BCCMNotesFragment notes = screen(event, BCCMNotesFragment.class);
        ListView list = notes.getView().findViewById(R.id.listView);
        await("The note is not listed", () -> list.getChildCount() == 1);
        // The row's second line is today's date as a short English month name and a two-digit day,
        // so a save on 5 March reads "Mar 05".
        assertEquals("Ask James about zero trust.\n" + new SimpleDateFormat("MMM dd", Locale.ENGLISH).format(new Date()) + "\n",
                text(list.getChildAt(0)));
        // The first stored note must carry event id 11 as its eventId text.
        assertEquals("11", UserNotesDB.listAll(UserNotesDB.class).get(0).eventId);
    }

    @Test
    public void anEmptyNoteIsNotKept() {
        BCCMEventActivity event = enter("ravi@c4io.example", "ravi123");
        BCCMNotesNewFragment editor = newNote(event);

        editor.getView().findViewById(R.id.save).performClick();
        // One host step lets any screen change caused by the click run before the test checks that
        // the editor is still the screen shown.
        host.step();
        assertTrue(shown(event) == editor);
        // The two null arguments make the count cover every row of the notes table, which must be
        // zero.
        assertEquals(0, UserNotesDB.count(UserNotesDB.class, null, null));
    }

    /** With no notes yet, the feature opens on a new one. */
    private BCCMNotesNewFragment newNote(BCCMEventActivity event) {
        openFeature(event, "notes");
        return screen(event, BCCMNotesNewFragment.class);
    }
}
