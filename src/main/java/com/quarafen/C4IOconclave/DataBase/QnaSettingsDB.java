/*
 * Stores an event's Q&A settings as a Sugar ORM record, with display_qna_on_app, description and
 * askquestion kept as strings.
 */
package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

public class QnaSettingsDB extends SugarRecord<QnaSettingsDB> {

    public String qnasettingsId, eventId, display_qna_on_app,
            created_at, updated_at, description, askquestion;

    public Long id;

    public QnaSettingsDB(){}

    /**
     * Copies all seven arguments; qna_settings_id fills qnasettingsId, and the Long id field is
     * not set.
     */
    public QnaSettingsDB(String qna_settings_id, String eventId, String display_qna_on_app, String created_at,
                         String updated_at, String description, String askquestion){

        this.qnasettingsId = qna_settings_id;
        this.eventId = eventId;
        this.display_qna_on_app = display_qna_on_app;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.description = description;
        this.askquestion = askquestion;

    }

}
