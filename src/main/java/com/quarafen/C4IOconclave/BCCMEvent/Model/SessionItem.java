package com.quarafen.C4IOconclave.BCCMEvent.Model;

import com.quarafen.C4IOconclave.DataBase.AgendasDB;

import java.util.List;

/**
 * A group of sessions under one heading (a track or a date), which a list can expand and fold.
 */
public class SessionItem {
    public String trackName;
    public List<AgendasDB> agendas;
    public int sequence;
    public boolean is_expanded;

    /**
     * Starts folded with sequence 0, and the list is kept as given.
     */
    public SessionItem(String trackName, List<AgendasDB> agendas) {
        this.trackName = trackName;
        this.agendas = agendas;
    }

    /**
     * Delegates, so both constructors set the name and the sessions the same way.
     */
    public SessionItem(String trackName, List<AgendasDB> agendas, boolean is_expanded) {
        this(trackName, agendas);
        this.is_expanded = is_expanded;
    }
}
