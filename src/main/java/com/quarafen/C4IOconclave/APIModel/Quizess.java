/*
 * Holds one quiz question with six option strings, its correct answer and answer statistics, all
 * kept as text; nothing here checks that correct_answer matches any option.
 */
package com.quarafen.C4IOconclave.APIModel;

public class Quizess {
    public String get_correct_answer_count;
    public String get_total_answer;
    public String option1;
    public String option2;
    public String option3;
    public String option4;
    public String option5;
    public String option6;
    public String sequence;
    public String correct_answer;
    public String created_at;
    public String question;
    public String status;
    public String get_correct_answer_percentage;
    public String id;
    public String updated_at;
    public String event_id;
}
