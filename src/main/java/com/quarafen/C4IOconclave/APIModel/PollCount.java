package com.quarafen.C4IOconclave.APIModel;

/**
 * A poll's vote counts as the sync sends them, one per option, and their total.
 */
public class PollCount {
    public int option1;
    public int option2;
    public int option3;
    public int option4;
    public int option5;
    public int option6;
    public int option7;
    public int option8;
    public int option9;
    public int option10;
    /**
     * total comes from the sync and is not summed here from the option counts.
     */
    public int total;
}
