/*
 * Stand-in for HoloEverywhere's LayoutInflater (the served 1.4.2 apklib lacks what the app calls):
 * the platform inflater with the one-argument inflate. The org.holoeverywhere.widget views are
 * named by their full class names in the layouts.
 */
package org.holoeverywhere;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LayoutInflater extends android.view.LayoutInflater {

    public LayoutInflater(android.view.LayoutInflater original, Context context) {
        super(original, context);
    }

    public static LayoutInflater from(Context context) {
        android.view.LayoutInflater inflater = android.view.LayoutInflater.from(context);
        return inflater instanceof LayoutInflater ? (LayoutInflater) inflater : new LayoutInflater(inflater, context);
    }

    @Override
    public android.view.LayoutInflater cloneInContext(Context context) {
        return new LayoutInflater(this, context);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        try {
            return createView(name, "android.widget.", attrs);
        } catch (ClassNotFoundException e) {
            return super.onCreateView(name, attrs);
        }
    }

    public View inflate(int resource) {
        return inflate(resource, null);
    }
}
