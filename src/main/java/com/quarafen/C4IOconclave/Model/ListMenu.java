package com.quarafen.C4IOconclave.Model;

/**
 * An entry of the drawer menu.
 */
public class ListMenu {
}
