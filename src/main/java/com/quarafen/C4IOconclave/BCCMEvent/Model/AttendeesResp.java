package com.quarafen.C4IOconclave.BCCMEvent.Model;

import java.util.List;

/**
 * Reply to the attendee list call.
 */
public class AttendeesResp {
    public String status;
    /**
     * One entry per attendee of the event.
     */
    public List<Attendees> invitees;
}
