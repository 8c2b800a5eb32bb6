/*
 * Stand-in for HoloEverywhere's ProgressBar: the platform widget.
 */
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ProgressBar extends android.widget.ProgressBar {

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
