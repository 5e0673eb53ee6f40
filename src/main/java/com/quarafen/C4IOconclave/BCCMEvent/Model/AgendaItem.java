package com.quarafen.C4IOconclave.BCCMEvent.Model;

import com.quarafen.C4IOconclave.DataBase.AgendasDB;

import java.util.List;

/**
 * One day of the agenda: the sessions outside any track, and the tracks with their sessions.
 */
public class AgendaItem {
    public List<AgendasDB> emptyAgendas;
    public List<SessionItem> titleAgendas;

    /**
     * Both lists are kept as given, not copied, so later changes to them show here.
     */
    public AgendaItem(List<AgendasDB> emptyAgendas, List<SessionItem> titleAgendas) {
        this.emptyAgendas = emptyAgendas;
        this.titleAgendas = titleAgendas;
    }
}
