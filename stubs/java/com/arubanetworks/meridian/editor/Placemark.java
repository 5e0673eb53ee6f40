/*
 * Stand-in for the Meridian indoor-maps SDK, which no registry serves. It holds just the members
 * the app calls; the SDK's map renderer and location service are not rebuilt.
 */
package com.arubanetworks.meridian.editor;

import com.arubanetworks.meridian.Meridian;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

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

    /** The placemarks of a map (a key made by EditorKey.forMap), as the editor keeps them. */
    public static List<Placemark> load(EditorKey mapKey) throws IOException {
        String appId = mapKey.getParent() == null ? "" : mapKey.getParent().getId();
        HttpURLConnection c = (HttpURLConnection) new URL(Meridian.EDITOR_URL + "/locations/" + appId + "/maps/"
                + mapKey.getId() + "/placemarks").openConnection();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            if (c.getResponseCode() >= 400) {
                throw new IOException("Map " + mapKey + " not found");
            }
            JSONArray results = new JSONObject(body.toString("UTF-8")).getJSONArray("results");
            List<Placemark> out = new ArrayList<>();
            for (int i = 0; i < results.length(); i++) {
                JSONObject p = results.getJSONObject(i);
                out.add(new Placemark(new EditorKey(p.getString("id"), mapKey), p.getString("name"),
                        p.optString("type"), p.optString("type_name")));
            }
            return out;
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            c.disconnect();
        }
    }
}
