/*
 * Names one changed resource by its id and type.
 */
package com.quarafen.C4IOconclave.APIModel;

public class LogChanges {

    public String resourse_id;
    public String resourse_type;
}
