/*
 * Callback for agenda list changes: a reload signal and the position of a removed item.
 */
package com.quarafen.C4IOconclave;

public interface MyAgendaListener {

    void reload(boolean isListItemRemoved);

    void removedAtPosition(int position);
}
