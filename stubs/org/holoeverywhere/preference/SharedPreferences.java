/*
 * Stand-in for HoloEverywhere's SharedPreferences: the platform interface.
 */
package org.holoeverywhere.preference;

public interface SharedPreferences extends android.content.SharedPreferences {
}
