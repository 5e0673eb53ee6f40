package com.quarafen.C4IOconclave.BCCMEvent.Model;

import com.quarafen.C4IOconclave.DataBase.SponsorDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;

/**
 * A row of the sponsor list: the sponsor, whether the user liked it, the user's favourite of it
 * if any, and whether it has sessions, e-kit documents and polls.
 */
public class SponsorItem {
    public SponsorDB sponsor;
    public boolean isRate;
    public boolean isFav;
    public UserFavoritesDB favDB;
    /**
     * These three are flags set through their setters. pollsponsorid has no setter, so it is
     * assigned directly.
     */
    public boolean agendasponsorid;
    public boolean ekitsponsorid;
    public boolean pollsponsorid;

    /**
     * Sets isRate, whether the user liked the sponsor.
     */
    public void setRate(boolean rate) {
        isRate = rate;
    }

    public boolean isAgendasponsorid() {
        return agendasponsorid;
    }

    public void setAgendasponsorid(boolean agendasponsorid) {
        this.agendasponsorid = agendasponsorid;
    }

    public boolean isEkitsponsorid() {
        return ekitsponsorid;
    }

    public void setEkitsponsorid(boolean ekitsponsorid) {
        this.ekitsponsorid = ekitsponsorid;
    }

    public boolean isPollsponsorid() {
        return pollsponsorid;
    }
}
