package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for an event's colour theme; every colour is a "#rrggbb" string.
 */
public class ThemesDB extends SugarRecord<ThemesDB> {

    /**
     * LoginActivity looks themes up by the theme_id column. A malformed colour makes
     * Color.parseColor throw IllegalArgumentException.
     */
    public String themeId, eventId, bar_color, background_color, button_color,
            button_content_color, content_font_color, drawer_menu_font_color,
            drawer_menu_back_color, skin_image;

    public Long id;

    public ThemesDB(){

    }
}
