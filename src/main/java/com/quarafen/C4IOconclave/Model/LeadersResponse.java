package com.quarafen.C4IOconclave.Model;

import com.quarafen.C4IOconclave.BCCMEvent.Model.MyprofileModel;

import java.util.List;

/**
 * Reply to the leaderboard call: the invitees with their points and ranks.
 */
public class LeadersResponse {
    public String status;
    /**
     * The same model as my_profile in LoginResponse, filled from the invitees key.
     */
    public List<MyprofileModel> invitees;
}
