/*
 * Stand-in for the Facebook SDK's Session, not a sign-in service: the account is the stand-in
 * device's, set by the host (a test or the start command). Opening a session signs that account in
 * at once; none is opened while the device has no account.
 */
package com.facebook;

import android.content.Context;

import com.facebook.model.GraphUser;

public class Session {

    private static GraphUser deviceAccount;
    private static Session activeSession;

    private final GraphUser user;
    private boolean opened = true;

    private Session(GraphUser user) {
        this.user = user;
    }

    /** The host's side: the account that the stand-in device holds, or null for none. */
    public static void setDeviceAccount(GraphUser account) {
        deviceAccount = account;
    }

    public static Session openActiveSession(Context context) {
        activeSession = deviceAccount == null ? null : new Session(deviceAccount);
        return activeSession;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public GraphUser getUser() {
        return user;
    }

    public boolean isOpened() {
        return opened;
    }

    public void closeAndClearTokenInformation() {
        opened = false;
    }
}
