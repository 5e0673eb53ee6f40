package com.quarafen.C4IOconclave.APIModel;

/**
 * A poll's vote counts as the sync sends them.
 */
public class PollCount {
}
