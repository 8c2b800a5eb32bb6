/*
 * Binds a list of persons to the rows of the friend-list dialog, and shows one placeholder row
 * when the list is empty. Each friend row shows a name and a picture loaded from a URL. Tapping a
 * row closes the dialog, shows the other-profile fragment and saves the friend's id in the shared
 * preferences. The delete button asks for confirmation, then runs the deletion on a worker thread
 * and reports back to a Handler on the UI thread, which either collapses the row or restores it.
 * Deleted entries stay in the list; only their row is hidden.
 */
package tn.chkir.checkmehere.myprofile.friendlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

import tn.chkir.checkmehere.CheckMeHereActivity;
import tn.chkir.checkmehere.MethodeStatic;
import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.otherprofile.OtherProfileFragment;
import tn.chkir.checkmehere.utile.CircularImageView;
import tn.chkir.checkmehere.utile.ConnectionDetector;
import tn.chkir.checkmehere.utile.imageloader.ImageLoader;
import tn.chkir.checkmehere.utile.model.Person;

public class FriendListAdapter extends BaseAdapter {
	
	/** Global **/
	private FragmentActivity activity;
	/**
	 * Owned by the caller. A delete only hides the row, so this list keeps its size and positions
	 * stay valid for the click listeners.
	 */
	private ArrayList<Person> list_persons;
	private LayoutInflater myInflater;
	private FriendListDialog friendListDialog;
	private BaseAdapter baseadapter;
	/**
	 * Rows not yet deleted. Only the three-argument constructor sets it, and each successful
	 * delete lowers it by one; with 3 friends, the third delete brings it to 0 and closes the
	 * dialog.
	 */
	int list_person_size;
	
	public FriendListAdapter(FragmentActivity act,ArrayList<Person> list_persons,FriendListDialog friendListDialog) {
		myInflater = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list_persons = list_persons;
		this.activity = act;
		this.friendListDialog = friendListDialog;
		this.baseadapter = this;
		this.list_person_size = list_persons.size();
	}
	
	public FriendListAdapter(FragmentActivity act,ArrayList<Person> list_persons) {
		myInflater = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list_persons = list_persons;
		this.activity = act;
		this.baseadapter = this;
	}

	@Override
	public int getCount() {
		// Empty lists still report one row so the placeholder appears: 0 persons give 1 row, 4
		// persons give 4.
		return list_persons.size() == 0 ? 1 : list_persons.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type 1 is the empty placeholder and type 2 a friend row, both below getViewTypeCount.
		return (list_persons.size() == 0) ? MethodeStatic.VIEW_NO_ITEM : MethodeStatic.VIEW_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return list_persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no id of their own, so the position serves as the id.
		return position;
	}
	
	public static class ViewHolder {
		CircularImageView friendlist_friend_image;
		TextView friendlist_friend_name,no_item_text;
		Button friendlist_delete;
		LinearLayout friendlist_layout_item,friendlist_item_layout_progressbar;
	}
	
	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		final ViewHolder holder;
		// A friend row is inflated and filled on every call, so that a recycled view never keeps
		// the friend and the position it was first built for.
		final int type = getItemViewType(position);
		// Only a placeholder view is ever reused from convertView; every other case builds a new
		// holder and view.
		if (convertView == null || type == MethodeStatic.VIEW_ITEM) {
			holder = new ViewHolder();
			if(type == MethodeStatic.VIEW_NO_ITEM) {
				convertView = myInflater.inflate(R.layout.layout_no_item,null);
				holder.no_item_text = (TextView) convertView.findViewById(R.id.no_item_text);
				holder.no_item_text.setText(R.string.friendlist_no_item_text);
			}
			else {
				convertView = myInflater.inflate(R.layout.friendlist_item_listdialog, null);
				holder.friendlist_friend_image = (CircularImageView) convertView.findViewById(R.id.friendlist_friend_image);
				holder.friendlist_friend_name = (TextView) convertView.findViewById(R.id.friendlist_friend_name);
				holder.friendlist_delete = (Button) convertView.findViewById(R.id.friendlist_delete);
				holder.friendlist_layout_item = (LinearLayout) convertView.findViewById(R.id.friendlist_layout_item);
				holder.friendlist_item_layout_progressbar = (LinearLayout) convertView.findViewById(R.id.friendlist_item_layout_progressbar);
				
				// Displayed as first name, one space, last name.
				holder.friendlist_friend_name.setText(list_persons.get(position).getFirstName()+" "+list_persons.get(position).getLastName());
				// A new loader per row; it shows the dark person drawable until the 200x200
				// picture for the person's id arrives.
				ImageLoader imageLoader = new ImageLoader(convertView.getContext());
				final String url = "https://graph.facebook.com/"+list_persons.get(position).getId()+"/picture?width=200&height=200";
				imageLoader.DisplayImage(url, holder.friendlist_friend_image, R.drawable.ic_person_dark);
				
				/** OnClick liste item => show a fragment detail frind / TODO **/
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The dialog is dismissed before the fragment swap. The empty back-stack
						// name is not null, so Back returns to the previous screen.
						friendListDialog.dismiss();
						Fragment second = new OtherProfileFragment();
						MethodeStatic.SetBackgoundSelectedItemSlider(0);
						replaceFragment(second, "");
						// The fragment transaction is committed asynchronously, so this
						// synchronous preference write is in place before the new fragment runs on
						// a later pass of the main thread.
						CheckMeHereActivity.preference.edit().putLong("otherprofile_id", list_persons.get(position).getId()).commit();
						Toast.makeText(activity, "TODO other profile /friendlistAdapter", Toast.LENGTH_SHORT).show();
					}
				});
				
				
				holder.friendlist_delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						/** Show alertdialog for warning delete user **/
						AlertDialog alertDialog = new AlertDialog.Builder(v.getContext()).create();
						alertDialog.setTitle(R.string.friendlist_alertdialogue_delete_title);
						alertDialog.setIcon(R.drawable.ic_dialog_alert);
						 String warning_message = v.getContext().getString(R.string.friendlist_alertdialogue_delete_message);
						// Warning text, two spaces, then the friend's full name.
						alertDialog.setMessage(warning_message+"  "+list_persons.get(position).getFirstName()+" "+list_persons.get(position).getLastName());

						alertDialog.setButton(v.getContext().getString(R.string.delete),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
								// The row content is swapped for a progress bar while the deletion
								// runs.
								holder.friendlist_layout_item.setVisibility(View.GONE);
								holder.friendlist_item_layout_progressbar.setVisibility(View.VISIBLE);
								
								// The Handler field below is initialised when this Runnable is
								// built, here on the UI thread, so handleMessage runs where the
								// row views may be touched.
								Thread thread = new Thread(new Runnable() {
																		
									// when the worker thread completes with the result
									@SuppressLint("HandlerLeak")
									private Handler handler = new Handler() {
										public void handleMessage(Message msg) {
											ConnectionDetector cd = new ConnectionDetector(activity);
											// Success is judged by whether the device is online
											// when the message arrives; the work done by
											// DeleteFriend does not feed into it.
											boolean etat = cd.isOnline();
											if (etat) {
												list_person_size--;
												// Both parts are hidden, so the row collapses to
												// nothing.
												holder.friendlist_layout_item.setVisibility(View.GONE);
												holder.friendlist_item_layout_progressbar.setVisibility(View.GONE);
												String action = activity.getString(R.string.friendlist_deleted);
												Toast.makeText(activity,list_persons.get(position).getFirstName() + " "+ list_persons.get(position).getLastName() + action,Toast.LENGTH_SHORT).show();
												if(list_person_size == 0) friendListDialog.dismiss();
											} else {
												// Offline: the row content comes back and the
												// progress bar hides, so the user can try again.
												holder.friendlist_layout_item.setVisibility(View.VISIBLE);
												holder.friendlist_item_layout_progressbar.setVisibility(View.GONE);
												Toast.makeText(activity, R.string.erreur_connexion, Toast.LENGTH_SHORT).show();
											}
										}
									};

									/** Job worker thread **/
									@Override
									public void run() {
										// Runs on the worker thread with the connected user's id
										// and the friend's id, then posts an empty message 0 to
										// wake the handler.
										list_persons.get(position).DeleteFriend(activity,CheckMeHereActivity.connected.getId(),list_persons.get(position).getId());
										handler.sendEmptyMessage(0);
									}
								});
								thread.start();
							}
						});
						// Cancel does nothing beyond the dialog closing itself.
						alertDialog.setButton2(v.getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
						alertDialog.show();
					}
				});
			}
			// The holder is stored on the view so that a reused placeholder can be recovered
			// through getTag.
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		return convertView;
	}
	
	/**
	 * Swaps whatever fills R.id.contentView for the given fragment with a fade. A null name skips
	 * the back stack; any other name, including the empty one, adds an entry.
	 */
	public void replaceFragment(Fragment fragment, String backStackName) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.contentView, fragment);
		if (backStackName != null) {
			ft.addToBackStack(backStackName);
		}
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();

	}

}
