package com.quarafen.C4IOconclave.BCCMEvent.Model;

import com.quarafen.C4IOconclave.DataBase.EKitDB;

import java.util.List;

/**
 * An e-kit folder or loose document read from the offline copy, the counterpart of Ekits.
 */
public class EkitDBItem {
    public String type;
    public String tag;
    public List<EKitDB> list;

    /**
     * Keeps the list as given; type and tag match those of Ekits.
     */
    public EkitDBItem(String type, String tag, List<EKitDB> list) {
        this.type = type;
        this.tag = tag;
        this.list = list;
    }
}
