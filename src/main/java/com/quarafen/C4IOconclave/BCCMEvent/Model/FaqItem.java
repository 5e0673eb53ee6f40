package com.quarafen.C4IOconclave.BCCMEvent.Model;

/**
 * A question of an FAQ tab.
 */
public class FaqItem {
}
