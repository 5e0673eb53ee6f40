/*
 * Shows the venue screen for an event by reading theme and event rows from the local database,
 * keyed by ids from the host activity's intent, and using them to style the background, logo and
 * emergency-exit icon. The venue string is shown as text and then sent to a Retrofit geocoding API
 * so a marker can be placed on a Google map. Map setup only starts when a connection is present
 * and, from Android M on, after the location permission path. The chain runs showData, then
 * requestLocationPermission or initMap, then getMapAsync, onMapReady and getLocationFromAddress,
 * and the marker is finally placed in the Retrofit success callback. Buttons open the Uber app or
 * its store page, or replace this fragment with EmergencyExitFragment, and each view creation
 * saves a page-view analytics row.
 */
package com.quarafen.C4IOconclave.BCCMEvent;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quarafen.C4IOconclave.APIModel.MapResult;
import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.SessionManager;
import com.quarafen.C4IOconclave.CommonUse.Utils.CommonData;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.DataBase.AnalyticDB;
import com.quarafen.C4IOconclave.DataBase.EmergencyExitsDB;
import com.quarafen.C4IOconclave.DataBase.EventsDB;
import com.quarafen.C4IOconclave.DataBase.ThemesDB;
import com.quarafen.C4IOconclave.R;
import com.quarafen.C4IOconclave.RetrofitAPI.API;
import com.quarafen.C4IOconclave.generic.BaseFragment;

import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Implements OnMapReadyCallback so initMap can pass this fragment to getMapAsync and receive the
 * GoogleMap in onMapReady.
 */
public class VenueBCCMFragment extends BaseFragment implements OnMapReadyCallback {
    /**
     * Read from the intent extra "EventsDB Id" and used as the p_id key for events and the
     * event_id key for exits and analytics.
     */
    String event_id;
    private MapFragment mapView;
    TextView venue_address, venue_text;
    ImageView uber, exit;
    GoogleMap map;
    /**
     * Written only by the geocoding success callback, from the first result's location.
     */
    double latitude, longitude;
    /**
     * Kept so initMap, which may run later from onRequestPermissionsResult, can still pass the
     * original state to mapView.onCreate.
     */
    Bundle _savedInstanceState;
    String venueName, locationName;
    SessionManager sessionManager;
    View vName;
    String venue;
    ThemesDB t;
    ProgressBarCircle progress;
    private API api;
    RestAdapter restAdapter;
    /**
     * status and p1 are written by the Retrofit callbacks and read back in getLocationFromAddress.
     */
    boolean status = false;
    LatLng p1 = null;
    InternetConnectionDetector icd;
    String theme_id;
    /**
     * Request code sent with requestPermissions and matched in onRequestPermissionsResult.
     */
    final int PERMISSION_REQUEST_LOCATION = 101;
    Button homeButton;
    boolean isHomePage;

    /**
     * No arguments are set here, but onCreateView reads "title" from getArguments(), so callers
     * must attach a Bundle before the fragment is shown.
     */
    public static VenueBCCMFragment newInstance() {
        VenueBCCMFragment fragment = new VenueBCCMFragment();

        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_venue_bccm, null, false);
        super.onCreateView(inflater, null, savedInstanceState);
        Intent intent = getActivity().getIntent();
        sessionManager = new SessionManager(getActivity());
        // A new RestAdapter is built on every view creation against the map_url endpoint; FULL log
        // level logs request and response headers and bodies.
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(getResources().getString(R.string.map_url))
                .setClient(new OkClient())
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();

        api = restAdapter.create(API.class);
        event_id = intent.getStringExtra("EventsDB Id");
        SimpleDraweeView bg = (SimpleDraweeView) v
                .findViewById(R.id.bg);
        venue_address = (TextView) v.findViewById(R.id.venue_address);
        venue_text = (TextView) v.findViewById(R.id.venue_text);
        homeButton = (Button) v.findViewById(R.id.homeButton);
        progress = (ProgressBarCircle) v.findViewById(R.id.progress);
        icd = new InternetConnectionDetector(getActivity());
        theme_id = intent.getStringExtra("Theme Id");

        uber = (ImageView) v.findViewById(R.id.uber);
        exit = (ImageView) v.findViewById(R.id.exit);

        // At least one theme row must match theme_id, because get(0) on an empty list throws.
        List<ThemesDB> lis = ThemesDB.find(ThemesDB.class, "theme_id=?", theme_id);
        Log.e("Theme Size::", lis.size() + "");
        t = lis.get(0);

        List<EmergencyExitsDB> listEmerg = EmergencyExitsDB.find(EmergencyExitsDB.class, "event_id=?", event_id);
        Log.e("Theme Size::", lis.size() + "");
        // With no exit rows the icon is hidden with INVISIBLE, which keeps its layout space; an
        // empty icon_url falls back to a fixed drawable URI, and any other value is resolved as a
        // file under the session path.
        if (listEmerg.size() > 0) {
            if (listEmerg.get(0).icon_url.isEmpty()) {
                CommonData.initUiv(getActivity()).displayImage("drawable://2131230886", exit, CommonData.noPlaceholder());
            } else {
                CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + listEmerg.get(0).icon_url), exit, CommonData.noPlaceholder());

            }
        } else {
            exit.setVisibility(View.INVISIBLE);
        }

        Bundle b = getArguments();
        String title = b.getString("title");
        venue_text.setText(title);
        // getBoolean returns false when the key is absent, so a missing flag hides the home
        // button.
        try {
            isHomePage = b.getBoolean("isHomePage");
        } catch (Exception e) {
            isHomePage = false;
        }
        if (isHomePage) {
            homeButton.setVisibility(View.VISIBLE);
        } else {
            homeButton.setVisibility(View.GONE);
        }
        // The same options-screen hook is attached to both the home button and the logo further
        // down.
        BCCMEventActivity.showOptionsScreen(homeButton, getFragmentManager());


        // Color.parseColor throws IllegalArgumentException if the stored theme colour cannot be
        // parsed.
        venue_text.setTextColor(Color.parseColor(t.content_font_color));
        // A non-empty skin image is loaded from local storage; otherwise the theme's background
        // colour is used.
        if (!(t.skin_image.equals(""))) {
            bg.setImageURI(Uri.parse("file://" + sessionManager.getPATH() + t.skin_image));
        } else {
            bg.setBackgroundColor(Color.parseColor(t.background_color));
        }
        ImageView logo = (ImageView) v.findViewById(R.id.logo);
        // Same precondition as the theme lookup: an event row with this p_id must exist.
        List<EventsDB> lis1 = EventsDB.find(EventsDB.class, "p_id=?", event_id);
        EventsDB eventsDB = lis1.get(0);
        if (!eventsDB.inside_logo_url.equals("")) {
            CommonData.initUiv(getActivity()).displayImage("file://" + Uri.parse(sessionManager.getPATH() + eventsDB.inside_logo_url), logo, CommonData.noPlaceholder());
        } else {
            CommonData.initUiv(getActivity()).displayImage("drawable://2131230886", logo, CommonData.noPlaceholder());

        }
        BCCMEventActivity.showOptionsScreen(logo, getFragmentManager());


        // This must run after icd is assigned above, because showData checks connectivity through
        // it.
        showData(savedInstanceState, v);


        // A new analytics row is saved on every view creation, so recreating the view records
        // another page view.
        AnalyticDB analyticDB = new AnalyticDB("Venue", "", "page view", sessionManager.getUserId(), event_id, "Android");
        analyticDB.save();


        uber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches Uber when the package is installed; otherwise opens the market URI, and
                // if no activity handles market links, the web store page.
                boolean installed = appInstalledOrNot("com.ubercab");
                if (installed) {
                    Intent LaunchIntent = getActivity().getPackageManager()
                            .getLaunchIntentForPackage("com.ubercab");
                    startActivity(LaunchIntent);

                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ubercab")));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ubercab")));
                    }
                }
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps only show a warning. Online taps cast the host to
                // BCCMEventActivity, clear its gotoBack flag, and replace fragmentLayout with
                // EmergencyExitFragment carrying event_id and theme_id. The transaction is added
                // to the back stack as "EmergencyExit" so Back returns here.
                if (icd.isConnectingToInternet()) {
                    ((BCCMEventActivity) getActivity()).gotoBack = false;
                    Fragment fragment = new EmergencyExitFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("event_id", event_id);
                    bundle.putString("theme_id", theme_id);
                    fragment.setArguments(bundle);
                    FragmentManager fragmentManager = getActivity().getFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    ft.replace(R.id.fragmentLayout, fragment).addToBackStack("EmergencyExit").commit();
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.no_internet_connection))
                            .setContentText(getResources().getString(R.string.internet_message))
                            .show();
                }
            }
        });


        return v;
    }

    /**
     * Also keeps the saved state and root view for the map setup that may happen later. The
     * event's venues string is used both as the geocoding query and as the marker title.
     */
    private void showData(Bundle savedInstanceState, View v) {
        List<EventsDB> listEvents = EventsDB.find(EventsDB.class, "p_id=?", event_id);
        EventsDB event = listEvents.get(0);
        String Place = event.venues;
        venue = event.venues;
        venue_address.setText(Place);
        _savedInstanceState = savedInstanceState;
        vName = v;
        venueName = venue;
        locationName = Place;

        // Without a connection the map is never initialised and mapView stays null. The lifecycle
        // methods below call into it inside try blocks, so the resulting exception is only
        // printed.
        if (icd.isConnectingToInternet()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestLocationPermission();
            } else {
                initMap();
            }
        } else {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getResources().getString(R.string.no_internet_connection))
                    .setContentText(getResources().getString(R.string.internet_message))
                    .show();
        }
    }

    /**
     * Shows the progress indicator and queues an asynchronous geocode request for the address.
     * Marker placement happens inside success. Retrofit delivers that callback later on the main
     * thread, so the status check after the call sees the value left by earlier requests, not by
     * this one. onMapReady ignores the returned value.
     */
    public LatLng getLocationFromAddress(Context context, String strAddress) {
        progress.setVisibility(View.VISIBLE);
        Log.e("Address b4 api", "--" + strAddress);
        Log.e("Address b4 api", "--" + venueName);
        api.getLocation(strAddress, new Object(), new Callback<MapResult>() {
            @Override
            public void success(MapResult mapResult, Response response) {
                // The status is compared case-insensitively; any status other than OK, or an empty
                // result list, clears status and places no marker.
                if (mapResult.status.equalsIgnoreCase("OK")) {
                    Log.e("Address b4 api", "--" + mapResult.status);
                    if (mapResult.results.isEmpty()) {
                        status = false;
                    } else {
                        status = true;
                        // Only the first result is used, even when the service returns several
                        // matches.
                        p1 = new LatLng(mapResult.results.get(0).geometry.location.lat, mapResult.results.get(0).geometry.location.lng);
                        latitude = mapResult.results.get(0).geometry.location.lat;
                        longitude = mapResult.results.get(0).geometry.location.lng;

                        Log.e("LAT--", latitude + "");
                        Log.e("LONG--", longitude + "");

                        try {
                            // Initializer failures are printed and not rethrown, so the marker and
                            // camera steps still run.
                            MapsInitializer.initialize(getActivity().getApplicationContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Placing GoogleMap marker on target location
                        MarkerOptions marker = new MarkerOptions().position(new LatLng(latitude, longitude)).title(venueName);
                        map.addMarker(marker);
                        // Centres on the venue at zoom level 15 with an animated move, not an
                        // instant jump.
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15);
                        map.animateCamera(cameraUpdate);
                    }
                } else {
                    status = false;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Failures only clear status and print the error; the user sees no message for
                // them.
                error.printStackTrace();
                status = false;
            }
        });
        if (status) {
            progress.setVisibility(View.GONE);
            return p1;
        }
        progress.setVisibility(View.GONE);
        return null;
    }

    @Override
    public void onResume() {
        // From Android M on, the call is forwarded to the map only once location permission is
        // granted. Exceptions, such as a null mapView when initMap never ran, are caught and
        // printed.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mapView.onResume();
                }
            } else {
                mapView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same permission-guarded call on mapView as onResume, made after
        // super.onDestroy, with failures printed.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mapView.onResume();
                }
            } else {
                mapView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Follows the same guarded pattern as onResume and onDestroy, with exceptions printed.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mapView.onResume();
                }
            } else {
                mapView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether the package is installed by asking PackageManager for its info;
     * NameNotFoundException means not installed.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Runs once getMapAsync delivers the map. setMyLocationEnabled requires location permission,
     * which the permission path before initMap is there to obtain. It then geocodes locationName,
     * which showData set before initMap could run.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // The map is only usable once it is ready
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.setMyLocationEnabled(true);
        getLocationFromAddress(getActivity(), locationName);
    }

    /**
     * Finds the MapFragment by id through the child fragment manager, registers this fragment for
     * the async map, and forwards the stored saved state to it.
     */
    private void initMap() {
        mapView = ((MapFragment) getChildFragmentManager().findFragmentById(R.id.mapview));
        getChildFragmentManager();
        mapView.getMapAsync(this);
        mapView.onCreate(_savedInstanceState);
    }

    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When CommonData.checkPermission returns true, the permission dialog is requested and
            // initMap waits for the result; otherwise the map is set up at once.
            if (CommonData.checkPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_LOCATION);
            } else {
                initMap();
            }
        } else {
            initMap();
        }
    }

    /**
     * Only the location request code is handled, and other codes are ignored. A grant at index 0
     * starts the map; an empty result array, as when the request is cancelled, or a denial shows
     * the permission-denied dialog instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_LOCATION:
                Log.e("grantResults", grantResults.length + "");
                for (int i = 0; i < grantResults.length; i++) {
                    Log.e("grantResults 1", grantResults[i] + "");
                }
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initMap();
                } else {
                    CommonData.showPermissionDeniedDialog(getActivity(), getResources().getString(R.string.locationPermissionDenied));
                }
                break;
        }
    }

}
