package com.quarafen.C4IOconclave.BCCMEvent.Model;

/**
 * A poll as the poll lists show it: a copy of a PollDB row, with the user's answer when the
 * user has voted. The options come in PollDB's constructor order, option5 before option4.
 */
public class PollVM {
    public Long id;
    public String eventId, pollId, question, option1, option2, option3, option4, option5, option6,
            status, created_at, updated_at, poll_start_date_time, poll_end_date_time, optionVisible;
    public int sequence;
    public String answer;
    public boolean isAnswered;

    /**
     * The option5 and option4 parameters come in the opposite order to the fields, so a call that
     * passes them in field order swaps those two options. The constructor leaves answer null and
     * isAnswered false until the user's vote is filled in.
     */
    public PollVM(Long id, String eventId, String pollId, String question, String option1,
                  String option2, String option3, String option5, String option4, String option6,
                  String status, String created_at, String updated_at,
                  String poll_start_date_time, String poll_end_date_time, int sequence,
                  String optionVisible) {
        this.id = id;
        this.eventId = eventId;
        this.pollId = pollId;
        this.question = question;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option5 = option5;
        this.option4 = option4;
        this.option6 = option6;
        this.status = status;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.poll_start_date_time = poll_start_date_time;
        this.poll_end_date_time = poll_end_date_time;
        this.sequence = sequence;
        this.optionVisible = optionVisible;
    }
}
