package com.quarafen.C4IOconclave.BCCMEvent.Model;

/**
 * A note as a screen lists it.
 */
public class NotesData {
}
