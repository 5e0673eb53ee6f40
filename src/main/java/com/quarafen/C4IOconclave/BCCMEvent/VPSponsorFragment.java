/*
 * Lists an event's sponsors, which are passed in through the constructor, and enriches each
 * SponsorItem from the local database before handing the list to SponsorNewAdapter.
 * ConfigurationTask loads the theme and the leaderboard flag in the background. Its UI step then
 * marks each sponsor's rating, linked agendas, e-kits and sponsor-level polls by matching
 * sponsorId against those tables. The class also places phone calls behind the CALL_PHONE runtime
 * permission, using request code 104 in both add and onRequestPermissionsResult. It handles the
 * login popup flow through the overrides of checkAndProceed, onResume and onDetach.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarafen.C4IOconclave.BCCMEvent.Adapter.SponsorNewAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.SponsorItem;
import com.quarafen.C4IOconclave.BCCMEvent.loginpopup.FragmentLoginPopupV4;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.AgendasDB;
import com.quarafen.C4IOconclave.DataBase.EKitDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.InviteeNotificationsDB;
import com.quarafen.C4IOconclave.DataBase.PollDB;
import com.quarafen.C4IOconclave.DataBase.RatesDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserInfoDB;
import com.quarafen.C4IOconclave.R;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

public class VPSponsorFragment extends FragmentLoginPopupV4 {

    /**
     * Supplied only by the one-argument constructor. onPostExecute iterates it, so it must be set
     * before the task finishes.
     */
    List<SponsorItem> sponsorDBs;
    ListView listView;


    SponsorNewAdapter adapter;
    String title, color;
    ProgressBarCircle progressDBLoad = null;

    RelativeLayout logoutLay;
    TextView logout;
    boolean isLeaderBoard = false;
    Intent callIntent;
    ConfigurationTask configurationTask = null;
    /**
     * One false entry per sponsor, so its size matches sponsorDBs; it is built in onPostExecute
     * and given to the adapter.
     */
    List<Boolean> status;
    /**
     * Reference to this fragment, set after the task starts and passed to the adapter alongside
     * VPSponsorFragment.this.
     */
    VPSponsorFragment vpSponsorFragment;
    boolean fav;
    String theme_id;
    /**
     * Cached root view. When the fragment's view is recreated, the same inflated view is returned
     * and the task is not run again.
     */
    View v;
    public VPSponsorFragment() {
    }




    public VPSponsorFragment(List<SponsorItem> sponsorDBs) {
        this.sponsorDBs = sponsorDBs;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_sponsor, container, false);
            listView = (ListView) v.findViewById(R.id.listView);
            // These two views are looked up in the host activity's layout, not in this fragment's
            // view, and are shown later in checkAndProceed.
            logoutLay = (RelativeLayout) getActivity().findViewById(R.id.logoutLay);
            logout = (TextView) getActivity().findViewById(R.id.logout);
            progressDBLoad = (ProgressBarCircle) v.findViewById(R.id.progressDBLoad);
            sessionManager = new SessionManager(getActivity());
            Bundle bundle = this.getArguments();
            color = bundle.getString("color");
            title = bundle.getString("title");
            // event_id, theme_id and fav come from the arguments bundle, which must be present;
            // event_id and sessionManager are fields this class inherits.
            event_id = bundle.getString("event_id");
            theme_id = bundle.getString("theme_id");
            fav = bundle.getBoolean("fav");
            if (configurationTask != null && configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                configurationTask.cancel(true);
                configurationTask = null;
            }
            configurationTask = new ConfigurationTask();
            configurationTask.execute();
            vpSponsorFragment = this;
        }
        return v;
    }

    /**
     * Swaps the fragment in R.id.fragmentLayout and adds the change to the back stack under
     * "Sessions". commitAllowingStateLoss lets the commit go ahead after the activity state is
     * saved. executePendingTransactions then applies it right away rather than on a later pass.
     */
    public void redirectToAnotherfRAGMENT(Fragment fragment) {
        getActivity().getSupportFragmentManager();
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentLayout, fragment, null).addToBackStack("Sessions").commitAllowingStateLoss();
        getActivity().getSupportFragmentManager().executePendingTransactions();

    }

    private class ConfigurationTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDBLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The inherited field t takes the first theme row for theme_id.
            List<ThemesDB> t = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
            Log.e("Theme Size::", "" + t.size());
            VPSponsorFragment.this.t = t.get(0);

            //checking whether the leaderboard feature is available
            List<EventIconsDB> iconList = EventIconsDB.find(EventIconsDB.class, "event_id=? AND name=? AND menu_visibilty=?", "" + event_id, "leaderboard", "active");
            if (iconList.size() > 0) {
                isLeaderBoard = true;
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            status = new ArrayList<>();
            for (SponsorItem item : sponsorDBs) {
                status.add(false);
            }
            // First rating pass: any rating row for the current user whose rateId equals a
            // sponsorId sets the flag. A rating of "1" sets it true and "0" sets it false, and
            // other values leave it unchanged.
            List<RatesDB> list = RatesDB.find(RatesDB.class, "user_id=?", sessionManager.getUserId() + "");
            for (int k = 0; k < sponsorDBs.size(); k++) {
                for (int j = 0; j < list.size(); j++) {
                    if (sponsorDBs.get(k).sponsor.sponsorId.equals(list.get(j).rateId)) {
                        if (list.get(j).rating.equals("1")) {
                            sponsorDBs.get(k).setRate(true);
                        }
                        if (list.get(j).rating.equals("0")) {
                            sponsorDBs.get(k).setRate(false);
                        }

                    }
                }
            }
            //checking agenda available with current sponsor
            List<AgendasDB> agendaBD = AgendasDB.find(AgendasDB.class, "event_id=?", "" + event_id);

            // A sponsor is marked as having sessions when any agenda of the event carries its
            // sponsorId. The flag is only ever set true here.
            for (int k = 0; k < sponsorDBs.size(); k++) {
                for (int j = 0; j < agendaBD.size(); j++) {
                    if (sponsorDBs.get(k).sponsor.sponsorId.equals(agendaBD.get(j).sponsorid)) {
                        sponsorDBs.get(k).setAgendasponsorid(true);
                        Log.e("Session Size--", "" + agendaBD.size());

                        Log.e("Sponsor ID--", agendaBD.get(j).sponsorid + "--" + sponsorDBs.get(k).sponsor.sponsorId);
                        Log.e("Agenda ID--", "" + agendaBD.get(j).agendaId);
                    }
                }
            }
            //end checking agenda available with current sponsor

            //checking Ekit available with current sponsor
            List<EKitDB> ekitBD = EKitDB.find(EKitDB.class, "event_id=? ", "" + event_id);
            Log.e("Ekit SIZE--", "" + ekitBD.size());
            // Same matching as for agendas, against the event's e-kit rows.
            for (int k = 0; k < sponsorDBs.size(); k++) {
                for (int j = 0; j < ekitBD.size(); j++) {
                    if (sponsorDBs.get(k).sponsor.sponsorId.equals(ekitBD.get(j).sponsorid)) {
                        sponsorDBs.get(k).setEkitsponsorid(true);
                        Log.e("Ekit Size--", "" + ekitBD.size());
                        Log.e("Sponsor ID--", ekitBD.get(j).sponsorid + "--" + sponsorDBs.get(k).sponsor.sponsorId);
                        Log.e("Agenda ID--", "" + ekitBD.get(j).ekitId);
                    }
                }
            }
            //end checking ekit available with current sponsor

            Select query = Select.from(RatesDB.class)
                    .where(
                            Condition.prop("rate_type").eq("Sponsor"),
                            Condition.prop("user_id").eq(sessionManager.getUserId())
                    );

            // Second rating pass, limited to rate_type "Sponsor". Only a rating of exactly "1.0"
            // sets the flag true, and nothing here resets it to false.
            List<RatesDB> rateList = query.list();
            Log.e("Rate List--", "" + rateList.size());
            for (int k = 0; k < sponsorDBs.size(); k++) {
                for (int j = 0; j < rateList.size(); j++) {
                    if (sponsorDBs.get(k).sponsor.sponsorId.equals(rateList.get(j).rateId)) {

                        if (rateList.get(j).rating.equals("1.0")) {
                            sponsorDBs.get(k).setRate(true);
                        }
                    }
                }
            }
            // Only polls shown at "sponsor_level" for this event are matched, and each match sets
            // pollsponsorid.
            List<PollDB> pollBD = PollDB.find(PollDB.class, "event_id=? AND show_poll_at=?", "" + event_id, "sponsor_level");
            Log.e("Spons level Poll SIZE--", "" + pollBD.size());
            for (int k = 0; k < sponsorDBs.size(); k++) {
                for (int j = 0; j < pollBD.size(); j++) {
                    if (sponsorDBs.get(k).sponsor.sponsorId.equals(pollBD.get(j).sponsorid)) {
                        sponsorDBs.get(k).pollsponsorid = true;
                    }
                }
            }

            // The adapter is built only after every flag has been set on sponsorDBs, so the rows
            // render with the final state.
            adapter = new SponsorNewAdapter(getActivity(), sponsorDBs, status, color, title, event_id, isLeaderBoard, listView, VPSponsorFragment.this, fav,vpSponsorFragment);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            progressDBLoad.setVisibility(View.GONE);
        }


    }
    /**
     * callIntent is kept in a field so that onRequestPermissionsResult can start the same call
     * once permission is granted.
     */
    public void add(String mobile) {

        callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + mobile));
        Log.e("Mobile No--", mobile + "");
        // Runtime permissions exist only from Android M (API 23). On older versions the call
        // starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // When CommonData.checkPermission returns true, CALL_PHONE is requested with code 104;
            // otherwise the call starts immediately.
            if (CommonData.checkPermission(getActivity(), Manifest.permission.CALL_PHONE))
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 104);
            else {
                getActivity().startActivity(callIntent);
            }
        }else{
            getActivity().startActivity(callIntent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grandResults) {
        switch (requestCode) {
            case 104:
                // An empty result array or a denial shows the denied dialog instead of calling.
                if (grandResults.length > 0 && grandResults[0] == PackageManager.PERMISSION_GRANTED) {

                    getActivity().startActivity(callIntent);
                } else {

                    CommonData.showPermissionDeniedDialog(getActivity(), getActivity().getResources().getString(R.string.callPermissionDenied));
                }
                break;
        }
    }
    /**
     * Runs after the login step. It shows the activity's logout controls, copies the user id from
     * the event's first UserInfoDB row, refreshes the unread badge, closes the popup dialog and
     * finishes the activity when hasAccess is false.
     */
    @Override
    public void checkAndProceed() {
        logoutLay.setVisibility(View.VISIBLE);

        logout.setVisibility(View.VISIBLE);
        List<UserInfoDB> infoDBs = UserInfoDB.find(UserInfoDB.class, "event_id = ?", event_id + "");
        if (infoDBs.size() > 0) {
            UserInfoDB infoDB = infoDBs.get(0);
            sessionManager.setUserId(infoDB.userId);
        }
        // The points toast appears only for a new user and only when the event's leaderboard is
        // active.
        if (sessionManager.getNEWUSER().equalsIgnoreCase("true")) {
            if (isLeaderBoard) {
               Toast.makeText(getActivity(),"You earned 10 points",Toast.LENGTH_SHORT).show();
            }
        }

        //show unread count
        TextView unreadCount = (TextView) getActivity().findViewById(R.id.unreadCount);
        List<InviteeNotificationsDB> list = InviteeNotificationsDB.find(InviteeNotificationsDB.class, "event_id=? AND open=?", event_id, "false");
        String s = "";
        unreadCount.setText(s);
        int listSize = list.size();
        if (listSize > 0) {

            // Unread badge: 150 unopened notifications show "99+", 5 show "5", and 0 hides the
            // badge.
            if (listSize > 99) {
                unreadCount.setText("99+");
                unreadCount.setVisibility(View.VISIBLE);
            } else {
                s = listSize + "";
                unreadCount.setText(s);
                unreadCount.setVisibility(View.VISIBLE);
            }

        } else {
            s = "";
            unreadCount.setText(s);
            unreadCount.setVisibility(View.GONE);
        }

        if(dialog != null)
            dialog.cancel();

        if (!hasAccess())
            getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The "ActivityOpened" flag in the "SocialLogin" preferences reopens the popup. It is
        // reset to false straight after, so it takes effect only once each time it is set.
        boolean isDialogOpend = getActivity().getSharedPreferences("SocialLogin", 0).getBoolean("ActivityOpened", false);
        if (isDialogOpend)
            showPopUp(getActivity());

        getActivity().getSharedPreferences("SocialLogin", 0).edit().putBoolean("ActivityOpened", false).apply();
    }
    @Override
    public void onDetach() {
        super.onDetach();

        // Dismisses the popup so it does not outlive its attachment to the activity.
        if (dialog != null)
            dialog.dismiss();
    }
}
