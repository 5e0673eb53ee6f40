/*
 * Top-level wrapper whose single data field carries a DataReq batch.
 */
package com.quarafen.C4IOconclave.APIModel;

public class DataRequest {
    public DataReq data;
}
