/*
 * Persists the user's login state and per-user app state as single values in one private
 * shared-preferences file, one key per value. Each public getter and setter goes through four
 * private helpers, which either read with a fixed default or write and commit at once. The class
 * keeps no in-memory copy of its own, so every read sees the latest commit. Values last until they
 * are overwritten or until clear empties the file. The agenda-event setter differs from the rest:
 * it appends to the stored value instead of replacing it.
 */
package com.quarafen.C4IOconclave.CommonUse;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's session and the app's settings, kept in shared preferences. A string never set
 * reads as "", a flag never set as false. Where a setter and its getter are spelled differently
 * (setKey and getKEY, setClicked and getCicked, setIsChat and isInChat, ...), both use one key.
 */
public class SessionManager {

    /**
     * Name of the preferences file. Changing it starts every user with an empty session, because
     * values stored under the old name are no longer read.
     */
    private static final String PREFS = "C4IOconclaveSession";

    /**
     * These strings are the stored key names. Renaming one makes values saved under the old name
     * read as "" or false.
     */
    private static final String KEY_AUTHENTICATION_TOKEN = "authentication_token";
    private static final String KEY_KEY = "key";
    private static final String KEY_SECRET_KEY = "secret_key";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_NAME = "name";
    private static final String KEY_NEW_USER = "new_user";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_EVENT_ID = "event_id";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_TYPE = "type";
    private static final String KEY_URLS = "urls";
    private static final String KEY_LISTING_TEXT_COLOR = "listing_text_color";
    private static final String KEY_PREV_TIME = "prev_time";
    private static final String KEY_PATH = "path";
    private static final String KEY_LOADED = "loaded";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    private static final String KEY_STATUS = "status";
    private static final String KEY_LOGIN_AFTER_SPLASH = "login_after_splash";
    private static final String KEY_CLICKED = "clicked";
    private static final String KEY_IS_CHAT = "is_chat";
    private static final String KEY_IS_CONVO = "is_convo";
    private static final String KEY_IS_CHAT_LIST = "is_chat_list";
    private static final String KEY_IS_ADDED = "is_added";
    private static final String KEY_SHARED = "shared";
    private static final String KEY_LINKEDIN = "linkedin";
    private static final String KEY_TWITTER_LOGIN = "twitter_login";
    private static final String KEY_LEADERBOARD = "leaderboard";
    private static final String KEY_ID = "id";
    private static final String KEY_COMMENTED = "commented";
    private static final String KEY_LOGO_URL = "logo_url";
    private static final String KEY_SOCIAL_STATUS = "social_status";
    private static final String KEY_NOTIFICATION_IDS = "notification_ids";
    private static final String KEY_AGENDA_EVENTS_IN_CALENDER = "agenda_events_in_calender";

    /**
     * Android returns the same SharedPreferences object for a given file name within a process, so
     * separate SessionManager instances see each other's writes.
     */
    private final SharedPreferences preferences;

    public SessionManager(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Missing keys come back as "" rather than null, so callers can test with isEmpty or equals
     * without a null check.
     */
    private String get(String key) {
        return preferences.getString(key, "");
    }

    /**
     * commit writes to storage synchronously before returning, and its success flag is dropped
     * here. The Android editor treats a null value as removing the key, so a later get returns "".
     */
    private void put(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    /**
     * getBoolean throws ClassCastException if the key holds a non-boolean value, so a string and a
     * flag must never share one key.
     */
    private boolean is(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * As with the string writer, each call opens its own editor and commits. Setting several
     * values therefore means several separate disk writes.
     */
    private void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    /** Empties the whole session, settings included. */
    public void clear() {
        // After this, every getter returns "" or false, including the device token and the stored
        // notification and agenda id lists.
        preferences.edit().clear().commit();
    }

    public String getAuthenticationToken() {
        return get(KEY_AUTHENTICATION_TOKEN);
    }

    public void setAuthenticationToken(String authenticationToken) {
        put(KEY_AUTHENTICATION_TOKEN, authenticationToken);
    }

    public String getKEY() {
        return get(KEY_KEY);
    }

    public void setKey(String key) {
        put(KEY_KEY, key);
    }

    public void setSecretKey(String secretKey) {
        put(KEY_SECRET_KEY, secretKey);
    }

    public String getUserId() {
        return get(KEY_USER_ID);
    }

    public void setUserId(String userId) {
        put(KEY_USER_ID, userId);
    }

    public String getNAME() {
        return get(KEY_NAME);
    }

    public void setNAME(String name) {
        put(KEY_NAME, name);
    }

    public String getNEWUSER() {
        return get(KEY_NEW_USER);
    }

    public void setNEWUSER(String newUser) {
        put(KEY_NEW_USER, newUser);
    }

    public String getCLIENTID() {
        return get(KEY_CLIENT_ID);
    }

    public void setCLIENTID(String clientId) {
        put(KEY_CLIENT_ID, clientId);
    }

    public String getEVENTID() {
        return get(KEY_EVENT_ID);
    }

    public void setEVENTID(String eventId) {
        put(KEY_EVENT_ID, eventId);
    }

    public String getAPPID() {
        return get(KEY_APP_ID);
    }

    public void setAPPID(String appId) {
        put(KEY_APP_ID, appId);
    }

    public String getTYPE() {
        return get(KEY_TYPE);
    }

    public void setTYPE(String type) {
        put(KEY_TYPE, type);
    }

    public String getURLS() {
        return get(KEY_URLS);
    }

    public void setURLS(String urls) {
        put(KEY_URLS, urls);
    }

    public String getLISTING_TEXT_COLOR() {
        return get(KEY_LISTING_TEXT_COLOR);
    }

    public void setLISTING_TEXT_COLOR(String color) {
        put(KEY_LISTING_TEXT_COLOR, color);
    }

    public String getPrevTime() {
        return get(KEY_PREV_TIME);
    }

    public void setPrevTime(String prevTime) {
        put(KEY_PREV_TIME, prevTime);
    }

    public String getPATH() {
        return get(KEY_PATH);
    }

    public void setPATH(String path) {
        put(KEY_PATH, path);
    }

    public boolean getLoaded() {
        return is(KEY_LOADED);
    }

    public void setLoaded(boolean loaded) {
        put(KEY_LOADED, loaded);
    }

    public String getDeviceToken() {
        return get(KEY_DEVICE_TOKEN);
    }

    /** A null token is kept as "". */
    public void setDeviceToken(String deviceToken) {
        // Replacing null means the stored value and the value read back are both "", whether the
        // token was null or never set.
        put(KEY_DEVICE_TOKEN, deviceToken == null ? "" : deviceToken);
    }

    public String getSTATUS() {
        return get(KEY_STATUS);
    }

    public void setSTATUS(String status) {
        put(KEY_STATUS, status);
    }

    public String getLOGIN_AFTER_SPLASH() {
        return get(KEY_LOGIN_AFTER_SPLASH);
    }

    public void setLOGIN_AFTER_SPLASH(String loginAfterSplash) {
        put(KEY_LOGIN_AFTER_SPLASH, loginAfterSplash);
    }

    public boolean getCicked() {
        return is(KEY_CLICKED);
    }

    public void setClicked(boolean clicked) {
        put(KEY_CLICKED, clicked);
    }

    public boolean isInChat() {
        return is(KEY_IS_CHAT);
    }

    public void setIsChat(boolean isChat) {
        put(KEY_IS_CHAT, isChat);
    }

    public boolean isInConvo() {
        return is(KEY_IS_CONVO);
    }

    public void setIsConvo(boolean isConvo) {
        put(KEY_IS_CONVO, isConvo);
    }

    public boolean isInChatList() {
        return is(KEY_IS_CHAT_LIST);
    }

    public void setIsChatList(boolean isChatList) {
        put(KEY_IS_CHAT_LIST, isChatList);
    }

    public boolean getIsAdded() {
        return is(KEY_IS_ADDED);
    }

    public void setIsAdded(boolean isAdded) {
        put(KEY_IS_ADDED, isAdded);
    }

    public boolean isShared() {
        return is(KEY_SHARED);
    }

    public void setShared(boolean shared) {
        put(KEY_SHARED, shared);
    }

    public boolean isLINKEDIN() {
        return is(KEY_LINKEDIN);
    }

    public void setLINKEDIN(boolean linkedin) {
        put(KEY_LINKEDIN, linkedin);
    }

    public boolean isTwtterLogin() {
        return is(KEY_TWITTER_LOGIN);
    }

    public void setTwtterLogin(boolean twitterLogin) {
        put(KEY_TWITTER_LOGIN, twitterLogin);
    }

    public void setLEADERBOARD(boolean leaderboard) {
        put(KEY_LEADERBOARD, leaderboard);
    }

    /**
     * The "id" key is separate from "user_id", so this does not change what getUserId returns.
     */
    public void setID(String id) {
        put(KEY_ID, id);
    }

    public boolean getCOMMENTED() {
        return is(KEY_COMMENTED);
    }

    public void setCOMMENTED(boolean commented) {
        put(KEY_COMMENTED, commented);
    }

    public String getLOGOURL() {
        return get(KEY_LOGO_URL);
    }

    public void setLOGOURL(String logoUrl) {
        put(KEY_LOGO_URL, logoUrl);
    }

    public String getSOCIALSTATUS() {
        return get(KEY_SOCIAL_STATUS);
    }

    public void setSOCIALSTATUS(String socialStatus) {
        put(KEY_SOCIAL_STATUS, socialStatus);
    }

    public String getNotificationIds() {
        return get(KEY_NOTIFICATION_IDS);
    }

    /**
     * Unlike the agenda-event setter, this replaces the whole stored string. The class neither
     * splits nor joins the ids; callers handle the format.
     */
    public void setNotificationIds(String notificationIds) {
        put(KEY_NOTIFICATION_IDS, notificationIds);
    }

    public String getAgendaEventsInCalender() {
        return get(KEY_AGENDA_EVENTS_IN_CALENDER);
    }

    /** Appends to the stored list: callers pass the first id alone, then "," and each next id. */
    public void setAgendaEventsInCalender(String eventIds) {
        // The current value is read, then the concatenation is written, so a list that was never
        // set starts from "". Trace: stored "" plus "12" gives "12", then ",15" gives "12,15". No
        // duplicate check is made, so adding an id twice stores it twice. A null argument appends
        // the four characters "null", by Java string concatenation. The read and write are two
        // steps with no lock, so two threads appending at once can lose one id.
        put(KEY_AGENDA_EVENTS_IN_CALENDER, getAgendaEventsInCalender() + eventIds);
    }
}
