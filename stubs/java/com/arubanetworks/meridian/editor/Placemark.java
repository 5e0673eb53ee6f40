/*
 * Stand-in for the Meridian indoor-maps SDK, which no registry serves. It holds just the members
 * the app calls; the SDK's map renderer and location service are not rebuilt.
 */
package com.arubanetworks.meridian.editor;

import java.io.Serializable;

/** A named place on a map. */
public class Placemark implements Serializable {

    private final EditorKey key;
    private final String name;
    private final String type;
    private final String typeName;

    public Placemark(EditorKey key, String name, String type, String typeName) {
        this.key = key;
        this.name = name;
        this.type = type;
        this.typeName = typeName;
    }

    public EditorKey getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }
}
