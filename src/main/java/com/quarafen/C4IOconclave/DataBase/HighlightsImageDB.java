/*
 * Stores one highlight image's id, name and URL as a Sugar ORM record.
 */
package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

public class HighlightsImageDB extends SugarRecord<HighlightsImageDB> {

    public String imageId, name, highlight_image_url;
    public int eventId;
    public long id;

    public HighlightsImageDB(){}

    /**
     * eventId and id are primitives, so this constructor leaves them at 0.
     */
    public HighlightsImageDB(String image_id, String name, String highlight_image_url){
        this.imageId = image_id;
        this.name = name;
        this.highlight_image_url = highlight_image_url;
    }

}
