/*
 * Backs the list of nearby users: each row shows a circular picture and the first and last name of
 * a Connected item. The adapter keeps the caller's list object, not a copy, and setList_friend
 * refills that same object in place, so callers must call notifyDataSetChanged afterwards. Tapping
 * a row stores its id under "otherprofile_id" in the preferences. replaceFragment then opens a
 * DiscussionFragment and stops the shared refresh timer.
 */
package tn.chkir.checkmehere.chat.arround;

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

public class ChatArroundAdapter extends BaseAdapter {
	private BaseAdapter baseAdapter;
	private ArrayList<Connected> list_connected_arround;
	private LayoutInflater myInflater;
	private FragmentActivity activity;

	public ChatArroundAdapter(Context context,
			ArrayList<Connected> list_friend, FragmentActivity activity) {
		myInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		list_connected_arround = list_friend;
		this.activity = activity;
		baseAdapter = this;
	}

	public ArrayList<Connected> getList_friend() {
		return list_connected_arround;
	}

	/**
	 * Clears first, so if list_friend is the held list itself, the clear empties it and the list
	 * stays empty.
	 */
	public void setList_friend(ArrayList<Connected> list_friend) {
		list_connected_arround.clear();
		list_connected_arround.addAll(list_friend);
	}

	@Override
	public int getCount() {
		return list_connected_arround.size();
	}

	@Override
	public Connected getItem(int arg0) {
		return list_connected_arround.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Only a newly inflated row gets a holder and a click listener; a recycled view keeps both
		// from its first binding.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.chat_item_listview, null);
			holder.chat_friend_image = (CircularImageView) convertView
					.findViewById(R.id.chat_friend_image);
			holder.chat_friend_name = (TextView) convertView
					.findViewById(R.id.chat_friend_name);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// the view may have been recycled, so read the current row from its holder
					int clicked = ((ViewHolder) v.getTag()).position;
					CheckMeHereActivity.preference
							.edit()
							.putLong(
									"otherprofile_id",
									list_connected_arround.get(clicked).getId())
							.commit();

					Fragment discussion = new DiscussionFragment();
					MethodeStatic.SetBackgoundSelectedItemSlider(MethodeStatic.CURRENT_FRAGMENT_DISCUSSION);
					replaceFragment(discussion, "");
				}
			});
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// Set on every bind because the click listener finds its item through this field: a view
		// built for row 0 and reused for row 7 then opens row 7.
		holder.position = position;

		ImageLoader imageloader = new ImageLoader(convertView.getContext());
		String url = "http://graph.facebook.com/"
				+ list_connected_arround.get(position).getId()
				+ "/picture?width=200&height=200";
		imageloader.DisplayImage(url, holder.chat_friend_image,
				R.drawable.ic_person_dark);
		holder.chat_friend_name.setText(list_connected_arround.get(position).getFirstName()
				+ " " + list_connected_arround.get(position).getLastName());

		return convertView;
	}

	/**
	 * Shows the fragment in R.id.contentView with a fade. Any non-null backStackName adds the
	 * change to the back stack, including the empty name passed by the click handler. Cancelling
	 * and nulling the shared timer stops the periodic nearby updates scheduled by
	 * ChatArroundAsyncTask.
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

	public static class ViewHolder {
		CircularImageView chat_friend_image;
		TextView chat_friend_name;
		TextView no_item_text;
		int position;
	}

}
