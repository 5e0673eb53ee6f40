/*
 * Stores one question and its answer for an event as a Sugar ORM record: sender, receiver, status,
 * speaker and user names, display-formatted dates and a numeric updatedAt.
 */
package com.quarafen.C4IOconclave.DataBase;

import com.orm.SugarRecord;

public class QNAsDB extends SugarRecord<QNAsDB> {

    public String question, qnaId, senderId, receiverId, eventId, status,
            userName, answer, formatted_created_at_for_qna,
            formatted_updated_at_for_qna, speaker_name,
            userAnswered, inviteeProfilePic,getPanelName,
            formattedCreatedDateForDisplay, formattedUpdatedDateForDisplay;
    /**
     * updatedAt is the only numeric timestamp; the other dates are stored as preformatted strings.
     */
    public Long id, updatedAt;

    public QNAsDB(){

    }
    /**
     * Builds a new question from its text, the two party ids, the event and a status. qnaId,
     * answer, updatedAt and the formatted fields stay null.
     */
    public QNAsDB(String question, String sender_id, String receiver_id, String event_id,String status){
        this.question = question;
        this.senderId = sender_id;
        this.receiverId = receiver_id;
        this.eventId = event_id;
        this.status = status;

    }

    /**
     * Takes 17 arguments, all Strings except the Long updated_at in thirteenth place. Because it
     * is a boxed Long, a null argument is stored as null.
     */
    public QNAsDB (String qna_id, String question, String sender_id, String receiver_id, String event_id,
                   String status, String answer, String formatted_created_at_for_qna,
                   String formatted_updated_at_for_qna, String user_name, String speaker_name, String user_answered,Long updated_at,
                   String inviteeProfilePic,String get_panel_name,
                   String formatted_created_date_for_display,String formatted_updated_date_for_display){
        this.qnaId = qna_id;
        this.question = question;
        this.senderId = sender_id;
        this.receiverId = receiver_id;
        this.eventId = event_id;
        this.status = status;
        this.answer = answer;
        this.formatted_created_at_for_qna = formatted_created_at_for_qna;
        this.formatted_updated_at_for_qna = formatted_updated_at_for_qna;
        this.userName = user_name;
        this.speaker_name = speaker_name;
        this.userAnswered = user_answered;
        this.updatedAt = updated_at;
        this.inviteeProfilePic = inviteeProfilePic;
        this.getPanelName = get_panel_name;
        this.formattedCreatedDateForDisplay = formatted_created_date_for_display;
        this.formattedUpdatedDateForDisplay = formatted_updated_date_for_display;
    }

}
