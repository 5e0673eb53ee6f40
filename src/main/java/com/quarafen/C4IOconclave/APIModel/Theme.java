/*
 * Holds an event's visual theme as public String fields: colours for bars, buttons, content text,
 * background and drawer menu, plus a background image url. Colours stay raw text, so any
 * conversion to a colour value happens where they are used.
 */
package com.quarafen.C4IOconclave.APIModel;

public class Theme {
    public String bar_color;
    public String event_background_image_updated_at;
    public String created_at;
    public String licensee_id;
    public String event_background_image_url;
    public String button_content_color;
    public String id;
    public String drawer_menu_font_color;
    public String name;
    public String event_id;
    public String button_color;
    public String skin_image;
    public String drawer_menu_back_color;
    public String unique_id;
    public String updated_at;
    public String content_font_color;
    public String background_color;
}
