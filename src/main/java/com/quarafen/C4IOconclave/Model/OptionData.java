package com.quarafen.C4IOconclave.Model;

/**
 * An entry of the feature grid.
 */
public class OptionData {
}
