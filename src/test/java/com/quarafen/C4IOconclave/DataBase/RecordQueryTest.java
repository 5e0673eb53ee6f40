/*
 * Saves Sugar records under Robolectric and finds them again with where clauses that name
 * snake_case columns. This checks that fields such as pId, loginAt and event_name map to p_id,
 * login_at and so on. Each test saves its own rows, then queries them with Sugar's find or with
 * the Select and Condition builder.
 */
package com.quarafen.C4IOconclave.DataBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.orm.query.Condition;
import com.orm.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The records are found again through the snake_case column names that the screens query by.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordQueryTest {

    @Test
    public void eventIsFoundByServerIdAndLoginStage() {
        EventsDB event = new EventsDB();
        event.pId = 42L;
        event.event_name = "Conclave";
        event.loginAt = "After Splash";
        event.save();

        // Arguments are bound as strings: p_id=? with "42" is expected to match the row saved with
        // pId 42L.
        List<EventsDB> byId = EventsDB.find(EventsDB.class, "p_id=?", "42");
        assertEquals(1, byId.size());
        assertEquals("Conclave", byId.get(0).event_name);
        // The id read back must equal the one save assigned, showing the same row was found.
        assertEquals(event.getId(), byId.get(0).id);

        assertEquals(1, EventsDB.find(EventsDB.class, "login_at=? AND p_id=?", "After Splash", "42").size());
        // Same event id but another login stage: the login_at condition alone must exclude the
        // row.
        assertTrue(EventsDB.find(EventsDB.class, "login_at=? AND p_id=?", "Before Interaction", "42").isEmpty());
    }

    @Test
    public void ratingIsSelectedByItemTypeAndUser() {
        // The two ratings differ only in their second and fourth arguments. Only the Speaker row
        // should match the query below, and its rating is expected to be "2".
        new RatesDB("7", "Agenda", "3", "4", "5", "", "Pending").save();
        new RatesDB("7", "Speaker", "3", "2", "5", "", "Pending").save();

        List<RatesDB> rated = Select.from(RatesDB.class).where(
                Condition.prop("rate_id").eq("7"),
                Condition.prop("rate_type").eq("Speaker"),
                Condition.prop("user_id").eq("3")).list();

        assertEquals(1, rated.size());
        assertEquals("2", rated.get(0).rating);
    }

    @Test
    public void favouriteIsFoundByItsEvent() {
        new UserFavoritesDB("3", "Agenda", "7", "42", "Pending", "false").save();

        // All three conditions must hold, so a favourite of the same item under another event
        // would not be returned.
        List<UserFavoritesDB> favourites = UserFavoritesDB.find(UserFavoritesDB.class,
                "favoritable_type=? AND favoritable_id=? AND event_id=?", "Agenda", "7", "42");

        assertEquals(1, favourites.size());
        assertEquals("Pending", favourites.get(0).getStatus());
    }
}
