/*
 * Checks the exhibitor list and the favourites tab, finding rows in a given fragment by company
 * name through rowOf. One test expands a row's info panel and favourites it. The other favourites
 * an exhibitor, waits until the server row and an active local UserFavoritesDB row both exist, and
 * goes back to the grid. It then takes the favourite off from the favourites tab's exhibitor list.
 */
package com.quarafen.C4IOconclave.content;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quarafen.C4IOconclave.BCCMEvent.BCCMEventActivity;
import com.quarafen.C4IOconclave.BCCMEvent.EXhibitorsNewFragment;
import com.quarafen.C4IOconclave.BCCMEvent.ExhibitorsFragment;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.R;

import org.junit.Test;

/** Exhibitors: listed, opened and favourited; the favourites' Exhibitors tab. */
public class ExhibitorsTest extends ContentTestCase {

    @Test
    public void anExhibitorIsOpenedAndFavourited() {
        BCCMEventActivity event = demoAtConclave();
        openFeature(event, "exhibitors");
        // The info panel starts hidden and is shown only after expand_btn is clicked.
        assertFalse(visible(rowOf(event, EXhibitorsNewFragment.class, R.id.txt_companyname, "DataForge"), R.id.info_lay));

        // The row is fetched anew for each step instead of being held as a View.
        rowOf(event, EXhibitorsNewFragment.class, R.id.txt_companyname, "DataForge").findViewById(R.id.expand_btn).performClick();
        assertTrue(visible(rowOf(event, EXhibitorsNewFragment.class, R.id.txt_companyname, "DataForge"), R.id.info_lay));
        rowOf(event, EXhibitorsNewFragment.class, R.id.txt_companyname, "DataForge").findViewById(R.id.favorite).performClick();

        assertTrue(host.runUntil(() -> serverHas("favorites", "invitee_id", "1001", "favoritable_type", "Exhibitor", "favoritable_id", "451"), TIMEOUT));
    }

    @Test
    public void theFavouritesTabListsTheExhibitorAndTakingItOffRemovesItFromTheServer() {
        BCCMEventActivity event = demoAtConclave();
        openFeature(event, "exhibitors");
        rowOf(event, EXhibitorsNewFragment.class, R.id.txt_companyname, "DataForge").findViewById(R.id.favorite).performClick();
        // The test waits for the active local row as well as the server row, so the favourites tab
        // has data before it is opened.
        assertTrue(host.runUntil(() -> serverHas("favorites", "favoritable_type", "Exhibitor", "favoritable_id", "451")
                && !UserFavoritesDB.find(UserFavoritesDB.class, "favoritable_id=? AND status=?", "451", "active").isEmpty(), TIMEOUT));
        backToGrid(event);

        openFeature(event, "favourites");
        rowOf(event, ExhibitorsFragment.class, R.id.txt_companyname, "DataForge").findViewById(R.id.favorite).performClick();

        // Un-favouriting from ExhibitorsFragment must delete the favourite row on the server.
        assertTrue(host.runUntil(() -> !serverHas("favorites", "favoritable_type", "Exhibitor", "favoritable_id", "451"), TIMEOUT));
    }
}
