package com.quarafen.C4IOconclave.BCCMEvent.Model;

import java.util.List;

/**
 * The questions of one FAQ tab.
 */
public class Faqs {
    /**
     * Public and not set by this class; null until a caller fills it.
     */
    public List<FaqItem> listItem;
}
