/*
 * Feeds the current user's pending friend requests into a list, with a single placeholder row when
 * there are none. Each request row shows the sender's name and picture, and tapping the row opens
 * that person's profile. Accept, and Reject after a confirm dialog, hide the row's content behind
 * a progress layout and run the server call on a worker thread. Back on the UI thread through a
 * Handler, the row is either left empty with a success toast or restored with a connection-error
 * toast. The current user's id is read from the default shared preferences under "id".
 */
package tn.chkir.checkmehere.friendrequest;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.preference.PreferenceManager;
import org.holoeverywhere.preference.SharedPreferences;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

import tn.chkir.checkmehere.MethodeStatic;
import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.otherprofile.OtherProfileFragment;
import tn.chkir.checkmehere.utile.CircularImageView;
import tn.chkir.checkmehere.utile.ConnectionDetector;
import tn.chkir.checkmehere.utile.imageloader.ImageLoader;
import tn.chkir.checkmehere.utile.model.Person;

public class FriendRequestAdapter extends BaseAdapter 
{    
	/**
	 * Backing list, kept by reference from the caller; positions passed to getView index straight
	 * into it.
	 */
	private ArrayList<Person> persons;
    private LayoutInflater myInflater;
    private FragmentActivity activity;
    private SharedPreferences preference;
    private BaseAdapter baseAdapter;
    
    public FriendRequestAdapter(Context context, ArrayList<Person> persons,FragmentActivity _activity) {
        myInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.persons=persons;
        this.activity=_activity;
        this.baseAdapter=this;
        // Read by the listeners for the current user's id, and written when another profile is
        // opened.
        this.preference=PreferenceManager.getDefaultSharedPreferences(activity);
    }
    
    @Override
    public int getCount() {
        // An empty list still reports one row so the placeholder can be drawn: 0 requests gives 1,
        // and 3 requests gives 3.
        return (persons.size()==0)?1:persons.size();
    }
    @Override
    public Object getItem(int arg0) {
        // Indexes the list directly, so it only applies when at least one request exists.
        return persons.get(arg0);
    }
    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, so every row has the same type at
        // any given moment.
        return   (persons.size() == 0) 
                ? MethodeStatic.VIEW_NO_ITEM
                : MethodeStatic.VIEW_ITEM;
    }
    @Override
    public int getViewTypeCount() {
        // Types 1 and 2 must stay below this count for the list to keep their views apart.
        return 3;
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;
    }
    
    /**
     * Holds the views of one row so the listeners can switch its layouts; only the fields for that
     * row's type are filled.
     */
    public static class ViewHolder
    {
        LinearLayout friendrequest_item_layout_progressbar;
        LinearLayout friendrequest_layout_item;
        CircularImageView friendrequest_friend_image;
        TextView friendrequest_friend_name;
        Button friendrequest_accept;
        Button friendrequest_reject;
        TextView no_item_text;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) 
    {
        final ViewHolder holder;
        int type = getItemViewType(position);
        // A request row is inflated and filled on every call, so that a recycled view never keeps
        // an earlier row's name, image and listeners.
        if (convertView == null || type == MethodeStatic.VIEW_ITEM)
        {
        	// A fresh holder is made for each inflation. The anonymous listeners below capture
        	// this holder and position, so each listener acts on its own row.
        	holder = new ViewHolder();
            switch (type) 
            {
                case MethodeStatic.VIEW_NO_ITEM:
                    // Placeholder row, inflated once and then reused through its tag while the
                    // list stays empty.
                    convertView = myInflater.inflate(R.layout.layout_no_item, null);
                    holder.no_item_text=(TextView)convertView.findViewById(R.id.no_item_text);
                    holder.no_item_text.setText(R.string.friendrequest_no_item_text);
                    break;
                case MethodeStatic.VIEW_ITEM:
                    convertView = myInflater.inflate(R.layout.friendrequest_item_listview, null);
                    holder.friendrequest_item_layout_progressbar=(LinearLayout)convertView.findViewById(R.id.friendrequest_item_layout_progressbar);
                    holder.friendrequest_layout_item=(LinearLayout)convertView.findViewById(R.id.friendrequest_layout_item);
                    holder.friendrequest_friend_image=(CircularImageView)convertView.findViewById(R.id.friendrequest_friend_image);
                    holder.friendrequest_friend_name=(TextView)convertView.findViewById(R.id.friendrequest_friend_name);
                    holder.friendrequest_reject=(Button)convertView.findViewById(R.id.friendrequest_reject);
                    holder.friendrequest_accept=(Button)convertView.findViewById(R.id.friendrequest_accept);
                    
                    // The displayed name is the first and last name joined by one space.
                    holder.friendrequest_friend_name.setText(persons.get(position).getFirstName()+" "+persons.get(position).getLastName());
                    ImageLoader imageloader=new ImageLoader(convertView.getContext());
                    // The picture URL requests a 200 by 200 image keyed on the person's id, and is
                    // handed to ImageLoader with a default person icon.
                    String url="http://graph.facebook.com/"+persons.get(position).getId()+"/picture?width=200&height=200";
                    imageloader.DisplayImage(url, holder.friendrequest_friend_image,R.drawable.ic_person_dark);
                    
                    convertView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The chosen id is committed to preferences under "otherprofile_id"
							// before the fragments are switched.
							preference.edit().putLong("otherprofile_id", persons.get(position).getId()).commit();
							OtherProfileFragment otherprofile =new OtherProfileFragment();
							MethodeStatic.SetBackgoundSelectedItemSlider(MethodeStatic.CURRENT_FRAGMENT_OTHER_PROFILE);
							// An empty back-stack name is not null, so the transaction is added to
							// the back stack and Back returns to this list.
							replaceFragment(otherprofile,"");
						}
					});
                    holder.friendrequest_accept.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(final View v) {
							// The row's content is hidden and its progress layout shown while the
							// request runs.
							holder.friendrequest_layout_item.setVisibility(View.GONE);
							holder.friendrequest_item_layout_progressbar.setVisibility(View.VISIBLE);
							 // The server call runs on a plain worker thread, and the Handler
							 // carries completion back to the UI.
							 new Thread(new Runnable() {
							        private Handler handler;

							        @Override
							        public void run() {
							        	// Accepts the request from this person on behalf of the
							        	// user id in preferences, or -1 if none is stored; the
							        	// call's result is not inspected.
							        	persons.get(position).AcceptFriendRequest(activity,preference.getLong("id", -1),persons.get(position).getId());
							        	handler.sendEmptyMessage(0);
							        }

							        {
							            // The Handler is created in the Runnable's instance
							            // initializer, which runs during the click on the UI
							            // thread. It is therefore bound to the main looper, so
							            // handleMessage may touch views.
							            handler = new Handler() {
							                @Override
							                public void handleMessage(Message msg) {
							                    // Update ui after the job is done.
							                	ConnectionDetector cd=new ConnectionDetector(activity);
							                	// Success is judged by connectivity at this moment,
							                	// not by the call's outcome. Online leaves both
							                	// layouts hidden so the row shows nothing; offline
							                	// restores the content for another try.
							                	if(cd.isOnline())
							                	{
								                	holder.friendrequest_layout_item.setVisibility(View.GONE);
									        		holder.friendrequest_item_layout_progressbar.setVisibility(View.GONE);
									        		String action=v.getContext().getString(R.string.friendrequest_request_accepted);
									        		Toast.makeText(v.getContext(),persons.get(position).getFirstName()+" "+
									        				persons.get(position).getLastName()+action,Toast.LENGTH_SHORT).show();
							                	}
							                	else{
							                		holder.friendrequest_layout_item.setVisibility(View.VISIBLE);
										        	holder.friendrequest_item_layout_progressbar.setVisibility(View.GONE);
										        	Toast.makeText(v.getContext(),R.string.erreur_connexion,Toast.LENGTH_SHORT).show();
							                	}
							                }
							            };
							        }
							    }).start();
						}
					});
                    
                    // Rejection asks for confirmation first; only the positive button triggers the
                    // server call.
                    holder.friendrequest_reject.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(final View v) {

							final AlertDialog alertDialog =new AlertDialog.Builder(v.getContext()).create();
	    					alertDialog.setTitle(R.string.friendrequest_alert_title_reject);	
	    					alertDialog.setIcon(R.drawable.ic_dialog_alert);	
	    					String warning_message=v.getContext().getString(R.string.friendrequest_reject_request);
	    					alertDialog.setMessage( warning_message+"  "+persons.get(position).getFirstName()+" "+persons.get(position).getLastName());
	    					// Follows the same pattern as Accept: hide the row, call
	    					// RejectFriendRequest on a worker thread, then report through a
	    					// Handler made on the UI thread.
	    					alertDialog.setButton(v.getContext().getString(R.string.delete), new DialogInterface.OnClickListener() 
	    					{
	    						public void onClick(DialogInterface dialog, int which)
	    						{
	    							holder.friendrequest_layout_item.setVisibility(View.GONE);
	    							holder.friendrequest_item_layout_progressbar.setVisibility(View.VISIBLE);
	    							 new Thread(new Runnable() {
	    							        private Handler handler;

	    							        @Override
	    							        public void run() {
	    							        	persons.get(position).RejectFriendRequest(activity,preference.getLong("id", -1),persons.get(position).getId());
	    							        	handler.sendEmptyMessage(0);
	    							        }

	    							        {
	    							            handler = new Handler() {
	    							                @Override
	    							                public void handleMessage(Message msg) {
	    							                    // Update ui after the job is done.
	    							                	ConnectionDetector cd=new ConnectionDetector(activity);
	    							                	// Online keeps the row's content hidden and shows a
	    							                	// rejected toast; offline brings the buttons back
	    							                	// with a connection error.
	    							                	if(cd.isOnline())
	    							                	{
	    								                	holder.friendrequest_layout_item.setVisibility(View.GONE);
	    									        		holder.friendrequest_item_layout_progressbar.setVisibility(View.GONE);
	    									        		String action=v.getContext().getString(R.string.friendrequest_request_rejected);
	    									        		Toast.makeText(v.getContext(),persons.get(position).getFirstName()+" "+
	    									        				persons.get(position).getLastName()+action,Toast.LENGTH_SHORT).show();
	    							                	}
	    							                	else{
	    							                		holder.friendrequest_layout_item.setVisibility(View.VISIBLE);
	    										        	holder.friendrequest_item_layout_progressbar.setVisibility(View.GONE);
	    										        	Toast.makeText(v.getContext(),R.string.erreur_connexion,Toast.LENGTH_SHORT).show();
	    							                	}
	    							                }
	    							            };
	    							        }
	    							    }).start();
	    						}
	    					});
	    					// Cancel has an empty handler and leaves the row untouched.
	    					alertDialog.setButton2(v.getContext().getString(R.string.cancel),new DialogInterface.OnClickListener()
	    					{
	    						public void onClick(DialogInterface dialog, int which)
	    						{
	    							
	    						}
	    					});
							alertDialog.show();	
						}
					});
                    break;
            }
 
            // The tag lets a later call recover the holder when a placeholder view is recycled.
            convertView.setTag(holder);
        } else 
        {
            // Reached only for a recycled placeholder view, since request rows always take the
            // branch above.
            holder = (ViewHolder) convertView.getTag();
        }   
        return convertView;
    }
    
    /**
     * Swaps the activity's content container for the given fragment with a fade; a null name keeps
     * the replacement off the back stack.
     */
    public void replaceFragment(Fragment fragment, String backStackName)
	{
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.contentView, fragment);
		if(backStackName!=null)
			ft.addToBackStack(backStackName);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

}
