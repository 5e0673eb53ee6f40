/*
 * Response carrying a status, a message, one invitee profile and one favorite record.
 */
package com.quarafen.C4IOconclave.APIModel;

import com.quarafen.C4IOconclave.BCCMEvent.Model.MyprofileModel;

public class InviteesModel {
    public String status;
    public String message;
    public MyprofileModel invitee;
    public FavoriteResp favorite;
}
