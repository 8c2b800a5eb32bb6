/*
 * Stand-in for HoloEverywhere's ProgressDialog: the platform one.
 */
package org.holoeverywhere.app;

import android.content.Context;

public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
    }
}
