/*
 * Holds app-wide integer and string codes shared by activities, adapters and notification
 * handling, plus static helpers that drive the main screen's badges and side menu. BadgerManager
 * keeps two counters stored in SplashScreenActivity.preferences under "badge_notification" and
 * "badge_friendrequest" in step with two badge views held statically by CheckMeHereActivity, and
 * it treats the friend-request count as part of the notification total.
 * SetBackgoundSelectedItemSlider resets every slider row, highlights one and records the choice in
 * CheckMeHereActivity.current_fragment. The two list comparisons check whether a freshly loaded
 * list has the same ids in the same order as the one on screen. Both UI helpers dereference static
 * views and preferences directly, so CheckMeHereActivity's views and
 * SplashScreenActivity.preferences must be set before either is called.
 */
package tn.chkir.checkmehere;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import tn.chkir.checkmehere.utile.model.Connected;
import tn.chkir.checkmehere.utile.model.Message;

public class MethodeStatic {

    // MainActivity
    public static final int ACTION_FRAGMENT_DEFAULT = 0;
    /**
     * Values repeat across groups (ACTION_REMOVE_FRIEND and ACTION_FRAGMENT_FRIENDREQUEST are both
     * 1, ACTION_ADD_TO_FRIEND_LIST and ACTION_FRAGMENT_DISCUSSION are both 6), so a code only has
     * meaning together with the key or context it is read with.
     */
    public static final int ACTION_FRAGMENT_FRIENDREQUEST = 1;
    public static final int ACTION_FRAGMENT_MESSAGE = 2;
    public static final int ACTION_FRAGMENT_CHAT = 3;
    public static final int ACTION_FRAGMENT_SETTING = 4;
    public static final int ACTION_FRAGMENT_OTHERPROFILE = 5;
    public static final int ACTION_FRAGMENT_DISCUSSION = 6;
    public static final String TAG_ACTION_FRAGMENT = "action_fragment";
    // Connected adapter
    public static final int ACTION_REMOVE_FRIEND = 1;
    public static final int ACTION_FRIEND_REQUEST_IN_PROGRESS = 2;
    // PersonProfileActivity
    public static final int CURRENT_FRAGMENT_DISCUSSION = 1;
    public static final int CURRENT_FRAGMENT_OTHER_PROFILE = 2;
    // User view type
    public static final int TYPE_LAYOUT_INFO = 0;
    public static final int TYPE_LAYOUT_IMAGE = 1;
    public static final int TYPE_LAYOUT_NO_ITEM = 2;
    // NotificationReceiver
    public static final String TAG_TYPE_NOTIFICATION = "type_notification";
    public static final int ACTION_ANSWER_REQUEST = 3;
    public static final int ACTION_ANSWER_REQUEST_ACCEPT = 4;
    public static final int ACTION_ANSWER_REQUEST_REJECT = 5;
    public static final int ACTION_ADD_TO_FRIEND_LIST = 6;
    public static final int NOTIFICATION_LAYOUT_NOTIFICATION = 1;
    public static final int NOTIFICATION_LAYOUT_FRIENDREQUEST = 2;
    public static final int NOTIFICATION_LAYOUT_DISCUSSION = 3;
    // FriendList activity
    public static final int NOTIFICATION_TYPE_FRIEND_REQUEST_ACCEPTED = 1;
    public static final int NOTIFICATION_TYPE_FRIEND_REQUEST_RECEIVED = 2;
    public static final int NOTIFICATION_TYPE_MESSAGE_RECEIVED = 3;
    // Message Activity
    public static final int ONREFRESH_OFFLIGNE = 1;
    public static final int ONREFRESH_ONLIGNE = 2;
    public static final int SETADAPTER = 0;
    public static final int NOTIFICATION_ACTION_INSTANTIATE = 1;
    public static final int NOTIFICATION_ACTION_HANDLER_RECEIVER = 2;
    public static final int NOTIFICATION_ACTION_UNINSTANTIATE = 3;
    // Intent
    public static final int UPLOAD_GALLERY_REQUEST = 2;
    public static final int UPLOAD_CAMERA_REQUEST = 1;
    // Preferences
    public static final String TAG_SHAREDPREF_ID = "id";
    public static final String TAG_SHAREDPREF_OTHERPROFILE_ID = "otherprofile_id";
    public static final String TAG_SHAREDPREF_FIRSTNAME = "firstname";
    public static final String TAG_SHAREDPREF_LASTNAME = "lastname";
    public static final int VIEW_NO_ITEM = 1;
    public static final int VIEW_ITEM = 2;
    public static String url_site = "http://app-server.example/PHP";
    public static Timer timer;

    /**
     * action_notification chooses between redrawing the badges from the stored counts
     * (NOTIFICATION_ACTION_INSTANTIATE) and clearing them when a screen is opened
     * (NOTIFICATION_ACTION_UNINSTANTIATE); type_notification is read only in the clearing case and
     * says which screen was opened. Any other action, NOTIFICATION_ACTION_HANDLER_RECEIVER
     * included, does nothing here.
     */
    public static void BadgerManager(int action_notification, int type_notification) {

        switch (action_notification) {
            case NOTIFICATION_ACTION_INSTANTIATE:
                // The friend-request badge is checked only when the total is positive, because its
                // count is included in that total; a missing key or a count of 0 leaves both
                // badges untouched.
                if (SplashScreenActivity.preferences.getInt("badge_notification", 0) > 0) {
                    CheckMeHereActivity.badge_notification.setText("" + SplashScreenActivity.preferences.getInt("badge_notification", 0));
                    CheckMeHereActivity.badge_notification.show();

                    if (SplashScreenActivity.preferences.getInt("badge_friendrequest", 0) > 0) {
                        CheckMeHereActivity.badge_friendrequest.setText("" + SplashScreenActivity.preferences.getInt("badge_friendrequest", 0));
                        CheckMeHereActivity.badge_friendrequest.show();
                    }
                }
                break;
            case NOTIFICATION_ACTION_UNINSTANTIATE:
                switch (type_notification) {
                    case MethodeStatic.NOTIFICATION_LAYOUT_NOTIFICATION:
                        // Intent notification fragment
                        if (CheckMeHereActivity.badge_notification.isShown()) {
                            SplashScreenActivity.preferences.edit().remove("badge_notification").commit();
                            SplashScreenActivity.preferences.edit().remove("badge_friendrequest").commit();

                            // Guarded by isShown so that toggle is applied only to a badge that is
                            // currently visible.
                            if (CheckMeHereActivity.badge_friendrequest.isShown()) {
                                CheckMeHereActivity.badge_friendrequest.toggle();
                            }
                            CheckMeHereActivity.badge_notification.toggle();
                        }
                        break;
                    case MethodeStatic.NOTIFICATION_LAYOUT_FRIENDREQUEST:
                        // Opening the friend-request screen removes only its share from the total.
                        // Example: a total of 5 with 2 friend requests leaves 3, and the
                        // notification badge is redrawn with 3; a total of 2 with 2 requests
                        // reaches 0, so the notification key is removed and its badge toggled off.
                        if (SplashScreenActivity.preferences.getInt("badge_friendrequest", 0) > 0) {
                            // Read before the key is removed below, because after removal getInt
                            // would return the default 0.
                            int number_notification_badge_friend = SplashScreenActivity.preferences.getInt("badge_friendrequest", 0);

                            SplashScreenActivity.preferences.edit().remove("badge_friendrequest").commit();
                            if (CheckMeHereActivity.badge_friendrequest.isShown()) {
                                CheckMeHereActivity.badge_friendrequest.toggle();
                            }

                            SplashScreenActivity.preferences.edit().putInt("badge_notification", SplashScreenActivity.preferences.getInt("badge_notification", 0) - number_notification_badge_friend).commit();

                            // Nbr notification equals nbr friend notification ?
                            if (SplashScreenActivity.preferences.getInt("badge_notification", 0) == 0) {
                                SplashScreenActivity.preferences.edit().remove("badge_notification").commit();
                                CheckMeHereActivity.badge_notification.toggle();
                            } else {
                                // Re-entering with NOTIFICATION_ACTION_INSTANTIATE refreshes the
                                // badge text from the reduced total; the type argument 0 is
                                // ignored by that branch.
                                BadgerManager(NOTIFICATION_ACTION_INSTANTIATE, 0);
                            }
                        }
                        break;
                }
                break;

        }
    }

    /**
     * current_fg is an R.id of a slider row, not one of the ACTION_FRAGMENT codes. All six rows
     * are reset to the plain background with their buttons hidden before the switch, so at most
     * one row ends up highlighted; the logout id or any unknown id leaves every row plain. The id
     * is stored in current_fragment in every case.
     */
    public static void SetBackgoundSelectedItemSlider(int current_fg) {
        CheckMeHereActivity.myprofile_layout_slider.setBackgroundResource(R.color.slider_background);
        CheckMeHereActivity.friendrequest_layout_slider.setBackgroundResource(R.color.slider_background);
        CheckMeHereActivity.messages_layout_slider.setBackgroundResource(R.color.slider_background);
        CheckMeHereActivity.chat_layout_slider.setBackgroundResource(R.color.slider_background);
        CheckMeHereActivity.setting_layout_slider.setBackgroundResource(R.color.slider_background);
        CheckMeHereActivity.logout_layout_slider.setBackgroundResource(R.color.slider_background);
        CheckMeHereActivity.myprofile_button_slider.setVisibility(View.INVISIBLE);
        CheckMeHereActivity.friendrequest_button_slider.setVisibility(View.INVISIBLE);
        CheckMeHereActivity.messages_button_slider.setVisibility(View.INVISIBLE);
        CheckMeHereActivity.chat_button_slider.setVisibility(View.INVISIBLE);
        CheckMeHereActivity.setting_button_slider.setVisibility(View.INVISIBLE);
        CheckMeHereActivity.logout_button_slider.setVisibility(View.INVISIBLE);
        // Hidden for every selection; nothing in this method shows it again.
        CheckMeHereActivity.actionbar_profil.setVisibility(View.INVISIBLE);
        switch (current_fg) {
            case R.id.myprofile_layout_slider:
                CheckMeHereActivity.myprofile_layout_slider.setBackgroundResource(R.color.slider_item_selected_background);
                CheckMeHereActivity.myprofile_button_slider.setVisibility(View.VISIBLE);
                break;
            case R.id.friendrequest_layout_slider:
                CheckMeHereActivity.friendrequest_layout_slider.setBackgroundResource(R.color.slider_item_selected_background);
                CheckMeHereActivity.friendrequest_button_slider.setVisibility(View.VISIBLE);
                break;
            case R.id.messages_layout_slider:
                CheckMeHereActivity.messages_layout_slider.setBackgroundResource(R.color.slider_item_selected_background);
                CheckMeHereActivity.messages_button_slider.setVisibility(View.VISIBLE);
                break;
            case R.id.chat_layout_slider:
                CheckMeHereActivity.chat_layout_slider.setBackgroundResource(R.color.slider_item_selected_background);
                CheckMeHereActivity.chat_button_slider.setVisibility(View.VISIBLE);
                break;
            case R.id.setting_layout_slider:
                CheckMeHereActivity.setting_layout_slider.setBackgroundResource(R.color.slider_item_selected_background);
                CheckMeHereActivity.setting_button_slider.setVisibility(View.VISIBLE);
                break;
            case R.id.logout_layout_slider:
                break;

        }
        CheckMeHereActivity.current_fragment = current_fg;
    }

    /**
     * The lists are equal only when their sizes match and the ids match position by position.
     * Other fields are not compared, so an edited item with the same id counts as unchanged, while
     * the same items in a new order count as a change. Two empty lists are equal; a null list
     * throws a NullPointerException on size().
     */
    public static Boolean TwoListConnectedEquals(ArrayList<Connected> friendlist, ArrayList<Connected> newfriendslist) {
        // Same size ?
        if (friendlist.size() == newfriendslist.size()) {
            // Compare Ids
            for (int i = 0; i < friendlist.size(); i++) {
                // Connected differents ?
                if (friendlist.get(i).getId() != newfriendslist.get(i).getId()) {
                    return false;
                }
            }
            // List connected identiques
            return true;
        }
        // Different size
        return false;
    }

    /**
     * Same id-by-position rule as TwoListConnectedEquals, applied to messages; List is accepted,
     * so any list implementation can be compared.
     */
    public static Boolean TwoListMessageEquals(List<Message> messages, List<Message> newmessages) {
        // Same size ?
        if (messages.size() == newmessages.size()) {
            // Compare Ids
            for (int i = 0; i < messages.size(); i++) {
                // Messages differents ?
                if (messages.get(i).getId() != newmessages.get(i).getId()) {
                    return false;
                }
            }
            // List messages identiques
            return true;
        }
        // Different size
        return false;
    }
}
