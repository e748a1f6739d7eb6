/*
 * Keeps a socket.io connection to the /phlebotomist namespace and passes one phlebotomist's
 * location updates to the app as local broadcasts. onCreate builds and connects the socket.
 * onStartCommand stores the id and subscribes, and the connect listener subscribes again on each
 * connect, so a reconnect restores the subscription. Connect errors and timeouts send a failure
 * broadcast and queue a retry two seconds later. onDestroy removes the listeners and disconnects.
 */
package com.dranetor.consumer.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.dranetor.consumer.HSApplication
import com.dranetor.consumer.config.ServerHosts

import io.socket.client.Manager
import io.socket.client.Socket
import io.socket.emitter.Emitter

import java.net.URI
import java.net.URISyntaxException

class LocationUpdateService : Service() {

    private var socket: Socket? = null
    /**
     * Zero until onStartCommand runs, so a connect that fires first subscribes with "0".
     */
    private var phlebotomistId: Long = 0
    private val handler: Handler = Handler()
    private var reconnectBlocked: Boolean = false

    private val connectListener = Emitter.Listener { os ->
        socket?.emit("subscribeToPhlebotomistLocationUpdate", phlebotomistId.toString())
    }

    /**
     * Error and timeout share this listener; the failure goes out as a global broadcast, not a
     * local one.
     */
    private val errorListener = Emitter.Listener { os ->
        val intent = Intent()
        intent.action = "com.dranetor.consumer.social.ACTION_CONNECTION"
        intent.putExtra("INTENT_KEY_CHAT_CONNECTION_SUCCESS", false)
        sendBroadcast(intent)
        scheduleReconnect()
    }

    private val locationListener = Emitter.Listener { os ->
        os?.let {
            if (it.isNotEmpty()) {
                val intent = Intent()
                intent.action = "INTENT_KEY_PHLEBO_TRACK"
                // Only the first argument is read, and the cast throws if it is not a String.
                val data = it[0] as String
                intent.putExtra("INTENT_KEY_PHLEBO_CURRENT_LOCATION_DETAILS", data)
                LocalBroadcastManager.getInstance(HSApplication.getInstance())
                    .sendBroadcast(intent)
            }
        }
    }

    override fun onBind(intent: Intent): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        try {
            // The host entry already holds its scheme.
            val url = ServerHosts.hostTable[6][3]
            socket = Manager(URI(url)).socket("/phlebotomist")
            socket?.on("connect", connectListener)
            socket?.on("connect_error", errorListener)
            socket?.on("connect_timeout", errorListener)
            socket?.on("onPhleboLocationChange", locationListener)
            socket?.connect()
        } catch (e: URISyntaxException) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        reconnectBlocked = false
        socket?.off("connect", connectListener)
        socket?.off("connect_error", errorListener)
        socket?.off("connect_timeout", errorListener)
        socket?.off("onPhleboLocationChange", locationListener)
        socket?.off()
        socket?.disconnect()
        socket = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A missing intent or extra gives 0; the emit does nothing if onCreate left the socket
        // null.
        phlebotomistId = intent?.getLongExtra("INTENT_KEY_PHLEBO_ID", 0) ?: 0
        socket?.emit("subscribeToPhlebotomistLocationUpdate", phlebotomistId.toString())
        // After a restart the last intent is delivered again, which restores the id.
        return START_REDELIVER_INTENT
    }

    // Retries the socket connection after a short delay.
    private fun scheduleReconnect() {
        if (reconnectBlocked) {
            return
        }
        val service = this
        // The retry reads the socket field when it runs, so it does nothing once onDestroy has
        // cleared it.
        handler.postDelayed({ service.socket?.connect() }, 2000L)
    }
}
