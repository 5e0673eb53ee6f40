package com.quarafen.C4IOconclave.BCCMEvent.Model;

import java.util.ArrayList;

/**
 * Process-wide holder of the photos picked for a conversation post.
 */
public class ModelObj {
    private static ModelObj instance;
    private ArrayList<String> event_photos;

    public static ModelObj getInstance() {
        if (instance == null) {
            instance = new ModelObj();
        }
        return instance;
    }

    /**
     * Keeps the list itself, not a copy, so the caller's later changes show here.
     */
    public void setEvent_photos(ArrayList<String> event_photos) {
        this.event_photos = event_photos;
    }
}
