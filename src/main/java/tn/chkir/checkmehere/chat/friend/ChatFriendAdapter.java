/*
 * Backs the chat friend list with an in-memory list of Connected entries and draws each row as a
 * round picture plus "first last" name. Tapping a row stores that friend's id under
 * "otherprofile_id" in the shared preferences and swaps the content area to a DiscussionFragment.
 * The swap also cancels and clears MethodeStatic.timer, which stops the refreshes that
 * ChatFriendAsyncTask scheduled on it.
 */
package tn.chkir.checkmehere.chat.friend;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.TextView;

import tn.chkir.checkmehere.CheckMeHereActivity;
import tn.chkir.checkmehere.MethodeStatic;
import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.discussion.DiscussionFragment;
import tn.chkir.checkmehere.utile.CircularImageView;
import tn.chkir.checkmehere.utile.imageloader.ImageLoader;
import tn.chkir.checkmehere.utile.model.Connected;

public class ChatFriendAdapter extends BaseAdapter {

	private LayoutInflater myInflater;
	/**
	 * Kept by reference, so the caller's list and this adapter always show the same contents.
	 */
	private ArrayList<Connected> list_friend;
	private FragmentActivity activity;
	private BaseAdapter baseAdapter;

	public ChatFriendAdapter(Context context, ArrayList<Connected> list_friend,
			FragmentActivity activity) {
		myInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list_friend = list_friend;
		this.activity = activity;
		baseAdapter = this;
	}

	public ArrayList<Connected> getList_friend() {
		return list_friend;
	}

	/**
	 * Refills the existing list object in place instead of swapping the reference, so holders of
	 * the old reference see the new contents; notifyDataSetChanged must follow.
	 */
	public void setList_friend(ArrayList<Connected> list_friend) {
		this.list_friend.clear();
		this.list_friend.addAll(list_friend);
	}

	@Override
	public int getCount() {
		return list_friend.size();
	}

	@Override
	public Connected getItem(int position) {
		return list_friend.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row gets a new ViewHolder; a recycled row already carries one in
		// its tag. Picture and name are set again below on every call, so both paths end up
		// showing the item at position.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.chat_item_listview, null);
			holder.chat_friend_image = (CircularImageView) convertView
					.findViewById(R.id.chat_friend_image);
			holder.chat_friend_name = (TextView) convertView
					.findViewById(R.id.chat_friend_name);
			ImageLoader imageloader = new ImageLoader(convertView.getContext());
			String url = "http://graph.facebook.com/"
					+ list_friend.get(position).getId()
					+ "/picture?width=200&height=200";
			imageloader.DisplayImage(url, holder.chat_friend_image,
					R.drawable.ic_person_dark);
			holder.chat_friend_name.setText(list_friend.get(position)
					.getFirstName()
					+ " "
					+ list_friend.get(position).getLastName());

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A new listener is attached on each bind so the captured position matches the row's
		// current item, even after a recycled view moves to another position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// commit writes synchronously before the swap, so DiscussionFragment can read this
				// id when its intent carries none.
				CheckMeHereActivity.preference
						.edit()
						.putLong("otherprofile_id",
								list_friend.get(position).getId()).commit();
				Fragment fragment = new DiscussionFragment();
				MethodeStatic.SetBackgoundSelectedItemSlider(MethodeStatic.CURRENT_FRAGMENT_DISCUSSION);
				// "" rather than null puts the swap on the back stack, so back returns to this
				// list.
				replaceFragment(fragment, "");
			}
		});

		ImageLoader imageloader = new ImageLoader(convertView.getContext());
		String url = "http://graph.facebook.com/"
				+ list_friend.get(position).getId()
				+ "/picture?width=200&height=200";
		imageloader.DisplayImage(url, holder.chat_friend_image,
				R.drawable.ic_person_dark);
		holder.chat_friend_name.setText(list_friend.get(position)
				.getFirstName()
				+ " "
				+ list_friend.get(position).getLastName());
		return convertView;
	}

	public static class ViewHolder {
		CircularImageView chat_friend_image;
		TextView chat_friend_name;
		TextView no_item_text;
	}

	/**
	 * Commits a faded replacement of contentView, then cancels and nulls the shared timer; the
	 * async tasks check for null and skip scheduling until a new fragment creates a fresh Timer.
	 */
	public void replaceFragment(Fragment fragment, String backStackName) {
		FragmentTransaction ft = activity.getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.contentView, fragment);
		if (backStackName != null) {
			ft.addToBackStack(backStackName);
		}
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
		if (MethodeStatic.timer != null) {
			MethodeStatic.timer.cancel();
			MethodeStatic.timer = null;
		}
	}
}
