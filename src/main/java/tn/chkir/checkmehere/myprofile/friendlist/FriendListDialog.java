/*
 * Shows the friends list in a dialog: show() builds a ListView backed by a FriendListAdapter that
 * receives this object, and dismiss() closes the dialog that show() created.
 */
package tn.chkir.checkmehere.myprofile.friendlist;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import java.util.ArrayList;

import org.holoeverywhere.app.Activity;

import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.utile.model.Person;

/**
 * Dialog listing the user's friends.
 */
public class FriendListDialog {

	private FragmentActivity activity;
	private ArrayList<Person> list_friends;
	private Dialog dialog;

	public FriendListDialog(FragmentActivity activity, ArrayList<Person> list_friends) {
		this.activity = activity;
		this.list_friends = list_friends;
	}

	/**
	 * The adapter is given the stored activity, while the views and dialog are built on the parent
	 * passed here.
	 */
	public void show(Activity parent) {
		ListView listview = new ListView(parent);
		listview.setAdapter(new FriendListAdapter(activity, list_friends, this));
		dialog = new Dialog(parent);
		dialog.setTitle(R.string.my_profile_friend_list);
		dialog.setContentView(listview);
		dialog.show();
	}

	/**
	 * Works only after show(), since that is where the dialog is created.
	 */
	public void dismiss() {
		dialog.dismiss();
	}
}
