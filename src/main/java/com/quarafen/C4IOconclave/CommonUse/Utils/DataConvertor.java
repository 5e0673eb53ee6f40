/*
 * Copies a fixed set of fields from a JSON image record into a string map with the same key names,
 * one method for full image records and one for the folder id and folder name only.
 */
package com.quarafen.C4IOconclave.CommonUse.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DataConvertor {
    /**
     * Every key is read with getString, so a missing key throws JSONException and no partial map
     * is returned; the "" + prefix only makes the string conversion explicit.
     */
    public static HashMap<String, String> getImageData(JSONObject ojson) throws JSONException {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("id", "" + ojson.getString("id"));
        hm.put("name", "" + ojson.getString("name"));
        hm.put("imageable_id", "" + ojson.getString("imageable_id"));
        hm.put("imageable_type", "" + ojson.getString("imageable_type"));
        hm.put("created_at", "" + ojson.getString("created_at"));
        hm.put("updated_at", "" + ojson.getString("updated_at"));
        hm.put("sequence", "" + ojson.getString("sequence"));
        hm.put("parent_id", "" + ojson.getString("parent_id"));
        hm.put("multi_lng_parent_id", "" + ojson.getString("multi_lng_parent_id"));
        hm.put("language_updated", "" + ojson.getString("language_updated"));
        hm.put("folder_id", "" + ojson.getString("folder_id"));
        hm.put("image_url", "" + ojson.getString("image_url"));
        hm.put("folder_name", "" + ojson.getString("folder_name"));
        return hm;
    }

    /**
     * Reads only "folder_id" and "folder_name", and throws JSONException if either is missing.
     */
    public static HashMap<String, String> getFolderimageData(JSONObject ojson) throws JSONException {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("folder_id", "" + ojson.getString("folder_id"));
        hm.put("folder_name", "" + ojson.getString("folder_name"));
        return hm;
    }
}
