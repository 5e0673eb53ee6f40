/*
 * Shows one page of agenda entries from the AgendaItem passed to the constructor. onCreateView
 * reads color, eventId, title and showAgenda from the arguments bundle, then starts
 * ConfigurationTask. The task builds adapter rows off the UI thread: first the emptyAgendas
 * entries as plain rows, then the titleAgendas sessions, sorted by sequence, as title rows.
 * onPostExecute either binds an AgendaListAdapter to listView or shows default_text when there are
 * no rows. Tapping a plain row opens AgendaDetailsFragmentNew for that agenda in fragmentLayout
 * and adds it to the back stack.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarafen.C4IOconclave.BCCMEvent.Adapter.AgendaListAdapter;
import com.quarafen.C4IOconclave.BCCMEvent.Model.AgendaAdapterItem;
import com.quarafen.C4IOconclave.BCCMEvent.Model.AgendaItem;
import com.quarafen.C4IOconclave.BCCMEvent.Model.SessionItem;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.DataBase.AgendasDB;
import com.quarafen.C4IOconclave.MyAgendaListener;
import com.quarafen.C4IOconclave.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VPAgendaFragment extends Fragment {

	AgendaListAdapter listAdapter;
	ListView listView, listView2;
	View view;
	ProgressBarCircle progress;
	String color, eventId, title;
	String titlePage;
	SessionManager sessionManager;
	ConfigurationTask configurationTask = null;
	TextView default_text;
	ProgressBarCircle progressDBLoad = null;
	ImageView logo;
	/**
	 * Data for this page; both the background task and the row click handler read it, and its
	 * titleAgendas list is reordered in place.
	 */
	AgendaItem list;
	private MyAgendaListener listener;
	private boolean isMyAgenda;
	public String showAgenda;
	String userId;
	VPAgendaFragment vpAgendaFragment;

	public VPAgendaFragment() {
	}

	/**
	 * The three-argument constructor keeps list, listener and isMyAgenda only in fields, not in
	 * the arguments bundle. A fragment rebuilt through the no-argument constructor has list null,
	 * and then shows no entries.
	 */
	@SuppressLint("ValidFragment")
	public VPAgendaFragment(AgendaItem list, MyAgendaListener listener, boolean isMyAgenda) {
		super();
		this.list = list;
		this.listener = listener;
		this.isMyAgenda = isMyAgenda;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v =  inflater.inflate(R.layout.fragment_agenda_bc, container, false);
		default_text = (TextView) v.findViewById(R.id.default_text);
		listView = (ListView) v.findViewById(R.id.listView);
		listView2 = (ListView) v.findViewById(R.id.listView2);
		view = (View) v.findViewById(R.id.view);
		progressDBLoad=(ProgressBarCircle) v.findViewById(R.id.progressDBLoad);
		sessionManager = new SessionManager(getActivity());
		Bundle bundle = this.getArguments();
		color = bundle.getString("color");
		eventId = bundle.getString("eventId");
		title = bundle.getString("title");
		titlePage = bundle.getString("titlePage");
		showAgenda = bundle.getString("showAgenda");
		Log.e("MyNetwork showAgenda:: ", "--"+showAgenda);
		Log.e("MyNetwork color:: ", "--"+color);
		Log.e("MyNetwork eventId:: ", "--"+eventId);

		// The "color" argument must be a string Color.parseColor accepts, such as "#RRGGBB", or
		// this throws IllegalArgumentException; the same value is parsed again in onPostExecute.
		default_text .setTextColor(Color.parseColor(color));
		// configurationTask is kept per fragment instance, so if the view is created again while
		// an earlier load is still running, that load is cancelled before a new one starts.
		if (configurationTask != null && configurationTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			// My ConfigurationTask is running...
			configurationTask.cancel(true);
			configurationTask = null;
		}
		configurationTask = new ConfigurationTask(listener);
		configurationTask.execute();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Plain rows are added to the adapter before title rows, so positions below
				// emptyAgendas.size() map one-to-one to emptyAgendas; with 3 plain rows, position
				// 4 is a title row and the tap is ignored.
				List<AgendasDB> list = VPAgendaFragment.this.list.emptyAgendas;
				System.out.println("Size of empty title--------- " + list.size());
				if (position < list.size()) {
					((BCCMEventActivity)getActivity()).gotoBack = false;
					AgendasDB data = list.get(position);
					System.out.println("STATUS RATING 2 --------- " + list.get(0).rating_status);
					Bundle bundle = new Bundle();
					bundle.putString("Id", "" + data.agendaId);
					bundle.putString("ratingStatus",data.rating_status);
					bundle.putString("title", title);
					android.app.Fragment fragment=new AgendaDetailsFragmentNew();
					fragment.setArguments(bundle);
					FragmentManager fragmentManager =getActivity().getFragmentManager();
					fragmentManager.beginTransaction().setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim).replace(R.id.fragmentLayout, fragment).addToBackStack("BECDetailAgenda").commit();


				}
			}
		});
		return v;
	}

	/**
	 * Orders sessions by ascending sequence, so sequences 3, 1, 2 become 1, 2, 3; equal sequences
	 * return 0, and Collections.sort is stable, so such sessions keep their input order.
	 */
	public static class SortListComparator implements Comparator<SessionItem> {
		public int compare(SessionItem c1, SessionItem c2) {
			int returnVal = 0;
			if (c1.sequence < c2.sequence) {
				returnVal = -1;
			} else if (c1.sequence > c2.sequence) {
				returnVal = 1;
			} else if (c1.sequence == c2.sequence) {
				returnVal = 0;
			}
			return returnVal;
		}
	}

	/**
	 * Its own list field shadows the fragment's list. It is filled in doInBackground and read in
	 * onPostExecute on the UI thread.
	 */
	private class ConfigurationTask extends AsyncTask<Void, Void, Void> {
		MyAgendaListener listener;
		List<AgendaAdapterItem> list;

		public ConfigurationTask(MyAgendaListener listener) {
			this.listener = listener;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			progressDBLoad.setVisibility(ProgressBarCircle.VISIBLE);
		}

		protected Void doInBackground(Void... params) {
			// The result list is created before the null check, so onPostExecute always gets a
			// list, empty when no AgendaItem was supplied, and then shows the default text.
			list = new ArrayList<AgendaAdapterItem>();
			if (VPAgendaFragment.this.list == null) {
				return null;
			}
			if (!VPAgendaFragment.this.list.emptyAgendas.isEmpty()) {
				for (AgendasDB agendasDB : VPAgendaFragment.this.list.emptyAgendas) {

					list.add(new AgendaAdapterItem(false, agendasDB));
				}
			}
			if (!VPAgendaFragment.this.list.titleAgendas.isEmpty()) {
				// Title sessions are sorted by sequence
				Collections.sort(VPAgendaFragment.this.list.titleAgendas, new SortListComparator());
				for (SessionItem sessionItem : VPAgendaFragment.this.list.titleAgendas) {
					list.add(new AgendaAdapterItem(true, sessionItem));
				}
			}
			return null;
		}

		protected void onPostExecute(Void boo) {
			super.onPostExecute(boo);
			view.setBackgroundColor(Color.parseColor(color));

			// With no rows, both list views are hidden and only default_text is shown.
			if (list.isEmpty()) {
				listView.setVisibility(View.GONE);
				listView2.setVisibility(View.GONE);
				default_text.setTextColor(Color.parseColor(color));
				default_text.setVisibility(View.VISIBLE);
			} else {
				// getActivity() returns null once the fragment is detached; in that case no
				// adapter is set, but the spinner below is still hidden.
				if(getActivity()!=null) {
					listAdapter = new AgendaListAdapter(getActivity(), list, color, title, showAgenda, eventId,listener, isMyAgenda);
					listView.setAdapter(listAdapter);
				}
			}
			progressDBLoad.setVisibility(ProgressBarCircle.GONE);
		}
	}


}
