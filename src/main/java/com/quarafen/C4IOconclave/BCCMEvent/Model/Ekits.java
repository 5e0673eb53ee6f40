package com.quarafen.C4IOconclave.BCCMEvent.Model;

import java.util.List;

/**
 * An e-kit folder, or a document outside any folder (type "folder" or "Non folder"), with its
 * documents and subfolders.
 */
public class Ekits {
    public String type;
    public String tag;
    public List<Ekitlist> list;
    /**
     * The constructor does not set this, so it stays null for items built on the device.
     */
    public List<SubFolder> sub_folder;

    public Ekits(String type, String tag, List<Ekitlist> list) {
        this.type = type;
        this.tag = tag;
        this.list = list;
    }

    /**
     * A subfolder of an e-kit folder.
     */
    public static class SubFolder {
        public String subfolder_tag;
    }
}
