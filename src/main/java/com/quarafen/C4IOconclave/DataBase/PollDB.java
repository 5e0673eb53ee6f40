/*
 * Holds one poll as a Sugar ORM record: a question, up to ten option texts with a count for each,
 * a total, timing, display settings and a sponsor id. Option texts and settings are Strings, while
 * the counts, total and sequence are ints.
 */
package com.quarafen.C4IOconclave.DataBase;

import android.util.Log;

import com.orm.SugarRecord;

public class PollDB extends SugarRecord<PollDB> {

    public String question, pollId, option1, option2, option3, option5, option4,option6, status,
            created_at, updated_at, poll_start_date_time, poll_end_date_time, optionVisible,
            option7,option8,option9,option10,optionType,description,ratefirsttext,ratesecondtext,
            showPollAt,selectSession,eventId, sponsorid;
    /**
     * These int columns default to 0. total holds whatever the caller passes and is not computed
     * from the option counts.
     */
    public int option1count,option2count, option3count, option4count, option5count,
            option6count,total, option7count,option8count,option9count,option10count,sequence;

    public Long id;

    public PollDB(){}

    /**
     * Takes 37 arguments by position. option5 comes before option4 and option6, and option7 to
     * option10 with their counts follow optionVisible, so callers must keep this exact order.
     * sequence is not set and stays 0.
     */
    public PollDB(String event_id, String pollId, String question,
                  String option1, String option2, String option3, String option5, String option4,
                  String option6, String status, String created_at, String updated_at,
                  String poll_start_date_time, String poll_end_date_time,
                  int option1count, int option2count, int option3count, int option4count,
                  int option5count, int option6count, int total,String optionVisible,
                  String option7, String option8, String option9, String option10,
                  int option7count, int option8count, int option9count, int option10count,
                  String optionType,String description,String ratefirsttext,String ratesecondtext,
                  String show_poll_at,String select_session,String sponsorid){

        this.eventId = event_id;
        this.pollId = pollId;
        this.question = question;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        // Fields are assigned by name, not by position, so the swapped option5 and option4
        // arguments still land in the matching fields.
        this.option5 = option5;
        this.option4 = option4;
        this.option6 = option6;
        this.status = status;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.poll_start_date_time = poll_start_date_time;
        this.poll_end_date_time = poll_end_date_time;
        this.option1count = option1count;
        this.option2count = option2count;
        this.option3count = option3count;
        this.option4count = option4count;
        this.option5count = option5count;
        this.option6count = option6count;
        this.total = total;
        this.optionVisible = optionVisible;
        this.option7 = option7;
        this.option8 = option8;
        this.option9 = option9;
        this.option10 = option10;
        this.option7count = option7count;
        this.option8count = option8count;
        this.option9count = option9count;
        this.option10count = option10count;
        this.optionType = optionType;
        this.description = description;
        this.ratefirsttext = ratefirsttext;
        this.ratesecondtext = ratesecondtext;
        // show_poll_at and select_session fill the camelCase fields showPollAt and selectSession.
        this.showPollAt = show_poll_at;
        Log.e("ShowPOllAt", "value is" + show_poll_at);
        this.selectSession = select_session;
        Log.e("ShowPOllAt","session value is" + select_session);
        this.sponsorid = sponsorid;
    }

}
