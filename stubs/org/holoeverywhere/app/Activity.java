/*
 * Stand-in for HoloEverywhere's Activity: a support FragmentActivity whose layout inflater is the
 * org.holoeverywhere.LayoutInflater, with the Addons annotation (add-ons are not loaded here).
 */
package org.holoeverywhere.app;

import android.support.v4.app.FragmentActivity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.holoeverywhere.LayoutInflater;

public class Activity extends FragmentActivity {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Addons {
        String[] value();
    }

    private LayoutInflater inflater;

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (inflater == null) {
                inflater = new LayoutInflater((android.view.LayoutInflater) super.getSystemService(name), this);
            }
            return inflater;
        }
        return super.getSystemService(name);
    }
}
