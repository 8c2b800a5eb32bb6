/*
 * Stand-in for the GCM library's GCMBaseIntentService, not a push service: the app's registration
 * callback, which GCMRegistrar finds as <package>.GCMIntentService.
 */
package com.google.android.gcm;

import android.content.Context;

/**
 * Unlike the library class, it is no IntentService.
 */
public abstract class GCMBaseIntentService {

    protected abstract void onRegistered(Context context, String registrationId);
}
