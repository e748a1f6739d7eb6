/*
 * Routes clicks on a health service item's action buttons to the action listener: the in-person
 * button calls onInPersonAction, the video button calls onVideoAction, and any other button id is
 * ignored. Nothing happens while no listener is set.
 */
package com.dranetor.consumer.adapter;

import androidx.annotation.NonNull;

import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.vijayadiagnostic.app.R;

public class BaseHealthServiceAdapter extends BaseServiceAdapter {

    @Override
    public void onActionClick(@NonNull HealthServiceResponse serviceItem, int buttonId) {
        switch (buttonId) {
            case R.id.button_in_person:
                if (getActionListener() != null) {
                    getActionListener().onInPersonAction(serviceItem);
                }
                break;
            case R.id.button_video:
                if (getActionListener() != null) {
                    getActionListener().onVideoAction(serviceItem);
                }
                break;
            default:
                //ignore this click
        }
    }
}
