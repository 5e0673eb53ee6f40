/*
 * Stand-in for the Meridian indoor-maps SDK, which no registry serves. It holds just the members
 * the app calls; the SDK's map renderer and location service are not rebuilt.
 */
package com.arubanetworks.meridian.maps;

/** How a map is shown. */
public class MapOptions {

    public boolean HIDE_OVERVIEW_BUTTON;
    private int textSize = 12;

    public static MapOptions getDefaultOptions() {
        return new MapOptions();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }
}
