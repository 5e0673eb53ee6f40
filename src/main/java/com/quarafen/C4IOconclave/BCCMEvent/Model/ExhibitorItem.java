package com.quarafen.C4IOconclave.BCCMEvent.Model;

import com.quarafen.C4IOconclave.DataBase.ExhibitorsDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;

/**
 * A row of the exhibitor list: the exhibitor, whether its card is open, and the user's favourite
 * of it if any.
 */
public class ExhibitorItem {
    public ExhibitorsDB exhibitor;
    public boolean isFav;
    /**
     * Whether the card is shown open; it starts false, so cards start folded.
     */
    public boolean isopen;
    public UserFavoritesDB favDB;
}
