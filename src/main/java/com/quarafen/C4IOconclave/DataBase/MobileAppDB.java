/*
 * Holds app-level settings as String columns of a Sugar ORM record, among them icon, splash and
 * listing values, a listing text colour, the app id and type, agreement text and two labelled
 * links.
 */
package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

public class MobileAppDB extends SugarRecord<MobileAppDB> {

    /**
     * prev starts as an empty string on every new instance, while the other Strings start null.
     */
    public String icon, splash, login, listing, listing_screen_text_color,
            appId, appType, prev = "",
            agreeingTermsAndConditions, userAgreementText, urlOneText, urlOneLink, urlTwoText, urlTwoLink, allEventsListing, data_visible,
            social_media_logins, visitor_registration, choosePage, marketingAppId, homeId;

    public Long id;

    public MobileAppDB(){

    }
    /**
     * Fills 14 fields. allEventsListing, social_media_logins, visitor_registration, choosePage,
     * marketingAppId and homeId stay null, and prev keeps its empty string.
     */
    public MobileAppDB(String icon, String splash, String login, String listing,
                       String listing_screen_text_color, String appId, String appType,
                       String userAgreementText, String urlOneText, String urlOneLink,
                       String urlTwoText, String urlTwoLink,
                       String agreeingTermsAndConditions, String data_visible){

        this.icon = icon;
        this.splash = splash;
        this.login = login;
        this.listing = listing;
        this.listing_screen_text_color = listing_screen_text_color;
        this.appId = appId;
        this.appType = appType;
        this.userAgreementText = userAgreementText;
        this.urlOneText = urlOneText;
        this.urlOneLink = urlOneLink;
        this.urlTwoText = urlTwoText;
        this.urlTwoLink = urlTwoLink;
        this.agreeingTermsAndConditions = agreeingTermsAndConditions;
        this.data_visible = data_visible;

    }

}
