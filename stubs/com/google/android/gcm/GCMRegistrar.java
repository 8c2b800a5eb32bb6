/*
 * Stand-in for the GCM library's GCMRegistrar, not a push service: the registration id is made on
 * the device and kept in its preferences, and registering hands it to the app's
 * <package>.GCMIntentService at once.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String REGISTRATION_ID = "regId";
    private static final String ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getRegistrationId(Context context) {
        return preferences(context).getString(REGISTRATION_ID, "");
    }

    public static void register(Context context, String senderId) {
        // Makes the id locally and calls back at once; the library asks the GCM service and calls
        // back later.
        String registrationId = senderId + ":" + UUID.randomUUID();
        preferences(context).edit().putString(REGISTRATION_ID, registrationId).commit();
        try {
            GCMBaseIntentService service = (GCMBaseIntentService) Class.forName(context.getPackageName() + ".GCMIntentService")
                    .getDeclaredConstructor().newInstance();
            service.onRegistered(context, registrationId);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no GCMIntentService in " + context.getPackageName(), e);
        }
    }

    public static void unregister(Context context) {
        // Only clears the id; the library also unregisters with the service.
        preferences(context).edit().remove(REGISTRATION_ID).commit();
    }

    public static boolean isRegisteredOnServer(Context context) {
        return preferences(context).getBoolean(ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        preferences(context).edit().putBoolean(ON_SERVER, flag).commit();
    }
}
