/*
 * Shows the feedback forms of one event as a themed list, or opens the form at once when the event
 * has only one active form. The event and theme ids come from the host activity's intent, and the
 * title and home-page flag come from the arguments. An AsyncTask then loads the theme and event
 * rows, styles the screen and calls showData, which queries the active forms and the user's
 * earlier submissions. Each form is marked answered by comparing submission, update and feedback
 * rows. A tap opens either the form fragment or the feedback-received fragment in the
 * fragmentLayout container. The static navigation helpers share the static home-page flag, which
 * each newly created view overwrites.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarafen.C4IOconclave.APIModel.FeedbackForm;
import com.quarafen.C4IOconclave.BCCMEvent.Adapter.FeedbackListAdapter;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.FeedbackFormDB;
import com.quarafen.C4IOconclave.DataBase.FeedbackFormUpdateDB;
import com.quarafen.C4IOconclave.DataBase.FeedbacksDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserFeedbacksDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.generic.BaseFragment;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FeedbackListScreen extends BaseFragment {
    ImageView logo;
    TextView default_text, notes_text;
    Button homeButton;
    /**
     * Background load of the theme and event rows. At most one is kept, and it is cancelled when
     * the view is rebuilt or destroyed.
     */
    ConfigurationTask configurationTask = null;
    ProgressBarCircle progressDBLoad = null;
    ProgressBarCircle progress;
    SessionManager sessionManager;
    SimpleDraweeView bg;
    ListView listView;
    FeedbackListAdapter adapter;
    List<FeedbackFormDB> list;
    String title, theme_id, event_id;
    /**
     * Kept static so the static helpers can reach them; each new view overwrites these values.
     */
    static FragmentManager fragmentManager;
    static Activity activity = null;
    /**
     * Read by goToFeedbackReceivedFragment, which stamps it into every bundle it sends, so the
     * value from the last created view wins.
     */
    static boolean isHomePage;
    /**
     * Theme row loaded by ConfigurationTask. showData and the adapter read its font color, so it
     * must be set before showData runs.
     */
    ThemesDB t;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.feedback_listing, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        default_text = (TextView) v.findViewById(R.id.default_text);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        listView = (ListView) v.findViewById(R.id.listView);
        notes_text = (TextView) v.findViewById(R.id.notes_text);
        progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);
        homeButton = (Button) v.findViewById(R.id.homeButton);

        sessionManager = new SessionManager(getActivity());

        // The ids come from the activity's intent, not from the fragment arguments, so every
        // instance in one activity gets the same event and theme.
        Intent intent = getActivity().getIntent();
        event_id = intent.getStringExtra("EventsDB Id");
        bg = (SimpleDraweeView) v.findViewById(R.id.bg);

        theme_id = intent.getStringExtra("Theme Id");

        // Arguments must be set, because a missing bundle makes getString fail. getBoolean returns
        // false when the key is absent, so the catch branch also ends with false.
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        try {
            isHomePage = bundle.getBoolean("isHomePage");
            Log.e("HOME PAGE--", "" + bundle.getBoolean("isHomePage"));
        } catch (Exception e1) {
            isHomePage = false;
        }
        if (isHomePage) {
            homeButton.setVisibility(View.VISIBLE);
            BCCMEventActivity.showOptionsScreen(homeButton, getFragmentManager());
        } else homeButton.setVisibility(View.GONE);

        // The activity's gotoBack mirrors the home-page flag; a list tap clears it again before
        // navigating.
        if (isHomePage)
            ((BCCMEventActivity) getActivity()).gotoBack = true;
        else
            ((BCCMEventActivity) getActivity()).gotoBack = false;

        logo = (ImageView) v.findViewById(R.id.logo);

        // Cancels a task left from an earlier view of this same instance, so two loads never style
        // the same screen.
        if (configurationTask != null && configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            configurationTask.cancel(true);
            configurationTask = null;
        }

        configurationTask = new ConfigurationTask();
        configurationTask.execute();

        // Stored in the static fields for the static helpers.
        fragmentManager = getActivity().getFragmentManager();
        activity = getActivity();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                ((BCCMEventActivity) getActivity()).gotoBack = false;
                FragmentManager manager = getActivity().getFragmentManager();
                // The adapter holds the FeedbackForm view models built in showData, so this cast
                // matches its contents, and isAnswered was set there.
                FeedbackForm Fitem = (FeedbackForm) adapter.getItem(position);
                Log.e("ID--", "" + Fitem.id);
                Log.e("ANSWERED--", "" + Fitem.isAnswered);
                bundle.putString("Id", "" + Fitem.id);
                bundle.putString("title", "" + Fitem.title);
                bundle.putString("EventsDB Id", "" + event_id);
                bundle.putString("submission_msg", "" + Fitem.submission_msg);
                // Answered forms go to the received screen with the eventId and themeId keys.
                // Unanswered ones go to the form with the Id and EventsDB Id keys set above, so
                // the two screens read different key names.
                if (Fitem.isAnswered) {
                    bundle.putString("eventId", event_id);
                    bundle.putString("themeId", theme_id);
                    bundle.putBoolean("isAlreadyAnswered", true);
                    bundle.putBoolean("isHomePage", isHomePage);
                    bundle.putString("submission_msg", "" + Fitem.submission_msg);
                    goToFeedbackReceivedFragment(bundle, manager);
                } else gotoFeedback(bundle, manager);
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so a late result
        // never touches the views torn down here.
        if (configurationTask != null) {
            if (configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
            }
            configurationTask = null;
        }
    }

    /**
     * Replaces whatever fills fragmentLayout with the form screen and records it under the
     * BCCMFeedBack back-stack name, so back returns to the previous screen.
     */
    public static void gotoFeedback(Bundle bundle, FragmentManager manager) {
        Fragment fragment = new BCCMFeedbackFragment();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
        transaction.replace(R.id.fragmentLayout, fragment)
                .addToBackStack("BCCMFeedBack")
                .commit();
    }


    /**
     * Loads the theme and event rows off the main thread, then styles the screen and starts
     * showData on the main thread.
     */
    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {
        EventsDB eventsDB;


        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }


        /**
         * Each lookup takes the first matching row. An id with no row throws when get(0) runs on
         * the empty list, so both ids must exist in the local tables.
         */
        protected Void doInBackground(Void... params) {
            List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id" + "=?", theme_id);
            Log.e("Theme Size::", "" + lis.size());
            t = lis.get(0);
            List<EventsDB> lis1 = EventsDB.find(EventsDB.class, "p_id" + "=?", event_id);
            eventsDB = lis1.get(0);
            return null;
        }


        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!(t.skin_image.equals("")))
                bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));
            else
                bg.setBackgroundColor(Color.parseColor(t.background_color));

            notes_text.setTextColor(Color.parseColor(t.content_font_color));

            default_text.setTextColor(Color.parseColor(t.content_font_color));

            notes_text.setText(title);

            // The logo follows the same rule: the stored file if a path is set, else a bundled
            // drawable.
            if (!eventsDB.inside_logo_url.equals("")) {
                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
            } else
                CommonData.initUiv(getActivity()).displayImage("drawable://2131230886", logo, CommonData.noPlaceholder());

            // Passes the logo and fragment manager to the activity's showOptionsScreen, as
            // onCreateView does for the home button.
            BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());

            progressDBLoad.setVisibility(View.GONE);

            // Runs only after t and the views are set, because showData reads
            // t.content_font_color.
            showData();
        }
    }


    /**
     * Called from onPostExecute, which runs on the main thread, so runOnUiThread runs the block at
     * once and every query below runs synchronously on that thread.
     */
    public void showData() {
        progress.setVisibility(View.VISIBLE);
        Long size = FeedbackFormDB.count(FeedbackFormDB.class, null, null);
        Log.e("Size Of Table::", "" + size);
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                List<FeedbackFormDB> lis1;
                // Only forms of this event whose status is active are considered; none leads to
                // hideList.
                lis1 = FeedbackFormDB.find(FeedbackFormDB.class, "event_id=? AND " + "status=?", "" + event_id, "active");
                Log.e("Size Of List::", "" + lis1.size());
                List<FeedbackForm> feedbackFormList = new ArrayList<FeedbackForm>();
                if (lis1 != null) {
                    if (lis1.size() > 0) {
                        Log.e("Size Of List::", "" + lis1.size());
                        // A single active form is opened directly instead of listed
                        if (lis1.size() == 1) {
                            FeedbackFormDB fitem = lis1.get(0);
                            FeedbackForm vm = new FeedbackForm(fitem.formId, fitem.sequence, fitem.title, fitem.eventId, fitem.created_at, fitem.updated_at,fitem.submissionMsg);
                            // A UserFeedbacksDB row for this event, user and form means the user
                            // has submitted that form before.
                            Select query = Select.from(UserFeedbacksDB.class)
                                    .where(
                                            Condition.prop("event_id").eq(event_id),
                                            Condition.prop("user_id").eq(sessionManager.getUserId()),
                                            Condition.prop("form_id").eq(fitem.formId)

                                    );
                            List<UserFeedbacksDB> result = query.list();
                            FragmentManager manager = getActivity().getFragmentManager();
                            // With no earlier submission the form opens. With a submission, the
                            // form reopens only when an update record exists and feedback rows for
                            // this event and form were created after its updateTime. Otherwise the
                            // received screen opens with isAlreadyAnswered set.
                            if (result.size() > 0) {
                                List<FeedbackFormUpdateDB> list1 = FeedbackFormUpdateDB.find(FeedbackFormUpdateDB.class,
                                        "form_id=?",
                                        fitem.formId);
                                if (list1.size() > 0) {
                                    // Only the first update record's updateTime serves as the
                                    // cut-off, and every value goes to the query as a string
                                    // argument.
                                    List<FeedbacksDB> listFeedbacks = FeedbacksDB.find(FeedbacksDB.class,
                                            "event_id=? AND form_id=? AND create_time > ?",
                                            "" + event_id,
                                            fitem.formId,
                                            "" + list1.get(0).updateTime);
                                    Log.e("Size of new Feedback", "--" + listFeedbacks + "--");
                                    if (listFeedbacks.size() > 0) {
                                        proceedToFeedback(fitem, manager, event_id, isHomePage);
                                    } else {
                                        // Pops the top back-stack entry before adding the received
                                        // screen, as proceedToFeedback does before adding the
                                        // form.
                                        manager.popBackStack();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("eventId", event_id);
                                        bundle.putString("themeId", theme_id);
                                        bundle.putString("title", fitem.title);
                                        bundle.putBoolean("isAlreadyAnswered", true);
                                        bundle.putBoolean("isHomePage", isHomePage);
                                        bundle.putString("submission_msg", "" + fitem.submissionMsg);
                                        goToFeedbackReceivedFragment(bundle, manager);
                                    }
                                } else {
                                    manager.popBackStack();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("eventId", event_id);
                                    bundle.putString("themeId", theme_id);
                                    bundle.putString("title", fitem.title);
                                    bundle.putBoolean("isAlreadyAnswered", true);
                                    bundle.putBoolean("isHomePage", isHomePage);
                                    bundle.putString("submission_msg", "" + fitem.submissionMsg);
                                    goToFeedbackReceivedFragment(bundle, manager);
                                }
                            } else {
                                proceedToFeedback(fitem, manager, event_id, isHomePage);
                            }
                        } else {
                            // With several forms, each becomes a FeedbackForm view model whose
                            // isAnswered follows the same rule as in the single-form case.
                            for (FeedbackFormDB fitem : lis1) {
                                Select query = Select.from(UserFeedbacksDB.class)
                                        .where(
                                                Condition.prop("event_id").eq(event_id),
                                                Condition.prop("user_id").eq(sessionManager.getUserId()),
                                                Condition.prop("form_id").eq(fitem.formId)
                                        );
                                List<UserFeedbacksDB> result = query.list();
                                FeedbackForm vm = new FeedbackForm(fitem.formId, fitem.sequence, fitem.title, fitem.eventId, fitem.created_at, fitem.updated_at,fitem.submissionMsg);
                                if (result.size() > 0) {
                                    List<FeedbackFormUpdateDB> feedbackFormUpdateDBList = FeedbackFormUpdateDB.find(FeedbackFormUpdateDB.class,
                                            "form_id=?",
                                            fitem.formId);
                                    Log.e("FeedbackList-formId", fitem.formId);
                                    if (feedbackFormUpdateDBList.size() > 0) {
                                        List<FeedbacksDB> listFeedbacks = FeedbacksDB.find(FeedbacksDB.class,
                                                "event_id=? AND form_id=? AND create_time > ?",
                                                "" + event_id,
                                                (fitem.formId),
                                                "" + feedbackFormUpdateDBList.get(0).updateTime);
                                        Log.e("Size of new Feedback", "--" + listFeedbacks.size() + "--");
                                        // Example: the user submitted, the update time is T, and
                                        // two feedback rows have create_time after T, so
                                        // isAnswered is false and the form is offered again. With
                                        // no such rows it counts as answered.
                                        if (listFeedbacks.size() > 0) {
                                            vm.isAnswered = false;
                                        } else {
                                            vm.isAnswered = true;
                                        }
                                    } else {
                                        // A submission with no update record counts as answered.
                                        vm.isAnswered = true;
                                    }
                                    Log.e("Answered--", "" + vm.isAnswered);
                                } else {
                                    vm.isAnswered = false;
                                    Log.e("Answered--", "" + vm.isAnswered);
                                }
                                feedbackFormList.add(vm);
                            }

                            // Sorted by numeric sequence before display, as described in
                            // SortListComparator.
                            Collections.sort(feedbackFormList, new SortListComparator());

                            // Rows use the theme's content font color; the spinner hides once the
                            // adapter is set.
                            adapter = new FeedbackListAdapter(getActivity(), feedbackFormList, t.content_font_color);
                            listView.setAdapter(adapter);
                            progress.setVisibility(View.GONE);
                        }
                    } else hideList("No " + title + " available now.");
                } else hideList("No " + title + " available now.");
            }
        });
    }

    /**
     * Three-argument variant: unlike the overload below, its bundle carries no isHomePage key.
     */
    public static void proceedToFeedback(FeedbackFormDB fitem, FragmentManager manager, String event_id) {
        Bundle bundle = new Bundle();
        Log.e("ID--", "" + fitem.formId);
        bundle.putString("Id", "" + fitem.formId);
        bundle.putString("title", "" + fitem.title);
        bundle.putString("EventsDB Id", "" + event_id);
        bundle.putString("submission_msg", "" + fitem.submissionMsg);
        // popBackStack and the commit in gotoFeedback are queued in order, so the top entry is
        // removed before the form is added.
        manager.popBackStack();
        gotoFeedback(bundle, manager);
    }

    /**
     * Used by showData. Same as above, but it also passes the home-page flag on to the form
     * screen.
     */
    public static void proceedToFeedback(FeedbackFormDB feedbackFormDB, FragmentManager manager, String event_id, boolean isHomePage) {
        Bundle bundle = new Bundle();
        Log.e("ID--", "" + feedbackFormDB.formId);
        bundle.putString("Id", "" + feedbackFormDB.formId);
        bundle.putString("title", "" + feedbackFormDB.title);
        bundle.putString("EventsDB Id", "" + event_id);
        bundle.putBoolean("isHomePage", isHomePage);
        bundle.putString("submission_msg", "" + feedbackFormDB.submissionMsg);
        manager.popBackStack();
        gotoFeedback(bundle, manager);
    }

    /**
     * Shows a message in place of the list and hides the list and spinner. For example, the title
     * Surveys gives "No Surveys available now."
     */
    private void hideList(String s) {
        default_text.setText(s);
        default_text.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
    }

    /**
     * Orders FeedbackForm items by sequence, parsed as an int, in ascending order.
     */
    public static class SortListComparator implements Comparator<FeedbackForm> {
        public int compare(FeedbackForm c1, FeedbackForm c2) {
            int i1 = 0, i2 = 0, returnVal = 0;
            // A sequence that is null or not a number is logged and treated as 0.
            try {
                i1 = Integer.parseInt(c1.sequence);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Log.e("ERROR--", "" + e);
            }
            try {
                i2 = Integer.parseInt(c2.sequence);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Log.e("ERROR--", "" + e);
            }
            // Example: sequences 3 and x compare as 3 and 0, so x sorts first. Sequences 2 and 10
            // compare as numbers, so 2 comes before 10, unlike string order.
            if (i1 < i2) {
                returnVal = -1;
            } else if (i1 > i2) {
                returnVal = 1;
            } else if (i1 == i2) {
                returnVal = 0;
            }
            return returnVal;
        }
    }

    /**
     * Builds a modal "Please Note" dialog that shows item. The text is black, and the button text,
     * button fill and header bar take their colors from the theme t.
     */
    public static void showPopUp(String item, final Activity activity, ThemesDB t) {
        View v;
        v = LayoutInflater.from(activity).inflate(R.layout.notes_popup, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();

        dialog.setView(v);

        TextView desc = (TextView) v.findViewById(R.id.text);
        TextView title = (TextView) v.findViewById(R.id.title);
        desc.setTextColor(Color.parseColor("#000000"));

        Button b = (Button) v.findViewById(R.id.ok);
        b.setTextColor(Color.parseColor(t.button_content_color));

        Drawable background = b.getBackground();
        // Only shape and gradient backgrounds can be tinted this way; any other drawable keeps its
        // own color.
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(Color.parseColor(t.button_color));
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(Color.parseColor(t.button_color));
        }

        RelativeLayout header = (RelativeLayout) v.findViewById(R.id.header);
        header.setBackgroundColor(Color.parseColor(t.bar_color));

        title.setText("Please Note");
        desc.setText(item);

        v.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The resize is posted with a 30 ms delay on the current thread's looper, so it runs after
        // show() below has created the window whose attributes it copies.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());

                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;

                System.out.println("@Size ---- " + width + " * " + height);


                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                // Example: a 1080 by 1920 pixel screen gives a dialog 980 pixels wide and 640
                // high.
                lp.width = width - 100;
                lp.height = height / 3;

                dialog.getWindow().setAttributes(lp);
            }
        }, 30);

        // Touches outside don't close the dialog; the OK button dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shows the received screen in fragmentLayout under the FeedBackReceived back-stack name.
     */
    public static void goToFeedbackReceivedFragment(Bundle bundle, FragmentManager fragmentManager) {
        // Overwrites any isHomePage already in the bundle with the static flag.
        bundle.putBoolean("isHomePage", isHomePage);
        Fragment fragment = new FeedBackReceivedFragment();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
        transaction.replace(R.id.fragmentLayout, fragment)
                .addToBackStack("FeedBackReceived")
                .commit();
    }
}
