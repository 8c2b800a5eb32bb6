/*
 * Stand-in for HoloEverywhere's Toast: the platform toast, with the makeText forms the app calls.
 */
package org.holoeverywhere.widget;

import android.content.Context;

public class Toast extends android.widget.Toast {

    public Toast(Context context) {
        super(context);
    }

    public static android.widget.Toast makeText_2(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    public static android.widget.Toast makeText_3(Context context, int resId, int duration) {
        return makeText(context, resId, duration);
    }
}
