/*
 * Renders a conversation, choosing one of two row layouts by whether the sender's id equals the
 * current user's id. Each row shows the text, the send time as HH:mm and the sender's picture, all
 * loaded through one shared ImageLoader. The message list is held by reference and changed in
 * place by setList_message, AddMessage and RemoveMessage, so callers must then notify the adapter.
 */
package tn.chkir.checkmehere.discussion;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.LayoutInflater;

import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.utile.imageloader.ImageLoader;
import tn.chkir.checkmehere.utile.model.Message;

public class DiscussionAdapter extends BaseAdapter {

	private final int DISCUSSION_ITEM_CHATTER = 1;
	private final int DISCUSSION_ITEM_MOI = 2;
	private List<Message> list_message;
	private LayoutInflater mLayoutInflater = null;
	private FragmentActivity activity;
	private long id_moi;
	private SimpleDateFormat simpleDateFormat;
	private ImageLoader imageloader;

	public DiscussionAdapter(FragmentActivity activity,
			List<Message> list_message, long id_moi) {
		this.activity = activity;
		this.list_message = list_message;
		mLayoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.id_moi = id_moi;
		// 24-hour time in the default zone; a message sent at 2:05 pm shows as 14:05.
		this.simpleDateFormat = new SimpleDateFormat("HH:mm");
		imageloader = new ImageLoader(activity);
	}

	public List<Message> getList_message() {
		return list_message;
	}

	public void setList_message(ArrayList<Message> newlist_message) {
		this.list_message.clear();
		this.list_message.addAll(newlist_message);
	}

	public void AddMessage(Message message) {
		this.list_message.add(message);
	}

	public void RemoveMessage(Message message) {
		this.list_message.remove(message);
	}

	@Override
	public int getCount() {
		return list_message.size();
	}

	@Override
	public int getViewTypeCount() {
		// getItemViewType returns 1 or 2, and each type must be below this count, so the count
		// must stay at least 3.
		return 3;
	}

	@Override
	public Object getItem(int pos) {
		return list_message.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// With id_moi 42, a message from sender 42 gets type 2 (own layout), and a message from
		// sender 7 gets type 1.
		return (list_message.get(position).getEmeteur().getId() != id_moi) ? DISCUSSION_ITEM_CHATTER
				: DISCUSSION_ITEM_MOI;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		int mType = getItemViewType(position);
		// The list view reuses a recycled view only for rows of the same type, so the layout read
		// from the holder always matches mType.
		if (convertView == null) {
			if (mType == DISCUSSION_ITEM_CHATTER) {
				convertView = mLayoutInflater.inflate(
						R.layout.discussion_item_chatter, parent, false);
				holder = new ViewHolder(convertView);

			} else {
				convertView = mLayoutInflater.inflate(
						R.layout.discussion_item_moi, parent, false);
				holder = new ViewHolder(convertView);

			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// Text, time and picture are set on every bind, for both new and recycled rows.
		holder.discussion_message.setText(list_message.get(position)
				.getMessage_text());
		holder.discussion_date.setText(simpleDateFormat.format(list_message.get(
				position).getDate()));
		String url = "http://graph.facebook.com/"
				+ list_message.get(position).getEmeteur().getId()
				+ "/picture?width=200&height=200";
		imageloader.DisplayImage(url, holder.discussion_emetteur,
				R.drawable.ic_person_dark);

		return convertView;
	}
}
