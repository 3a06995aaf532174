// Stand-in for the Getui push SDK (not served): a local push client with no push server. It hands
// out a client id (made once, then kept in preferences) and delivers it and each pass-through
// payload to the registered GTIntentService subclass by starting that service, as the push
// service does.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "getui_push";
    private static final String KEY_CLIENT_ID = "clientid";
    private static final PushManager instance = new PushManager();

    private Class<? extends GTIntentService> intentServiceClass;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    /**
     * Makes the client id on first use and tells the registered intent service.
     */
    public synchronized void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getString(KEY_CLIENT_ID, null) == null) {
            prefs.edit().putString(KEY_CLIENT_ID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
        deliverClientId(context);
    }

    /**
     * Also starts the app's own push service, which hosts the push connection.
     */
    public void initialize(Context context, Class<?> userServiceClass) {
        initialize(context);
        if (userServiceClass != null) {
            context.startService(new Intent(context, userServiceClass));
        }
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> userIntentServiceClass) {
        intentServiceClass = userIntentServiceClass;
        deliverClientId(context);
    }

    /**
     * Push is on from the start and nothing turns it off, so there is nothing to switch.
     */
    public void turnOnPush(Context context) {
    }

    /**
     * The client id, or null before the first initialize().
     */
    public String getClientid(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CLIENT_ID, null);
    }

    /**
     * Delivers a pass-through payload to the registered intent service, as the push service does
     * when a message for this client arrives. False when no intent service is registered.
     */
    public synchronized boolean deliverPayload(Context context, byte[] payload) {
        if (intentServiceClass == null) {
            return false;
        }
        Intent intent = new Intent(context, intentServiceClass);
        intent.setAction(GTIntentService.ACTION_TRANSMIT);
        intent.putExtra(GTIntentService.EXTRA_PAYLOAD, payload);
        context.startService(intent);
        return true;
    }

    private void deliverClientId(Context context) {
        String clientId = getClientid(context);
        if (intentServiceClass == null || clientId == null) {
            return;
        }
        Intent intent = new Intent(context, intentServiceClass);
        intent.setAction(GTIntentService.ACTION_CLIENT_ID);
        intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId);
        context.startService(intent);
    }
}
