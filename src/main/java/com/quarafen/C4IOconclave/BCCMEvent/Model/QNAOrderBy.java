package com.quarafen.C4IOconclave.BCCMEvent.Model;

/**
 * An entry of the Q&A list's order-by filter.
 */
public class QNAOrderBy {
    public String order_by;

    /**
     * Same as assigning order_by directly, since the field is public.
     */
    public void setOrder_by(String order_by) {
        this.order_by = order_by;
    }
}
