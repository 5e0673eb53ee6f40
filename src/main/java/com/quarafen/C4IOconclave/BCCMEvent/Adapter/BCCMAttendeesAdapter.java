/*
 * Backs an attendee list: each row shows an attendee's name, company and email, in the event
 * colour, plus a favourite heart. Which of those fields appear depends on the ManageInviteeDB m
 * flags. Tapping the email opens a send-mail chooser addressed to that attendee. Tapping the heart
 * toggles the favourite through performAction and saveFavorite, which update the UserFavoritesDB
 * row, the in-memory flag and the icon, then reset alarms. Without a session, events with a
 * "Before Interaction" login rule show the fragment's popup instead. Rows find their attendee
 * through the position kept in the tapped view's tag.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarafen.C4IOconclave.BCCMEvent.AlarmManagerBroadcastReceiver;
import com.quarafen.C4IOconclave.BCCMEvent.AttendeesBCCMFragment;
import com.quarafen.C4IOconclave.BCCMEvent.Model.Attendees;
import com.quarafen.C4IOconclave.BCCMEvent.Model.AttendeesItem;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.ManageInviteeDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.DataBase.UserFavoritesDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class BCCMAttendeesAdapter extends BaseAdapter {

	Activity context;
	List<ManageInviteeDB> list;
	List<AttendeesItem> agendaList;
	/**
	 * Shared across calls and reassigned on every getView, so it is only valid during the current
	 * bind; click listeners read the position from view tags instead of using it.
	 */
	AttendeesViewHolder viewHolder;
	ManageInviteeDB m;
	String color, user_id, event_id;
	String searchString = "";
	ThemesDB t;
	AttendeesBCCMFragment fragment;
	/**
	 * isFav decides whether the heart is shown at all, and isLeaderBoard whether favouriting shows
	 * the points toast.
	 */
	boolean isLeaderBoard, isChat, isFav;
	SessionManager sessionManager;

	public BCCMAttendeesAdapter(Activity context,
			List<AttendeesItem> agendaList, ManageInviteeDB m, String color,
			String user_id, String event_id, ThemesDB t,
			AttendeesBCCMFragment fragment, boolean isLeaderBoard,
			boolean isChat, boolean isFav) {
		this.context = context;
		this.agendaList = agendaList;
		this.m = m;
		this.color = color;
		this.user_id = user_id;
		this.event_id = event_id;
		this.t = t;
		this.fragment = fragment;
		this.isLeaderBoard = isLeaderBoard;
		this.isChat = isChat;
		this.isFav = isFav;
		// Resets to the empty string, the same value the field initializer gives, so both
		// constructors leave searchString non-null.
		searchString = "";
		sessionManager = new SessionManager(this.context);
	}

	public BCCMAttendeesAdapter(Activity context,
			List<AttendeesItem> agendaList, ManageInviteeDB m, String color,
			String user_id, String event_id, String searchString, ThemesDB t,
			AttendeesBCCMFragment fragment, boolean isLeaderBoard,
			boolean isChat, boolean isFav) {
		this.context = context;
		this.agendaList = agendaList;
		this.m = m;
		this.color = color;
		this.user_id = user_id;
		this.event_id = event_id;
		this.searchString = searchString;
		this.t = t;
		this.fragment = fragment;
		this.isLeaderBoard = isLeaderBoard;
		this.isChat = isChat;
		this.isFav = isFav;
		sessionManager = new SessionManager(this.context);
	}

	@Override
	public int getCount() {
		return agendaList.size();
	}

	@Override
	public Object getItem(int position) {
		return agendaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Listeners are attached only when a row is first inflated; recycled rows keep them, which
		// is why they read the position from the tag rather than capturing position.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.bccm_attendees_item, null);
			viewHolder = new AttendeesViewHolder(v);
			viewHolder.attendees_email.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// The tag holds the adapter position written on the most recent bind of this
					// row.
					int getPosition = (Integer) view.getTag();
					
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					Log.e("EmailAddress", ""+agendaList.get(getPosition).attendee.email);
					String[] recipients={""+agendaList.get(getPosition).attendee.email}; 
					intent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
					  // The chooser lets the user pick which installed app sends the message, with
					  // only the recipient filled in.
					  intent.setType("text/html"); 
					  context.startActivity(Intent.createChooser(intent, "Send email using"));
				}
			});
			viewHolder.favorite.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final ImageView mFavorite = (ImageView) v;
					int getPosition = (Integer) v.getTag();
					final AttendeesItem item = agendaList.get(getPosition);
					List<EventsDB> lis = EventsDB.find(EventsDB.class,
							"login_at=? AND p_id=?", "Before Interaction",
							event_id);
					Log.e("In QNA::", "Not Logged In");
					Log.e("In QNA::", "Size of Before Interaction" + lis.size());
					// Without a session, events that require login before interaction show the login popup instead
					if (!(sessionManager.getAuthenticationToken().isEmpty() || sessionManager
							.getKEY().isEmpty())) {
						performAction(mFavorite, item);
					} else {
						List<EventsDB> list = EventsDB
								.find(EventsDB.class,
										"login_at=? AND p_id=?",
										"Before Interaction", event_id);
						Log.e("In QNA::", "Not Logged In");
						Log.e("In QNA::", "Size of Before Interaction"
								+ list.size());
						// Only events that have at least one EventsDB row with login_at "Before
						// Interaction" and p_id equal to event_id block anonymous users; otherwise
						// they may favourite too.
						if (list.size() > 0) {
							fragment.showPopUp(context);
						} else {
							performAction(mFavorite, item);
						}
					}
				}

			});
			// The holder is the untagged tag that recycled views are read back from, and the two
			// child views are also stored under their own ids.
			v.setTag(viewHolder);
			v.setTag(R.id.attendees_email, viewHolder.attendees_email);
			v.setTag(R.id.favorite, viewHolder.favorite);
		} else
			viewHolder = (AttendeesViewHolder) v.getTag();
		// Rewritten on every bind so a recycled row's listeners act on the attendee now shown, not
		// the one it was built for.
		viewHolder.attendees_email.setTag(position);
		viewHolder.favorite.setTag(position);
		Attendees attendee = agendaList.get(position).attendee;
		// Color.parseColor throws IllegalArgumentException unless color is a form it accepts, such
		// as "#RRGGBB".
		viewHolder.attendees_company.setTextColor(Color.parseColor(color));
		viewHolder.attendees_name.setTextColor(Color.parseColor(color));
		viewHolder.emailUnderline.setBackgroundColor(Color.parseColor(color));
		viewHolder.attendees_email.setTextColor(Color.parseColor(color));

		// Each flag in m enables a field only when it equals "true", ignoring case. For example,
		// first_name "TRUE" with last_name "false" shows the first name alone.
		if (m.first_name.equalsIgnoreCase("true")
				&& m.last_name.equalsIgnoreCase("true")) {
			
			viewHolder.attendees_name.setText(attendee.first_name + " "
					+ attendee.last_name);
		} else if (m.first_name.equalsIgnoreCase("true")) {
			viewHolder.attendees_name.setText(attendee.first_name);
		} else if (m.last_name.equalsIgnoreCase("true")) {
			viewHolder.attendees_name.setText(attendee.last_name);
		} else {
			viewHolder.attendees_name.setText("");
		}
		if (m.company_name.equalsIgnoreCase("true"))
			viewHolder.attendees_company.setText(attendee.company_name);
		else
			viewHolder.attendees_company.setText("");
		// The hidden case empties the email text and removes the underline, so an empty email view
		// takes no visible space.
		if (m.email.equalsIgnoreCase("true")) {
			viewHolder.attendees_email.setVisibility(View.VISIBLE);
			viewHolder.emailUnderline.setVisibility(View.VISIBLE);
			viewHolder.attendees_email.setText(attendee.email);
		} else {
			viewHolder.attendees_email.setText("");
			viewHolder.emailUnderline.setVisibility(View.GONE);
		}

		// The icon follows the in-memory isFavorite flag, which performAction flips, so a row
		// re-bound after a tap keeps the new state.
		if (attendee.isFavorite)
			CommonData
					.initUiv(context)
					.displayImage(
							"drawable://" + R.drawable.bccm_all_icon_likefill,
							viewHolder.favorite, CommonData.noPlaceholder());
		else
			CommonData
					.initUiv(context)
					.displayImage(
							"drawable://" + R.drawable.bccm_all_icon_like,
							viewHolder.favorite, CommonData.noPlaceholder());


		// The heart appears only when favourites are enabled and the attendee is not the current
		// user. For example, user_id "42" hides it on the row whose attendee id is 42.
		if (isFav) {

			if (agendaList.get(position).attendee.id == Integer
					.parseInt(user_id)) {
				viewHolder.favorite.setVisibility(View.GONE);
			} else {
				viewHolder.favorite.setVisibility(View.VISIBLE);
			}
		} else {

			viewHolder.favorite.setVisibility(View.GONE);

		}
		return v;
	}

	/**
	 * Toggles the favourite. Unfavouriting relies on item.favDB holding the row saved earlier: it
	 * marks that row deleted "true" and saves it, instead of removing it.
	 */
	private void performAction(ImageView v, AttendeesItem item) {
		if (item.attendee.isFavorite) {
			item.favDB.deleted = "true";
			item.favDB.save();
			item.attendee.isFavorite = false;
			CommonData.initUiv(context).displayImage(
					"drawable://" + R.drawable.bccm_all_icon_like, v,
					CommonData.noPlaceholder());
			// An alarm reset failure is only printed, so the favourite change still stands.
			try {
				AlarmManagerBroadcastReceiver.resetAlarm(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("remove to favorite", "invitee");
		} else {
			saveFavorite(v, item);
		}
	}

	/**
	 * Saves a pending favorite and keeps the saved row in item.favDB for a later unfavorite.
	 */
	private void saveFavorite(ImageView v, AttendeesItem item) {
		// Creates a new row for this user with the kind "Invitee", the attendee id as text and the
		// event, plus the values "Pending" and "false".
		UserFavoritesDB db = new UserFavoritesDB(user_id, "Invitee", item.attendee.id
				+ "", event_id, "Pending", "false");
		db.save();
		item.favDB = db;
		item.attendee.isFavorite = true;
		CommonData.initUiv(context).displayImage(
				"drawable://" + R.drawable.bccm_all_icon_likefill, v,
				CommonData.noPlaceholder());
		// The points toast appears only in leaderboard mode.
		if (isLeaderBoard)
			Toast.makeText(context, "You earned 5 points", Toast.LENGTH_SHORT)
					.show();
		Log.e("added to favorite", "invitee");
		try {
			AlarmManagerBroadcastReceiver.resetAlarm(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks each child view up once per inflated row, so later binds skip findViewById.
	 */
	class AttendeesViewHolder {
		View emailUnderline;
		ImageView favorite;
		TextView attendees_name, attendees_company, attendees_email;

		AttendeesViewHolder(View base) {
			emailUnderline = (View) base.findViewById(R.id.emailUnderline);
			favorite = (ImageView) base.findViewById(R.id.favorite);
			attendees_name = (TextView) base.findViewById(R.id.attendees_name);
			attendees_company = (TextView) base
					.findViewById(R.id.attendees_company);
			attendees_email = (TextView) base.findViewById(R.id.attendees_email);
		}
	}
}
