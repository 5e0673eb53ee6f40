/*
 * Top-level wrapper whose data field carries a DeleteReq batch.
 */
package com.quarafen.C4IOconclave.APIModel;

public class DeleteRequest {
    public DeleteReq data;
}
