package com.quarafen.C4IOconclave.BCCMEvent.Model;

import com.quarafen.C4IOconclave.DataBase.FaqsDB;

import java.util.List;

/**
 * The questions of one FAQ tab.
 */
public class Faqs {
    public List<FaqsDB> listItem;
}
