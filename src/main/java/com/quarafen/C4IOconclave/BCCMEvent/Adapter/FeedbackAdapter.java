package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quarafen.C4IOconclave.BCCMEvent.EditProfileFragment;
import com.quarafen.C4IOconclave.DataBase.FeedbacksDB;
import com.quarafen.C4IOconclave.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a feedback form, one per question, with an input chosen by option_type: "Radio" (one
 * of the non-empty option1..option6), "Checkbox" (any of them) or "Textbox" (free text). The
 * input writes straight back into the same FeedbacksDB object, which BCCMFeedbackFragment's
 * submit reads: answer holds the chosen option text, or the chosen texts joined by "," in option
 * order; descriptionText holds the text box, shown for "Textbox" and when description is "true".
 * A row rebuilt by the list starts from those same fields, so typed text and choices are kept.
 */
public class FeedbackAdapter extends BaseAdapter {
    private static final String TAG = "FeedbackAdapter";

    Activity activity;
    List<FeedbacksDB> feedbacks;
    String color;

    /**
     * feedbacks must not be null, since the loop below walks it.
     */
    public FeedbackAdapter(Activity activity, List<FeedbacksDB> feedbacks, String color) {
        this.activity = activity;
        this.feedbacks = feedbacks;
        this.color = color;
        // The submit loop calls equals/isEmpty on these fields, so none may stay null; the change
        // is only in memory.
        for (FeedbacksDB db : feedbacks) {
            if (db.answer == null) {
                db.answer = "";
            }
            if (db.descriptionText == null) {
                db.descriptionText = "";
            }
            if (db.description == null) {
                db.description = "";
            }
            if (db.mandatoryQuestion == null) {
                db.mandatoryQuestion = "";
            }
            if (db.mandatoryResponse == null) {
                db.mandatoryResponse = "";
            }
        }
    }

    @Override
    public int getCount() {
        return feedbacks == null ? 0 : feedbacks.size();
    }

    @Override
    public Object getItem(int position) {
        return feedbacks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every question is its own view type, so the list only hands a row back to the question it
     * was built for, with its listeners still writing into that question.
     */
    @Override
    public int getViewTypeCount() {
        // A ListView needs at least one view type, so an empty form still reports one; 12
        // questions give 12 types. The list reads this count once, when the adapter is set, so a
        // form with more questions needs a new adapter.
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            // A recycled row always has this position's type, and its inputs already hold the
            // stored answers, so it is returned as it is.
            return convertView;
        }
        return buildRow(feedbacks.get(position), parent);
    }

    private View buildRow(final FeedbacksDB db, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.feedback_item, parent, false);
        TextView question = (TextView) row.findViewById(R.id.question);
        RadioGroup radioGroup = (RadioGroup) row.findViewById(R.id.radioGroup);
        final LinearLayout checkboxLay = (LinearLayout) row.findViewById(R.id.checkboxLay);
        EditText descriptionText = (EditText) row.findViewById(R.id.descriptionText);

        // color must be a value Color.parseColor accepts, such as "#RRGGBB", or building the row
        // throws.
        int textColor = Color.parseColor(color);
        // Required questions carry the "*" that the submit message refers to.
        String mark = ("yes".equals(db.mandatoryQuestion) || "yes".equals(db.mandatoryResponse)) ? " *" : "";
        // For example conut 3 of a required question shows as "3. How was the talk? *".
        question.setText(db.conut + ". " + db.question + mark);
        question.setTextColor(textColor);

        List<String> options = getOptions(db);
        // A missing option_type is handled like any other unknown type, which gets the text box.
        String type = db.option_type == null ? "" : db.option_type;
        boolean showDescription = "true".equals(db.description);

        if (type.equals("Radio")) {
            checkboxLay.setVisibility(View.GONE);
            radioGroup.setVisibility(View.VISIBLE);
            for (String option : options) {
                RadioButton radio = new RadioButton(activity);
                // RadioGroup keeps one button checked and reports the choice by id, so each
                // generated button needs its own id.
                radio.setId(View.generateViewId());
                radio.setText(option);
                radio.setTextColor(textColor);
                radioGroup.addView(radio);
                // The stored answer is restored before the listener is attached, so restoring does
                // not write answer again.
                if (option.equals(db.answer)) {
                    radio.setChecked(true);
                }
            }
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    View checked = group.findViewById(checkedId);
                    // When the group is cleared, checkedId is -1, nothing is found and the answer
                    // becomes empty.
                    db.answer = checked instanceof RadioButton ? ((RadioButton) checked).getText().toString() : "";
                    Log.e(TAG, "Answer of " + db.feedbackId + ": " + db.answer);
                }
            });
        } else if (type.equals("Checkbox")) {
            radioGroup.setVisibility(View.GONE);
            checkboxLay.setVisibility(View.VISIBLE);
            List<String> chosen = splitAnswer(db.answer);
            for (String option : options) {
                CheckBox checkBox = new CheckBox(activity);
                checkBox.setText(option);
                checkBox.setTextColor(textColor);
                // Ticked before its listener is attached, so restoring a stored choice does not
                // rebuild the answer.
                checkBox.setChecked(chosen.contains(option));
                checkboxLay.addView(checkBox);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The answer is rebuilt from every box, so it follows the option order
                        // whatever order the boxes were ticked in.
                        String answer = "";
                        for (int i = 0; i < checkboxLay.getChildCount(); i++) {
                            CheckBox box = (CheckBox) checkboxLay.getChildAt(i);
                            if (box.isChecked()) {
                                // With options "Yes" and "No", ticking "No" and then "Yes" gives
                                // "Yes,No"; ticking none gives "".
                                answer = answer.isEmpty() ? box.getText().toString() : answer + "," + box.getText();
                            }
                        }
                        db.answer = answer;
                        Log.e(TAG, "Answer of " + db.feedbackId + ": " + db.answer);
                    }
                });
            }
        } else {
            // "Textbox": the answer is the text itself, kept in descriptionText.
            radioGroup.setVisibility(View.GONE);
            checkboxLay.setVisibility(View.GONE);
            showDescription = true;
        }

        if (showDescription) {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setTextColor(textColor);
            // The stored text is filled in before the watcher is added, so filling it does not
            // fire the watcher.
            descriptionText.setText(db.descriptionText);
            EditProfileFragment.setedtcolor(descriptionText, color);
            descriptionText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every change writes the whole current text, so descriptionText always
                    // matches the box.
                    db.descriptionText = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            descriptionText.setVisibility(View.GONE);
        }
        return row;
    }

    /**
     * The question's option texts in order, skipping empty ones. For example options "Yes", "",
     * "No" give ["Yes", "No"].
     */
    private List<String> getOptions(FeedbacksDB db) {
        List<String> options = new ArrayList<>();
        String[] all = {db.option1, db.option2, db.option3, db.option4, db.option5, db.option6};
        for (String option : all) {
            // Options of only spaces are skipped too, but kept options are not trimmed.
            if (option != null && !option.trim().isEmpty()) {
                options.add(option);
            }
        }
        return options;
    }

    /**
     * Reverses the Checkbox join: "Yes,No" gives ["Yes", "No"]. An empty answer gives an empty
     * list, because splitting "" would give [""].
     */
    private List<String> splitAnswer(String answer) {
        List<String> chosen = new ArrayList<>();
        if (answer != null && !answer.isEmpty()) {
            for (String part : answer.split(",")) {
                chosen.add(part);
            }
        }
        return chosen;
    }
}
