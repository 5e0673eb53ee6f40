/*
 * Shows the description of one agenda session, together with up to two actions: asking a question
 * and viewing a presentation. The arguments bundle supplies the color, the event id and the agenda
 * id. showData loads the AgendasDB row for that pair and decides from local records which actions
 * and dividers are visible. The "ask question" action opens one of two Q&A screens, chosen by the
 * event's QnaSettingsDB record. The "view presentation" action queries the session's EKitDB rows
 * at click time, stores them on the Global application object, and opens a list screen, a
 * single-document viewer, or a toast, depending on how many rows were found.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarafen.C4IOconclave.BCCMEvent.Adapter.BCCMAgendaAdapterNew;
import com.quarafen.C4IOconclave.BCCMEvent.Model.AgendaItem;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.AgendasDB;
import com.quarafen.C4IOconclave.DataBase.EKitDB;
import com.quarafen.C4IOconclave.DataBase.EventIconsDB;
import com.quarafen.C4IOconclave.DataBase.QnaSettingsDB;
import com.quarafen.C4IOconclave.Global;
import com.quarafen.C4IOconclave.R;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

public class VPAgendaInfoFragment extends Fragment {

	BCCMAgendaAdapterNew adapter;
	String color,eventId,description,Id,From,title,ids,sponsor_id;
	RelativeLayout rel_lin_mainl;
	TextView speaker_description,txt_ask_question,txt_view_presentation;
	SessionManager sessionManager;
	AgendasDB agendasDB;
	List<AgendasDB> agendasDBs;
	View view1,view2;
	AgendaItem list;
	String agenda_id="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v =  inflater.inflate(R.layout.fragment_agenda_info, container, false);
		speaker_description = (TextView) v.findViewById(R.id.speaker_description);
		rel_lin_mainl = (RelativeLayout) v.findViewById(R.id.rel_lin_main);
		txt_ask_question = (TextView) v.findViewById(R.id.txt_ask_question);
		txt_view_presentation = (TextView) v.findViewById(R.id.txt_view_presentation);
		view1 = (View) v.findViewById(R.id.view1);
		view2 = (View) v.findViewById(R.id.view2);
		sessionManager = new SessionManager(getActivity());
		Bundle bundle = this.getArguments();
		color = bundle.getString("color");
		description = bundle.getString("description");
		eventId = bundle.getString("eventId");
		agenda_id = bundle.getString("agenda_id");
		Log.e("Event ID--", "" + eventId);
		Log.e("Agenda Id--", "" + agenda_id);
		Log.e("MyNetwork color:: ", "--"+color);
		// Each Color.parseColor call expects a value such as "#RRGGBB" and throws
		// IllegalArgumentException for anything it cannot parse.
		speaker_description.setTextColor(Color.parseColor(color));
		txt_ask_question.setTextColor(Color.parseColor(color));
		txt_view_presentation.setTextColor(Color.parseColor(color));
		view1.setBackgroundColor(Color.parseColor(color));
		// showData runs before the click listeners are attached and before the view is returned,
		// so the visibility of the actions is set before the view is first shown.
		showData();

		txt_ask_question.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The click does something only if the event has an active, visible menu icon
				// named "qnas". The first match supplies the page title passed to the Q&A screen;
				// otherwise the tap does nothing.
				List<EventIconsDB> result2 = EventIconsDB.find(EventIconsDB.class, "event_id=? AND menu_visibilty=? AND menu_icon_visibility=? AND name=?", "" + eventId, "active", "yes", "qnas");
				Log.e("Size--", "" + result2.size());
				if (result2.size() > 0) {
					EventIconsDB item = result2.get(0);
					Log.e("Title--", "" + item.page_title);
					android.app.Fragment fragment;

					List<QnaSettingsDB> qnaSettings = QnaSettingsDB.find(QnaSettingsDB.class, "event_id=?", eventId);

					// If the event has no QnaSettingsDB row, BCCMQNAFragment is used.
					if (qnaSettings != null && qnaSettings.size() > 0) {
						Log.e("QnaSetting", "Option list1 size " + qnaSettings.size());

						String option = qnaSettings.get(0).display_qna_on_app;
						Log.e("QnaSetting", "Option display qna on app " + option);

						// The first settings row decides the screen. The match ignores case, so
						// "YES" or "Yes" also selects QNAFragmentNew, and any other value selects
						// BCCMQNAFragment.
						if (option.equalsIgnoreCase("yes")) {
							fragment = new QNAFragmentNew();

						} else {
							fragment = new BCCMQNAFragment();
						}


					} else {
						fragment = new BCCMQNAFragment();
					}

					//NAVIGATION TO APPROPRIATE SCREEN..
					Bundle b = new Bundle();
					b.putString("EventsDB Id", "" + eventId);
					b.putString("title", "" + item.page_title);
					b.putString("Id", "" + agenda_id);
					((BCCMEventActivity) getActivity()).gotoBack = false;
					fragment.setArguments(b);
					FragmentManager fragmentManager = getActivity().getFragmentManager();
					fragmentManager.beginTransaction().setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim).replace(R.id.fragmentLayout, fragment).addToBackStack("QNA").commit();


				}
			}
		});

		txt_view_presentation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String title=CommonData.getEkitPageTitle(eventId);
				String flodername="";
				Global glob =((Global) getActivity().getApplicationContext());
				// This repeats the event and agenda filter that showData uses for its count, but
				// runs at click time, so it reflects the database as it is when tapped.
				Select<EKitDB> query= Select.from(EKitDB.class).where(Condition.prop("event_id").eq(""+eventId),Condition.prop("agendaid").eq(agenda_id));
				List<EKitDB> ekitdetaildb = query.list();
				// The rows are handed over through the application object rather than the bundle.
				// For the multi-row case, the bundle carries only a folder name, the title, the
				// type "db" and the origin "Agenda".
				glob.ekitdetaildb = ekitdetaildb;
				// More than one e-kit opens the EkitDetail list. Exactly one opens
				// EkitWebviewDetail directly, with that row's URL, id, name and attachment type.
				// None, or a null result, shows a toast.
				if(glob.ekitdetaildb!=null && glob.ekitdetaildb.size()>1) {
					FragmentManager fragmentManager = getActivity().getFragmentManager();
					android.app.Fragment ekitdetail = new EkitDetail();
					Bundle b = new Bundle();
					b.putString("flodername", flodername);
					b.putString("title", title);
					b.putString("type", "db");
					b.putString("from", "Agenda");
					ekitdetail.setArguments(b);
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
					transaction.replace(R.id.fragmentLayout, ekitdetail).addToBackStack("BCCMNotesDet").commit();
				}else if (glob.ekitdetaildb!=null && glob.ekitdetaildb.size() == 1){
					android.app.Fragment ekitWebview = new EkitWebviewDetail();
					Bundle b = new Bundle();
					String attah_url = glob.ekitdetaildb.get(0).attachment_url;
					b.putString("attah_url", attah_url);
					b.putString("id", glob.ekitdetaildb.get(0).ekitId);
					b.putString("name", glob.ekitdetaildb.get(0).name);
					b.putString("attachment_type", glob.ekitdetaildb.get(0).attachment_type);
					b.putString("title", title);
					b.putString("from", "Agenda");
					ekitWebview.setArguments(b);
					FragmentManager fragmentManager =getActivity().getFragmentManager();
					FragmentTransaction transaction=fragmentManager.beginTransaction();
					transaction.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
					transaction.replace(R.id.fragmentLayout,ekitWebview).addToBackStack("BCCMNotesDet").commit();
				}else{
					Toast.makeText(getActivity(),"No ekit available",Toast.LENGTH_SHORT).show();
				}
			}
		});

		return v;

	}

	/**
	 * String.valueOf lets any object, null included, be logged; null prints as "null".
	 */
	public void log(Object message) {
		Log.e("@Agenda", String.valueOf(message));
	}



	private void showData() {
		// Looks up the session by event id and agenda id, both passed as strings; only the first
		// matching row is used.
		List<AgendasDB> result = AgendasDB.find(AgendasDB.class, "event_id=? AND agenda_id=?", "" + eventId, "" + agenda_id);
		Log.e("Size--", "" + result.size());
		AgendasDB item = result.get(0);
		Log.e("ASk--", "" + item.askQuestion);
		speaker_description.setText(item.discription);

		// The number of e-kits for this session decides, together with askQuestion, whether "view
		// presentation" is offered.
		List<EKitDB> ekitresult = EKitDB.find(EKitDB.class, "event_id=? AND agendaid=?", "" + eventId, "" + agenda_id);
		Log.e("SIZE--", "" + ekitresult.size());

		// The e-kit count only matters when the event has an active, visible "e_kits" menu icon;
		// otherwise only askQuestion is checked.
		List<EventIconsDB> result2 = EventIconsDB.find(EventIconsDB.class, "event_id=? AND menu_visibilty=? AND menu_icon_visibility=? AND name=?", "" + eventId, "active", "yes", "e_kits");
		Log.e("Size--", "" + result2.size());
		// The four checks below cover the cases of askQuestion "yes" or not, and e-kits present or
		// not. The divider view1 is shown only when both actions are shown, since it separates
		// them.
		if (result2.size() > 0) {
			if (item.askQuestion.equals("yes") && ekitresult.size() > 0) {
				txt_ask_question.setVisibility(View.VISIBLE);
				txt_view_presentation.setVisibility(View.VISIBLE);
				view1.setVisibility(View.VISIBLE);
			}
			if (item.askQuestion.equals("yes") && ekitresult.size() == 0) {
				txt_ask_question.setVisibility(View.VISIBLE);
				txt_view_presentation.setVisibility(View.GONE);
				view1.setVisibility(View.GONE);
			}
			if (ekitresult.size() > 0 && !item.askQuestion.equals("yes")) {
				txt_ask_question.setVisibility(View.GONE);
				txt_view_presentation.setVisibility(View.VISIBLE);
				view1.setVisibility(View.GONE);
			}
			// When neither action applies, the whole action row rel_lin_main and the divider view2
			// are hidden as well.
			if (ekitresult.size() == 0 && !item.askQuestion.equals("yes")) {
				txt_ask_question.setVisibility(View.GONE);
				txt_view_presentation.setVisibility(View.GONE);
				view1.setVisibility(View.GONE);
				rel_lin_mainl.setVisibility(View.GONE);
				view2.setVisibility(View.GONE);
			}
		}else{
			// Without the e-kit menu, "view presentation" is always hidden, and the action row is
			// hidden when asking questions is also off.
			if (item.askQuestion.equals("yes")) {
				txt_ask_question.setVisibility(View.VISIBLE);
				txt_view_presentation.setVisibility(View.GONE);
				view1.setVisibility(View.GONE);
			}else{
				txt_ask_question.setVisibility(View.GONE);
				txt_view_presentation.setVisibility(View.GONE);
				view1.setVisibility(View.GONE);
				rel_lin_mainl.setVisibility(View.GONE);
				view2.setVisibility(View.GONE);
			}

		}
	}


	@Override
	public void onResume() {
		super.onResume();
	}

}
