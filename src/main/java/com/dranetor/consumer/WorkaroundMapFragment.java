/*
 * Wraps the map view returned by SupportMapFragment in a FrameLayout whose dispatchTouchEvent sees
 * every touch before the map does. It calls the listener on press and on release, then passes the
 * event on unchanged.
 */
package com.dranetor.consumer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment that reports every touch on the map to a listener, so a scrolling parent can stop
 * taking over the gestures meant for the map.
 */
public class WorkaroundMapFragment extends SupportMapFragment {

    /**
     * Optional; with no listener set, the wrapper only forwards events.
     */
    private TouchCallback listener;

    public interface TouchCallback {
        void onTouch();
    }

    public final void setListener(TouchCallback listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        // The wrapper is built with the host activity as its context, so the fragment must be
        // attached when the view is created.
        TouchableWrapper wrapper = new TouchableWrapper(getActivity());
        wrapper.addView(mapView);
        return wrapper;
    }

    private final class TouchableWrapper extends FrameLayout {

        TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            int action = event.getAction();
            // Only down and up are reported, not moves, so the listener fires twice per tap or
            // drag rather than on every move event.
            if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && listener != null) {
                listener.onTouch();
            }
            // Returning the super result leaves the map's own gesture handling unchanged.
            return super.dispatchTouchEvent(event);
        }
    }
}
