package com.quarafen.C4IOconclave.BCCMEvent.Model;

/**
 * An entry of the Q&A list's speaker filter.
 */
public class QNASpeaker {
    public String speaker_name;

    /**
     * Same as assigning speaker_name directly, since the field is public.
     */
    public void setSpeaker_name(String speaker_name) {
        this.speaker_name = speaker_name;
    }
}
