package com.quarafen.C4IOconclave.BCCMEvent.Model;

/**
 * An FAQ entry as a screen lists it.
 */
public class FaqData {
}
