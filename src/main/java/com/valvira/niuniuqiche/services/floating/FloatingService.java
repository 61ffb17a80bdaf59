/*
 * Runs a service that owns one floating log overlay, sends each log event posted on the event bus
 * into it, and toggles the overlay's visibility on each start request. It registers with the event
 * bus in onCreate and unregisters in onDestroy. Between those two points, the text of every
 * NNLogEvent reaches FloatingView.refreshLogView. Binding is not supported, so the service is only
 * driven by start requests.
 */
package com.valvira.niuniuqiche.services.floating;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valvira.niuniuqiche.utils.NNEventType;

import io.rong.eventbus.EventBus;

public class FloatingService extends Service {

    private FloatingView mFloatingView;

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with the unregister in onDestroy; events posted before this point are not
        // delivered to this service.
        EventBus.getDefault().register(this);

        mFloatingView = new FloatingView(this);
    }

    /**
     * Found by the event bus through the onEvent naming convention, with the event type chosen by
     * the parameter.
     */
    public void onEvent(NNEventType.NNLogEvent event) {
        String log = event.getLog();
        if (mFloatingView != null) {
            mFloatingView.refreshLogView(log);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public boolean isShowing() {
        if (mFloatingView != null) {
            return mFloatingView.isShowing();
        }
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which the system may deliver when it restarts the service, leaves
        // visibility unchanged; any other start request flips between show and hide.
        if (intent != null) {
            if (isShowing()) {
                mFloatingView.hide();
            } else {
                mFloatingView.show();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Checked first because hide removes the view from the window manager, which needs the
        // view to be attached.
        if (isShowing()) {
            mFloatingView.hide();
        }
    }
}
