package com.quarafen.C4IOconclave.BCCMEvent.Model;

import com.quarafen.C4IOconclave.DataBase.AgendasDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;

/**
 * A row of the agenda list: a track (titleAgenda) or a session outside any track (emptyAgenda),
 * with the user's favourite of it if any.
 */
public class AgendaAdapterItem {
    /**
     * Picks which of emptyAgenda and titleAgenda the row uses; each constructor sets only one of
     * them, so the other stays null.
     */
    public boolean isTitleAgenda;
    public boolean isFav;
    public AgendasDB emptyAgenda;
    public SessionItem titleAgenda;
    public UserFavoritesDB favDB;

    public AgendaAdapterItem(boolean isTitleAgenda, AgendasDB emptyAgenda) {
        this.isTitleAgenda = isTitleAgenda;
        this.emptyAgenda = emptyAgenda;
    }

    public AgendaAdapterItem(boolean isTitleAgenda, SessionItem titleAgenda) {
        this.isTitleAgenda = isTitleAgenda;
        this.titleAgenda = titleAgenda;
    }
}
