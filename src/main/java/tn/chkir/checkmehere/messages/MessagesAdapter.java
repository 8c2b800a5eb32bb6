/*
 * Feeds a list view of conversations, one MessageRow each. Each row shows the other participant's
 * name and Facebook picture, the last message with its date and an unread-count badge, and a tap
 * on it opens DiscussionFragment. When the list is empty, the adapter still reports one row and
 * draws a single no-item view instead. Each message row is built anew in getView, while the
 * no-item view can be reused through its ViewHolder tag. A tap stores the other participant's id
 * in the shared preference otherprofile_id.
 */
package tn.chkir.checkmehere.messages;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

import tn.chkir.checkmehere.CheckMeHereActivity;
import tn.chkir.checkmehere.MethodeStatic;
import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.discussion.DiscussionFragment;
import tn.chkir.checkmehere.utile.BadgeView;
import tn.chkir.checkmehere.utile.CircularImageView;
import tn.chkir.checkmehere.utile.imageloader.ImageLoader;
import tn.chkir.checkmehere.utile.model.MessageRow;

public class MessagesAdapter extends BaseAdapter{
	

	private LayoutInflater myInflater;
	private ArrayList< MessageRow> list_messages ;
	private FragmentActivity activity;
	 
	public MessagesAdapter(Context context, ArrayList< MessageRow> list_messages, FragmentActivity activity) {

		myInflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.list_messages=list_messages;
		
		this.activity=activity;
	} 

	@Override
	public int getCount() {
		// Reports one row for an empty list so the no-item view has a slot; for example, 0
		// messages gives 1 and 4 messages gives 4.
		return list_messages.size()==0?1:list_messages.size();
	}
	@Override
	public Object getItem(int arg0) {
		return list_messages.get(arg0);
	}
	@Override
	public int getItemViewType(int position) {
		// The type depends only on whether the list is empty, not on position, so every row of a
		// non-empty list is VIEW_ITEM.
		return  list_messages.size()==0? MethodeStatic.VIEW_NO_ITEM:MethodeStatic.VIEW_ITEM;
	}
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A message row is inflated and filled on every call, so that a recycled view never keeps
		// an earlier row's content and click listener.
		int type=getItemViewType(position);
		ViewHolder holder = null;

		// Reuse happens only for the no-item type: a VIEW_ITEM row goes through this branch even
		// when convertView is not null.
		if (convertView == null || type == MethodeStatic.VIEW_ITEM) {
			holder = new ViewHolder();

			if(type==MethodeStatic.VIEW_NO_ITEM){
				convertView = myInflater.inflate(R.layout.layout_no_item, parent, false);
				holder.no_item_text= (TextView) convertView.findViewById(R.id.no_item_text);
				holder.no_item_text.setText(R.string.friendrequest_no_item_text);
			}else if(type==MethodeStatic.VIEW_ITEM){
				convertView = myInflater.inflate(R.layout.messages_item_listview, null);
				holder.messages_layout_badger= (LinearLayout) convertView.findViewById(R.id.messages_layout_badger);
				holder.messages_friend_image= (CircularImageView) convertView.findViewById(R.id.messages_friend_image);
				holder.messages_date= (TextView) convertView.findViewById(R.id.messages_date);
				holder.messages_friend_name= (TextView) convertView.findViewById(R.id.messages_friend_name);
				holder.messages_last_message= (TextView) convertView.findViewById(R.id.messages_last_message);
				holder.messages_ic_last_message= (ImageView) convertView.findViewById(R.id.messages_ic_last_message);
			

				
				/*Add Image Friend*/
				ImageLoader imageloader = new ImageLoader(activity);
				
				/*Show the other participant: the sender if it is not the current user, else the recipient*/
				if( list_messages.get(position).getMessage().getEmeteur().getId()!=CheckMeHereActivity.connected.getId()){
					
					holder.messages_friend_name.setText( list_messages.get(position).getMessage().getEmeteur().getFirstName()
														+" "+	list_messages.get(position).getMessage().getEmeteur().getLastName() );
					// The picture comes from the public Facebook Graph picture endpoint for that
					// user id at 200 by 200, with ic_person_dark as the placeholder.
					String url = "https://graph.facebook.com/"+list_messages.get(position).getMessage().getEmeteur().getId()+"/picture?width=200&height=200";
					imageloader.DisplayImage(url,holder.messages_friend_image,  R.drawable.ic_person_dark) ;
					holder.messages_ic_last_message.setImageResource(R.drawable.ic_message_received);
				
				}else{
					// Reached when the current user sent the message, so the recipient is shown
					// and the sent icon is used.
					holder.messages_friend_name.setText( list_messages.get(position).getMessage().getRecepteur().getFirstName()
														+" "+ list_messages.get(position).getMessage().getRecepteur().getLastName());
					String url = "https://graph.facebook.com/"+ list_messages.get(position).getMessage().getRecepteur().getId()+"/picture?width=200&height=200";
					imageloader.DisplayImage(url,holder.messages_friend_image,  R.drawable.ic_person_dark) ;
					holder.messages_ic_last_message.setImageResource(R.drawable.ic_message_sended);
					
				}
				
				/*Format Date sended*/
				SimpleDateFormat ft = new SimpleDateFormat ("dd/MM/yyyy  HH:mm");
				// The pattern gives day, month and four-digit year, then two spaces, then 24-hour
				// hours and minutes.
				String date=ft.format(list_messages.get(position).getMessage(). getDate());
				holder.messages_date.setText( date);
				holder.messages_last_message.setText(list_messages.get(position).getMessage().getMessage_text());
				
				/*Get Number message not read*/
				
				if( list_messages.get(position).getNumber_message_not_read()>0){
					// A badge is added only for a positive unread count; since the row was just
					// inflated, no earlier badge is on it.
					BadgeView badge = new BadgeView(activity, holder.messages_layout_badger);
					badge.setBadgePosition(5);
					badge.setTextSize(12); 
					badge.setBadgeBackgroundColor(Color.parseColor(activity.getString(R.color.color_green)));
					badge.setText( ""+ list_messages.get(position).getNumber_message_not_read());
					badge.show();
				}
				
				// The listener captures the final position and reads the list at tap time, so it
				// uses whatever row holds that index when clicked.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						
 						DiscussionFragment discussion= new DiscussionFragment();
						
 						/*Set background for the messages item of the slider*/
						MethodeStatic.SetBackgoundSelectedItemSlider(MethodeStatic.CURRENT_FRAGMENT_DISCUSSION);
						
						
						// No back stack entry is added, since the name passed is null.
						replaceFragment(discussion, null);
						
						// Uses the same sender check as the display to store the other
						// participant's id under otherprofile_id; this write comes after
						// replaceFragment has committed its transaction.
						if( list_messages.get(position).getMessage().getEmeteur().getId()!= CheckMeHereActivity.connected.getId())	
							CheckMeHereActivity.preference.edit().putLong("otherprofile_id", list_messages.get(position).getMessage().getEmeteur().getId()).commit();
						else
							CheckMeHereActivity.preference.edit().putLong("otherprofile_id", list_messages.get(position).getMessage().getRecepteur().getId()).commit();
							
					}
				});

			}

			// The holder is tagged on both kinds of view, but only the no-item view is ever read
			// back through getTag.
			convertView.setTag(holder);

		} 
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		return convertView;
	}
	
	
	public static class ViewHolder {
		TextView no_item_text;
		LinearLayout messages_layout_badger;
		CircularImageView messages_friend_image;
		TextView messages_date;
		TextView messages_friend_name;
		TextView messages_last_message;
		ImageView messages_ic_last_message;
	}
	
	/**
	 * Swaps whatever is in R.id.contentView for the given fragment with a fade, adding a back
	 * stack entry under back_fragment_name only when that name is not null.
	 */
	public void replaceFragment(Fragment fragment,String back_fragment_name){
		
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.contentView, fragment);
		
		if(back_fragment_name!=null)
		ft.addToBackStack(back_fragment_name);
		
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}
}
