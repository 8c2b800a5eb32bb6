/*
 * Feeds the profile list: position 0 is a header with the user's picture, name and buttons for
 * friends and messages, later positions each show up to three photos, and when there are no photo
 * rows a single "no item" row follows the header. The constructor groups the flat image list into
 * rows with Image.SetImageRows, and getCount, getItemViewType and getView all index that row list
 * by list position. Photo clicks open ImagesActivity with the whole flat list and an index worked
 * out from the row position, so the row list and the flat list must stay in step.
 */
package tn.chkir.checkmehere.myprofile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.preference.PreferenceManager;
import org.holoeverywhere.preference.SharedPreferences;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

import tn.chkir.checkmehere.CheckMeHereActivity;
import tn.chkir.checkmehere.MethodeStatic;
import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.album.image.ImagesActivity;
import tn.chkir.checkmehere.messages.MessagesFragment;
import tn.chkir.checkmehere.myprofile.friendlist.FriendListAsyncTask;
import tn.chkir.checkmehere.utile.CircularImageView;
import tn.chkir.checkmehere.utile.ConnectionDetector;
import tn.chkir.checkmehere.utile.imageloader.ImageLoader;
import tn.chkir.checkmehere.utile.model.Image;
import tn.chkir.checkmehere.utile.model.ImageRow;

@SuppressWarnings("deprecation")
public class MyProfileAdapter extends BaseAdapter  {

	private LayoutInflater                      myInflater;
	private FragmentActivity                    activity;
	/**
	 * Flat photo list handed whole to ImagesActivity; the click indexes (position-1)*3+k point
	 * into it.
	 */
	private ArrayList<Image>                    images;
	/**
	 * One entry per list position; entry 0 lines up with the header, whose photos getView never
	 * draws.
	 */
	private ArrayList<ImageRow>                 imagerows;   
	private long                                id_user;
	private MyProfileAdapter                    baseadapter;
	private SharedPreferences		            preference;


	public ArrayList<Image> getImages() {
		return images;
	}


	/**
	 * The argument's elements are copied into a fresh list, so later changes to the caller's list
	 * do not reach the adapter.
	 */
	public void setImages(ArrayList<Image> images) {
		// note that the imagerows doesn't be changed, it is <imagerows> by constructor
		this.images = new ArrayList<Image>();
		this.images.clear();
		this.images.addAll(images);
	}


	public ArrayList<ImageRow> getImagerows() {
		return imagerows;
	}

	/**
	 * Rebuilds imagerows from the images field with SetImageRows, so setImages must be called
	 * first for new photos to reach the rows; the toasts show the row counts before and after.
	 */
	public void setImagerows(ArrayList<Image> images) {
		Toast.makeText(activity, "imagerows.sier before :"+imagerows.size(), Toast.LENGTH_SHORT).show();
		Image image = new Image();
		imagerows = new ArrayList<ImageRow>();
		imagerows.clear();
		ArrayList<ImageRow> aux_imagerows = image.SetImageRows(this.images);
		Toast.makeText(activity, "imagerows.sier after :"+aux_imagerows.size(), Toast.LENGTH_SHORT).show();
		imagerows.addAll(aux_imagerows);
		Toast.makeText(activity, "imagerows.sier after :"+imagerows.size(), Toast.LENGTH_SHORT).show();
	}


	public MyProfileAdapter(Context context,  ArrayList<Image> images,  FragmentActivity activity, long id_user ) {  
		this.myInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
		this.images = images;
		Image image = new Image();
		this.imagerows = image.SetImageRows(images);
		this.id_user = id_user;
		this.baseadapter = MyProfileAdapter.this;
		preference = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	@Override
	public int getCount() {
		// A size of 1 means only the header's entry exists, so one extra position is reported for
		// the "no item" row; for example 1 entry gives 2 positions, while 4 entries give 4 (header
		// plus three photo rows).
		return imagerows.size()==1 ? 2 : imagerows.size();
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public Object getItem(int arg0) {
		return imagerows.get(arg0);
	}

	@Override
	public int getItemViewType(int position) {
		// 0 : view_1 : la premier ligne qui contient la photo de profile du propio
		// 1 : view_2 : les autres lignes
		// 2 : view_3 : View indique "no item"
		return position==0 ? MethodeStatic.TYPE_LAYOUT_INFO : (imagerows.size()==1 ? MethodeStatic.TYPE_LAYOUT_NO_ITEM : MethodeStatic.TYPE_LAYOUT_IMAGE);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		// The type picks the layout to inflate and decides whether convertView may be reused.
		final int type = this.getItemViewType(position);
		ViewHolder holder = null;
		
		// An image row is inflated and filled on every call, so that a recycled view never keeps
		// an earlier row's photos and click positions.
		if (convertView == null || type == MethodeStatic.TYPE_LAYOUT_IMAGE)
		{
			holder = new ViewHolder();
			
			if(type == MethodeStatic.TYPE_LAYOUT_INFO)
			{
				view = myInflater.inflate(R.layout.myprofile_item_listview_info, null);
				
				// get ID of componenets
				holder.myprofile_image                  = (CircularImageView) view.findViewById(R.id.myprofile_image);
				holder.friends_list                     = (Button) view.findViewById(R.id.my_profile_friend_list);
				holder.messages                         = (Button) view.findViewById(R.id.my_profile_messages);
				holder.my_profile_firstname_lastname    = (TextView)view.findViewById(R.id.my_profile_firstname_lastname);
				
				// set firstname and lastname of the user 
				if(preference.getString("lastname", null)!=null && preference.getString("firstname", null)!=null)
					holder.my_profile_firstname_lastname.setText(preference.getString("firstname", null)+" "+preference.getString("lastname", null));
				
				// set font
				Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/Chantelli_Antiqua.ttf");
				holder.my_profile_firstname_lastname.setTypeface(font);
		        
				// load image of profile
				ImageLoader imageloader = new ImageLoader(view.getContext());
				// The picture address is built from id_user with a 200 by 200 size; the click
				// handler below reuses the same address.
				final String url = "http://graph.facebook.com/"+id_user+"/picture?width=200&height=200";
				imageloader.DisplayImage(url , holder.myprofile_image, R.drawable.ic_person_dark);
				
				// event on the image of profile
				holder.myprofile_image.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						// Opens the gallery on a one-item list holding only the profile picture,
						// at index 0.
						Intent intent = new Intent(activity, ImagesActivity.class);
						Image image = new Image();
						image.setUrl(url);
						ArrayList<Image> images = new ArrayList<Image>();
						images.add(image);
						intent.putExtra("images", images);
						intent.putExtra("currentposition", 0);
						activity.startActivity(intent);
					}
				});
				
				// event on the button : friends list
				holder.friends_list.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {						
						ConnectionDetector cd = new ConnectionDetector(activity);
						// The friend list is loaded only when online, and it uses the id of
						// CheckMeHereActivity.connected rather than id_user.
						if(cd.isOnline())
						{
							FriendListAsyncTask friend = new FriendListAsyncTask(activity, CheckMeHereActivity.connected.getId());
							friend.execute();
						}
						else
							Toast.makeText(v.getContext(), R.string.erreur_connexion, Toast.LENGTH_SHORT).show();
					}
				});
				
				// event on the button : messages
				holder.messages.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// An empty name is not null, so replaceFragment puts this transaction on
						// the back stack.
						replaceFragment(new MessagesFragment(), "");
						MethodeStatic.SetBackgoundSelectedItemSlider(R.id.messages_layout_slider);
						// Records the messages action in the activity's intent extras after the
						// fragment swap.
						activity.getIntent().putExtra("action_fragment", MethodeStatic.ACTION_FRAGMENT_MESSAGE);
						
					}
				});
	
			}
			else if(type == MethodeStatic.TYPE_LAYOUT_IMAGE)
			{
				view = myInflater.inflate(R.layout.myprofile_item_listview_image, null);
				// get ID of componenets
				holder.img1 = (ImageView) view.findViewById(R.id.imageView1);
				holder.img2 = (ImageView) view.findViewById(R.id.imageView2);
				holder.img3 = (ImageView) view.findViewById(R.id.imageView3);

				// load images of imagerows's positon
				ImageLoader imageloader = new ImageLoader(view.getContext());
				// Slots are checked from the third down, so a row with image3 is taken to also
				// hold image1 and image2, and one with image2 to hold image1.
				if( imagerows.get(position).getImage3() != null)
				{   
					// line contain 3 photos
					holder.img3.setVisibility(View.VISIBLE);
					imageloader.DisplayImage(imagerows.get(position).getImage3().getUrl() , holder.img3, R.drawable.ic_picture );

					holder.img2.setVisibility(View.VISIBLE);
					imageloader.DisplayImage(imagerows.get(position).getImage2().getUrl() , holder.img2, R.drawable.ic_picture );

					holder.img1.setVisibility(View.VISIBLE);
					imageloader.DisplayImage(imagerows.get(position).getImage1().getUrl() , holder.img1, R.drawable.ic_picture );
				} 
				else if(imagerows.get(position).getImage2() != null)
				{
					// line contain 2 photos
					holder.img2.setVisibility(View.VISIBLE);
					imageloader.DisplayImage(imagerows.get(position).getImage2().getUrl() , holder.img2, R.drawable.ic_picture );

					holder.img1.setVisibility(View.VISIBLE);
					imageloader.DisplayImage(imagerows.get(position).getImage1().getUrl() , holder.img1, R.drawable.ic_picture );

				}else if(imagerows.get(position).getImage1() != null)
				{
					// line contain 1 photo
					holder.img1.setVisibility(View.VISIBLE);
					imageloader.DisplayImage(imagerows.get(position).getImage1().getUrl() , holder.img1, R.drawable.ic_picture );
				}

				// click on a photo opens the gallery at that photo
				holder.img1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, ImagesActivity.class);
						intent.putExtra("images", images);
						intent.putExtra("currentposition", (position-1)*3);
						activity.startActivity(intent);
					}
				});
				holder.img2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, ImagesActivity.class);
						intent.putExtra("images", images);
						intent.putExtra("currentposition", (position-1)*3+1);
						activity.startActivity(intent);
					}
				});
				holder.img3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, ImagesActivity.class);
						intent.putExtra("images", images);
						intent.putExtra("currentposition", (position-1)*3+2);
						activity.startActivity(intent);
					}
				});
			}
			else if(type == MethodeStatic.TYPE_LAYOUT_NO_ITEM)
			{
				// Shown at position 1 when there are no photo rows.
				view = myInflater.inflate(R.layout.layout_no_item, null);
				holder.no_item_text = (TextView) view.findViewById(R.id.no_item_text);
				holder.no_item_text.setText(R.string.my_profile_no_item_text);
			}
			// The holder is kept as the tag so a reused header or no-item view can get it back
			// below.
			view.setTag(holder);
		}
		else
		{
			// Only header and no-item views reach here, because image rows are always inflated
			// afresh.
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		return view;
	}
	/**
	 * Class of ViewHolder of componenets. 
	 */
	public static class ViewHolder{
		CircularImageView  myprofile_image;
		Button             friends_list, messages;
		ImageView          img1, img2, img3;
		TextView           my_profile_firstname_lastname, no_item_text;
	}
	/**
	 * Swaps the fragment in R.id.contentView with a fade; a null backStackName leaves the
	 * transaction off the back stack, so Back will not return to the previous fragment.
	 */
	public  void replaceFragment(Fragment fragment, String backStackName) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.contentView, fragment);

		if (backStackName != null) {
			ft.addToBackStack(backStackName);
		}
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();

	}
}
