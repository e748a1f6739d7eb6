/*
 * Shows one titled location on an embedded map at a fixed zoom. Callers build the fragment through
 * FACTORY.newInstance, which stores the location and title in fields. onCreateView then inflates
 * the layout, takes the MapView through its lifecycle and requests the map asynchronously. When
 * the map arrives, onMapReady keeps it and calls updateMarker, which adds the marker and moves the
 * camera. onResume, onPause and onDestroyView pass the lifecycle on to the MapView, and
 * onDestroyView drops both map references.
 */
package com.dranetor.consumer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.vijayadiagnostic.app.R;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LocationMapFragment extends BaseFragment implements OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener {
    private GoogleMap googleMap;
    private MapView mapView;
    private LatLng selectedLocation;
    private String selectedTitle;
    /**
     * Keyed view cache; this fragment only clears it, through clearViewCache at the end of
     * onDestroyView.
     */
    public Map<Integer, View> viewCache156 = new LinkedHashMap<>();

    /**
     * The private constructor means FACTORY is the only instance the shown code creates; it holds
     * no state, so newInstance behaves the same for every caller.
     */
    public static final class Factory {
        private Factory() {
        }

        /**
         * Location and title go into plain fields rather than an arguments Bundle, so they exist
         * only on this instance; a null location makes updateMarker do nothing, and a null title
         * gives an untitled marker.
         */
        public final LocationMapFragment newInstance(LatLng location, String title) {
            LocationMapFragment fragment = new LocationMapFragment();
            setSelectedLocation(fragment, location);
            LocationMapFragment.setSelectedTitle(fragment, title);
            return fragment;
        }
    }

    public static final Factory FACTORY = new Factory();

    /**
     * Runs only when both a location and a map exist; with no location it does nothing. Example: a
     * location of 17.4, 78.5 gives a titled marker there with its info window open, and the camera
     * jumps without animation to zoom 12 over the same point.
     */
    private final void updateMarker() {
        Marker marker;
        LatLng location = selectedLocation;
        if (location != null) {
            GoogleMap map = googleMap;
            GoogleMap cameraMap = null;
            if (map == null) {
                marker = null;
            } else {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(location.latitude, location.longitude));
                markerOptions.title(selectedTitle);
                marker = map.addMarker(markerOptions);
            }
            if (marker != null) {
                marker.showInfoWindow();
            }
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(new LatLng(location.latitude, location.longitude));
            builder.zoom(12.0f);
            CameraPosition position = builder.build();
            cameraMap = googleMap;
            if (cameraMap != null) {
                cameraMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
            }
        }
    }

    /**
     * Keeps the map for updateMarker and registers this fragment for marker clicks before the
     * marker is placed, so the listener is already in place for it.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        if (map != null) {
            map.setOnMarkerClickListener(this);
        }
        updateMarker();
    }

    @Override
    public void clearViewCache() {
        viewCache156.clear();
    }

    /**
     * Returning false leaves the map's default marker-click handling in effect, which centres the
     * camera on the marker and shows its info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maps, container, false);
        try {
            // Initialization failures are printed and ignored so the view still inflates; a
            // detached fragment passes a null context.
            MapsInitializer.initialize(getActivity() == null ? null : getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mapView = view.findViewById(R.id.mapView);
        if (mapView != null) {
            // The MapView must receive onCreate with the saved state before use; onResume is
            // called straight away, and getMapAsync later calls back onMapReady on this fragment.
            mapView.onCreate(savedInstanceState);
            mapView.onResume();
            mapView.getMapAsync(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        googleMap = null;
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Factory uses these static setters to write the private fields of a given instance; each
     * replaces any earlier value and does not refresh a marker that is already placed.
     */
    public static final void setSelectedLocation(LocationMapFragment fragment, LatLng location) {
        fragment.selectedLocation = location;
    }

    public static final void setSelectedTitle(LocationMapFragment fragment, String title) {
        fragment.selectedTitle = title;
    }

}
