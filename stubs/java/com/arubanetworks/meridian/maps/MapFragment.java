/*
 * Stand-in for the Meridian indoor-maps SDK, which no registry serves. It holds just the members
 * the app calls; the SDK's map renderer and location service are not rebuilt.
 */
package com.arubanetworks.meridian.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arubanetworks.meridian.editor.EditorKey;
import com.arubanetworks.meridian.editor.Placemark;
import com.arubanetworks.meridian.maps.directions.DirectionsDestination;
import com.arubanetworks.meridian.maps.directions.DirectionsSource;

import java.io.IOException;
import java.util.List;

/**
 * Shows a map, or a route from a source to a destination. Once its view is made it loads the
 * map's placemarks and reports the map as loaded to its listener.
 */
public class MapFragment extends Fragment {

    private EditorKey mapKey;
    private EditorKey appKey;
    private DirectionsSource source;
    private DirectionsDestination destination;
    private MapOptions mapOptions = MapOptions.getDefaultOptions();
    private MapView.MapEventListener mapEventListener;
    private MapView mapView;

    public MapOptions getMapOptions() {
        return mapOptions;
    }

    public void setMapOptions(MapOptions mapOptions) {
        this.mapOptions = mapOptions;
    }

    public void setMapEventListener(MapView.MapEventListener listener) {
        this.mapEventListener = listener;
    }

    public MapView getMapView() {
        return mapView;
    }

    public EditorKey getMapKey() {
        return mapKey;
    }

    public void startDirections(DirectionsDestination destination) {
        this.destination = destination;
        showTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext());
        mapView.setTextSize(mapOptions.getTextSize());
        showTitle();
        return mapView;
    }

    /**
     * Loads the map's placemarks from the editor off the main thread, then reports the map as
     * loaded (or failed) to its listener; a route has no map of its own to load.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mapEventListener != null) {
            mapEventListener.onMapLoadStart();
        }
        if (mapKey == null) {
            loaded(null, null);
            return;
        }
        final EditorKey key = mapKey;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<Placemark> placemarks = Placemark.load(key);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            loaded(placemarks, null);
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            loaded(null, e);
                        }
                    });
                }
            }
        }, "meridian-map").start();
    }

    private void loaded(List<Placemark> placemarks, Throwable failure) {
        if (placemarks != null && mapView != null) {
            mapView.getPlacemarks().addAll(placemarks);
        }
        if (mapEventListener == null) {
            return;
        }
        if (failure != null) {
            mapEventListener.onMapLoadFail(failure);
        } else {
            if (placemarks != null) {
                mapEventListener.onPlacemarksLoadFinish();
            }
            mapEventListener.onMapLoadFinish();
        }
    }

    private void showTitle() {
        if (mapView == null) {
            return;
        }
        String title = mapKey != null ? "Map " + mapKey : "Route";
        if (source != null) {
            title += " from " + source.getKey();
        }
        if (destination != null) {
            title += " to " + destination.getKey();
        }
        mapView.setText(title);
    }

    /** Builds a map fragment for a map, or for a route within an app. */
    public static class Builder {

        private final MapFragment fragment = new MapFragment();

        public Builder setMapKey(EditorKey mapKey) {
            fragment.mapKey = mapKey;
            return this;
        }

        public Builder setAppKey(EditorKey appKey) {
            fragment.appKey = appKey;
            return this;
        }

        public Builder setSource(DirectionsSource source) {
            fragment.source = source;
            return this;
        }

        public Builder setDestination(DirectionsDestination destination) {
            fragment.destination = destination;
            return this;
        }

        public Builder setMapOptions(MapOptions mapOptions) {
            fragment.mapOptions = mapOptions;
            return this;
        }

        public MapFragment build() {
            return fragment;
        }
    }
}
