/*
 * Shows an indoor map for an event and routes toward a named place on it. onCreate reads the event
 * id and place name from the launching Intent, looks up the map and app ids stored for that event,
 * and proceed builds the map fragment. Once the map loads, the placemark named like the place
 * becomes the destination and directions start once. showRoute draws a route only after
 * onActivityResult has set source from a search result.
 */
package com.quarafen.C4IOconclave.BCCMEvent.Meridian;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.widget.Toast;

import com.arubanetworks.meridian.editor.EditorKey;
import com.arubanetworks.meridian.editor.Placemark;
import com.arubanetworks.meridian.location.LocationRequest;
import com.arubanetworks.meridian.location.MeridianLocation;
import com.arubanetworks.meridian.location.MeridianOrientation;
import com.arubanetworks.meridian.maps.MapFragment;
import com.arubanetworks.meridian.maps.MapOptions;
import com.arubanetworks.meridian.maps.MapView;
import com.arubanetworks.meridian.maps.directions.Directions;
import com.arubanetworks.meridian.maps.directions.DirectionsDestination;
import com.arubanetworks.meridian.maps.directions.DirectionsSource;
import com.arubanetworks.meridian.search.DirectionsStartSearchResult;
import com.arubanetworks.meridian.search.Search;
import com.arubanetworks.meridian.search.SearchFragment;
import com.arubanetworks.meridian.search.SearchResponse;
import com.arubanetworks.meridian.search.SearchResult;
import com.quarafen.C4IOconclave.DataBase.MeridianMapDB;
import com.quarafen.C4IOconclave.R;

import java.util.List;

public class MainActivity extends AppCompatActivity implements SearchView.OnQueryTextListener,
	                                                              SearchFragment.OnSearchResultSelectedListener,
	                                                              Search.SearchListener {

	/**
	 * Route start; set only in onActivityResult, so showRoute does nothing before then.
	 */
	Placemark source = null;
	EditorKey MAP_KEY,APP_KEY;
	/**
	 * Destination placemark, set when the loaded map has a placemark whose name equals location.
	 */
	Placemark dest = null;
	private Directions.Builder directionsBuilder;
	private boolean search = true;
	private String eventId,location;
	/**
	 * Lets startDirections run only once. If the load callback fires again, dest is still updated
	 * but directions are not restarted.
	 */
	private boolean autosearch = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainactivity);
		Intent i = getIntent();
		if (i != null){
			eventId = i.hasExtra("EVENTID") ? i.getStringExtra("EVENTID") : null;
			location = i.hasExtra("LOCATION") ? i.getStringExtra("LOCATION") : null;
		}
		// Both extras are required. If either is missing, no row matches, or the row lacks a map
		// or app id, the same "Location not found." Toast is shown and no map is loaded.
		if (eventId != null && location != null){
			String mapId = null,appId = null;
			List<MeridianMapDB> mapDb = MeridianMapDB.find(MeridianMapDB.class,"eventid=?",eventId);
			if (mapDb != null && !mapDb.isEmpty()){
				for ( MeridianMapDB d:mapDb){
					// Takes the first row whose eventid equals the event id exactly, then stops
					// looking.
					if (d.eventid.equals(eventId)){
						mapId =d.mapid;
						appId = d.appid;
						break;
					}
				}
				if (mapId != null && appId != null){
					proceed(appId,mapId);
				}else {
					Toast.makeText(this,"Location not found.", Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(this,"Location not found.", Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(this,"Location not found.", Toast.LENGTH_SHORT).show();
		}
	}

	private void proceed(String appId,String mapId){
		Log.e("Meridian","Event id --------------> "+eventId+"\t\tLocation --------------> "+location+"\t\tMapId --------------> "+mapId);
		APP_KEY = EditorKey.forApp(appId);
		// The map key is scoped to the app key, so APP_KEY is built first; it is also reused for
		// location requests and showRoute.
		MAP_KEY = EditorKey.forMap(mapId, APP_KEY);
		MapFragment.Builder builder = new MapFragment.Builder()
				                              .setMapKey(MAP_KEY);
		MapOptions mapOptions = MapOptions.getDefaultOptions();
		mapOptions.HIDE_OVERVIEW_BUTTON = true;
		builder.setMapOptions(mapOptions);
		final MapFragment mapFragment = builder.build();
		mapFragment.setMapEventListener(new MapView.MapEventListener() {
			@Override
			public void onMapLoadStart() {

			}

			@Override
			public void onMapLoadFinish() {
				try {
					Log.e("Map loaded--","Yes");
					if (mapFragment.getMapView().getPlacemarks() != null)
						Log.e("placemarksName",""+mapFragment.getMapView().getPlacemarks().size());
					for (Placemark placemark:mapFragment.getMapView().getPlacemarks()){
						Log.e("placemarksName--",placemark.getName()+"\t\tType--"+placemark.getType()+"\t\tType Name--"+placemark.getTypeName());
						// Names are compared with equals, so case and spacing must match exactly;
						// the first matching placemark wins.
						if (location.equals(placemark.getName())){
							dest = placemark;
							if (autosearch) {
								autosearch = false;
								mapFragment.startDirections(DirectionsDestination.forPlacemarkKey(dest.getKey()));
							}
							break;
						}
					}
					// Called even when nothing matched; it has no effect unless both dest and
					// source are set.
					showRoute();
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onMapLoadFail(Throwable ex) {

			}

			@Override
			public void onMapRenderFinish() {

			}

			@Override
			public void onMapTransformChange(Matrix transform) {

			}

			@Override
			public void onLocationUpdated(MeridianLocation location) {

			}

			@Override
			public void onOrientationUpdated(MeridianOrientation orientation) {

			}

			@Override
			public void onPlacemarksLoadFinish() {

			}

			@Override
			public boolean onLocationButtonClick() {
				// Centres on the known user location if there is one; otherwise it requests the
				// current location and centres when it arrives. Returning true marks the click as
				// handled.
				final MapView mapView = mapFragment.getMapView();
				MeridianLocation location = mapView.getUserLocation();
				if (location != null) {
					mapView.updateForLocation(location);
				} else {
					LocationRequest.requestCurrentLocation(getApplicationContext(), APP_KEY, new LocationRequest.LocationRequestListener() {
						@Override
						public void onResult(MeridianLocation location) {
							mapView.updateForLocation(location);
						}

						@Override
						public void onError(LocationRequest.ErrorType errorType) {

						}
					});
				}
				return true;
			}
		});
		Fragment fragment = mapFragment;
		// replace swaps out whatever is in container, so only the latest map built by proceed is
		// shown there.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}

	private void showRoute(){
		if (dest != null && source != null) {
			// Builds a second map fragment for the source-to-destination route and adds it over
			// the whole content area, on top of the map in container rather than replacing it.
			MapFragment mapFragment = new MapFragment.Builder()
					                          .setAppKey(APP_KEY)
					                          .setSource(DirectionsSource.forPlacemarkKey(source.getKey()))
					                          .setDestination(DirectionsDestination.forPlacemarkKey(dest.getKey()))
					                          .build();

			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, mapFragment)
					.commit();
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	@Override
	public void onSearchResultSelected(DirectionsStartSearchResult result) {
		Toast.makeText(this,""+result.getPlacemark().getName(),Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSearchCanceled() {

	}

	@Override
	public void onSearchResult(SearchResponse response) {
		try {
			// Only the first result is shown. An empty list or a result of another type throws,
			// and the exception is caught and printed.
			Toast.makeText(this, "" + ((SearchResult) response.getResults().get(0)).getPlacemark().getName(),
					Toast.LENGTH_SHORT).show();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onSearchComplete() {

	}

	@Override
	public void onSearchError(Throwable ex) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 200 is expected to carry a DirectionsStartSearchResult under
		// "meridian.SearchResultKey", and its placemark becomes the route start. Null data or
		// another extra type is caught and printed.
		if (requestCode == 200) {
			try {
				DirectionsStartSearchResult dest = (DirectionsStartSearchResult) data.getSerializableExtra("meridian.SearchResultKey");
				source = dest.getPlacemark();
				showRoute();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
}
