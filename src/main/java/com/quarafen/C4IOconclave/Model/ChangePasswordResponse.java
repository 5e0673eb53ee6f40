package com.quarafen.C4IOconclave.Model;

/**
 * Reply to the change-password call; message says why a change was refused.
 */
public class ChangePasswordResponse {
    /**
     * Field names are the reply's JSON keys, so a renamed field stays null.
     */
    public String status;
    public String message;
}
