package com.quarafen.C4IOconclave.BCCMEvent.Model;

import java.util.List;

/**
 * The sponsors of one sponsor type, shown as one tab.
 */
public class Sponsors {
    public List<SponsorItem> listItem;
    public String title;

    /**
     * title names the tab's sponsor type, and listItem is kept as given.
     */
    public Sponsors(List<SponsorItem> listItem, String title) {
        this.listItem = listItem;
        this.title = title;
    }
}
