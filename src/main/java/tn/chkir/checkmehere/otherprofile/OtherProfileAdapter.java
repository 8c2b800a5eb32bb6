/*
 * Feeds the list on another user's profile. Position 0 is an info row with the photo, the name and
 * the friendship buttons. The positions after it are rows of up to three pictures, or a single
 * placeholder row when there are none. The constructor groups the image list into rows through
 * Image.SetImageRows and keeps the flat list for the picture viewer. getView wires the info row's
 * buttons to confirmation dialogs that check the connection and start an
 * OtherProfileActionAsyncTask, and picture rows open ImagesActivity at the tapped picture's index;
 * replaceFragment swaps the main content for another fragment and stops the shared timer.
 */
package tn.chkir.checkmehere.otherprofile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

import tn.chkir.checkmehere.MethodeStatic;
import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.album.image.ImagesActivity;
import tn.chkir.checkmehere.discussion.DiscussionFragment;
import tn.chkir.checkmehere.utile.CircularImageView;
import tn.chkir.checkmehere.utile.ConnectionDetector;
import tn.chkir.checkmehere.utile.imageloader.ImageLoader;
import tn.chkir.checkmehere.utile.model.Image;
import tn.chkir.checkmehere.utile.model.ImageRow;
import tn.chkir.checkmehere.utile.model.Person;

public class OtherProfileAdapter extends BaseAdapter {

	private LayoutInflater myInflater;
	/**
	 * getView never reads index 0 as pictures, because position 0 is the info row. Picture rows
	 * are read at the same index as their list position, so list position n uses imagerows index
	 * n.
	 */
	private ArrayList<ImageRow> imagerows;
	/**
	 * Flat image list passed whole to ImagesActivity. A picture's index in it is (position - 1) *
	 * 3 plus its column.
	 */
	private ArrayList<Image> images;
	/**
	 * Used for fragments, assets, toasts and starting activities; the constructor's aContext is
	 * used only to obtain the inflater.
	 */
	private FragmentActivity activity;
	/**
	 * Relation code supplied by OtherProfileAsyncTask. It decides which of the four action buttons
	 * the info row shows when first inflated.
	 */
	private int action_user;
	private Person person;

	public OtherProfileAdapter(Context aContext, ArrayList<Image> images,
			int action_user, Person person, FragmentActivity activity) {
		myInflater = (LayoutInflater) aContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
		this.images = images;
		// A throwaway Image instance is needed only to call SetImageRows.
		Image image = new Image();
		this.imagerows = image.SetImageRows(images);
		this.action_user = action_user;
		this.person = person;
	}

	/**
	 * Holds the views of whichever layout was inflated; the fields belonging to the other layouts
	 * stay null.
	 */
	public static class ViewHolder {
		CircularImageView otherprofile_image;
		ImageButton otherprofile_bloque;
		ImageButton otherprofile_message;
		ImageButton otherprofile_check;
		TextView otherprofile_name;
		Button otherprofile_add;
		Button otherprofile_remove;
		Button otherprofile_request_in_progress;
		Button otherprofile_answer_request;
		ProgressBar otherprofile_action_progressbar;

		ImageView img1;
		ImageView img2;
		ImageView img3;

		TextView no_item_text;
	}

	@Override
	public int getCount() {
		// A list of one row means there are no pictures, so the count is raised to two to make
		// room for the placeholder. Example: 1 row gives the info row plus the placeholder; 4 rows
		// give the info row plus picture rows at positions 1 to 3.
		return imagerows.size() == 1 ? 2 : imagerows.size();
	}

	@Override
	public int getViewTypeCount() {
		// Three layouts are in use, so the list view hands back only a recycled view that was
		// inflated for the same type.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return this.imagerows.get(position);
	}

	// 0: profile info, 1: row of images, 2: no image
	@Override
	public int getItemViewType(int position) {
		// Uses the same size-one test as getCount, so position 1 becomes the placeholder exactly
		// when the count was raised to two.
		return position == 0 ? MethodeStatic.TYPE_LAYOUT_INFO
				: (imagerows.size() == 1 ? MethodeStatic.TYPE_LAYOUT_NO_ITEM
						: MethodeStatic.TYPE_LAYOUT_IMAGE);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Info and placeholder rows are built only when no recycled view is given and are reused
	 * through the tag afterwards. Nothing in them depends on position, so a reused view needs no
	 * rebinding.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

		int type = getItemViewType(position);
		// An image row is inflated and filled on every call, so that a reused view never keeps
		// the images and the listeners of an earlier row.
		if (convertView == null || type == MethodeStatic.TYPE_LAYOUT_IMAGE) {
			viewHolder = new ViewHolder();
			if (type == MethodeStatic.TYPE_LAYOUT_INFO) {
				convertView = myInflater.inflate(
						R.layout.otherprofile_item_listview_info, null);
				viewHolder.otherprofile_image = (CircularImageView) convertView
						.findViewById(R.id.otherprofile_image);
				viewHolder.otherprofile_bloque = (ImageButton) convertView
						.findViewById(R.id.otherprofile_bloque);
				viewHolder.otherprofile_message = (ImageButton) convertView
						.findViewById(R.id.otherprofile_message);
				viewHolder.otherprofile_check = (ImageButton) convertView
						.findViewById(R.id.otherprofile_check);
				viewHolder.otherprofile_add = (Button) convertView
						.findViewById(R.id.otherprofile_add);
				viewHolder.otherprofile_remove = (Button) convertView
						.findViewById(R.id.otherprofile_remove);
				viewHolder.otherprofile_request_in_progress = (Button) convertView
						.findViewById(R.id.otherprofile_request_in_progress);
				viewHolder.otherprofile_answer_request = (Button) convertView
						.findViewById(R.id.otherprofile_answer_request);
				viewHolder.otherprofile_name = (TextView) convertView
						.findViewById(R.id.otherprofile_name);
				viewHolder.otherprofile_action_progressbar = (ProgressBar) convertView
						.findViewById(R.id.otherprofile_action_progressbar);

				// 1: friend, 2: request sent, 3: request received, 6: not a friend
				if (action_user == MethodeStatic.ACTION_REMOVE_FRIEND)
					viewHolder.otherprofile_remove.setVisibility(View.VISIBLE);
				else if (action_user == MethodeStatic.ACTION_FRIEND_REQUEST_IN_PROGRESS)
					viewHolder.otherprofile_request_in_progress
							.setVisibility(View.VISIBLE);
				else if (action_user == MethodeStatic.ACTION_ANSWER_REQUEST)
					viewHolder.otherprofile_answer_request
							.setVisibility(View.VISIBLE);
				else if (action_user == MethodeStatic.ACTION_ADD_TO_FRIEND_LIST) 
					viewHolder.otherprofile_add.setVisibility(View.VISIBLE);

				// The profile photo is requested at 200 by 200 pixels from a URL built from the
				// person's id, and ic_person_dark shows until it loads.
				ImageLoader imageloader = new ImageLoader(
						convertView.getContext());
				String url = "http://graph.facebook.com/" + person.getId()
						+ "/picture?width=200&height=200";

				imageloader.DisplayImage(url, viewHolder.otherprofile_image,
						R.drawable.ic_person_dark);

				viewHolder.otherprofile_name.setText(" "
						+ person.getFirstName() + " " + person.getLastName());

				// The font is loaded from assets each time an info row is inflated. That happens
				// only when no recycled view is given.
				Typeface font = Typeface.createFromAsset(
						activity.getAssets(),
						"fonts/Chantelli_Antiqua.ttf");
				viewHolder.otherprofile_name.setTypeface(font);
				// Check and block only show a fixed toast and do nothing else.
				viewHolder.otherprofile_check
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Toast.makeText(activity,
										"This action is not available now.",
										Toast.LENGTH_SHORT).show();
							}
						});
				viewHolder.otherprofile_bloque
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								Toast.makeText(activity,
										"This action is not available now.",
										Toast.LENGTH_SHORT).show();

							}
						});
				viewHolder.otherprofile_message
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// Opening a discussion first marks the discussion item in the
								// slider and then replaces the content. The empty tag is not null,
								// so the swap is added to the back stack.
								DiscussionFragment discussion = new DiscussionFragment();
								MethodeStatic.SetBackgoundSelectedItemSlider(
										MethodeStatic.CURRENT_FRAGMENT_DISCUSSION);
								replaceFragment(discussion, "");
							}
						});
				viewHolder.otherprofile_remove
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Removal needs confirmation. Delete checks connectivity and only
								// then starts the task with ACTION_REMOVE_FRIEND; otherwise a
								// connection-error toast appears. Cancel has an empty listener, so
								// it just closes the dialog.
								AlertDialog alertDialog = new AlertDialog.Builder(
										v.getContext()).create();

								// Setting Dialog Title
								alertDialog
										.setTitle(R.string.otherprofile_alertdialogue_delete_title);

								// Setting Dialog Icon
								alertDialog
										.setIcon(R.drawable.ic_dialog_alert);

								String warning_message = v
										.getContext()
										.getString(
												R.string.otherprofile_alertdialogue_delete_message);
								// Setting Dialog Message
								alertDialog.setMessage(warning_message
										+ "  " + person.getFirstName()
										+ " " + person.getLastName());

								alertDialog.setButton(v.getContext().getString(
										R.string.delete),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {

												ConnectionDetector cd = new ConnectionDetector(
														activity);

												if (cd.isOnline()) {

													// A new task is created on each confirmation,
													// because an AsyncTask instance can be executed only
													// once.
													OtherProfileActionAsyncTask otherprofileAsyncTask = new OtherProfileActionAsyncTask(
															activity, person,
															MethodeStatic.ACTION_REMOVE_FRIEND);
													otherprofileAsyncTask
															.execute();
												} else
													Toast.makeText(
															activity,
															R.string.erreur_connexion,
															Toast.LENGTH_SHORT)
															.show();
											}
										});
								alertDialog.setButton2(v.getContext()
										.getString(R.string.cancel),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										});
								// Showing Alert Message
								alertDialog.show();
							}
						});

				// Sending a request skips the dialog but is still guarded by the connection check.
				viewHolder.otherprofile_add
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ConnectionDetector cd = new ConnectionDetector(
										activity);

								if (cd.isOnline()) {
									OtherProfileActionAsyncTask otherprofileAsyncTask = new OtherProfileActionAsyncTask(
											activity, person,
											MethodeStatic.ACTION_ADD_TO_FRIEND_LIST);
									otherprofileAsyncTask.execute();
								} else
									Toast.makeText(activity,
											R.string.erreur_connexion,
											Toast.LENGTH_SHORT).show();
							}
						});

				viewHolder.otherprofile_request_in_progress
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Here the positive button, labelled accept, withdraws the pending
								// request by running the task with
								// ACTION_FRIEND_REQUEST_IN_PROGRESS.
								AlertDialog alertDialog = new AlertDialog.Builder(
										v.getContext()).create();

								// Setting Dialog Title
								alertDialog
										.setTitle(R.string.otherprofile_alertdialogue_answer_request_in_progress_title);

								// Setting Dialog Icon
								alertDialog
										.setIcon(R.drawable.ic_dialog_alert);

								String message = v
										.getContext()
										.getString(
												R.string.otherprofile_alertdialogue_answer_request_in_progress_message);
								// Setting Dialog Message
								alertDialog.setMessage(message);

								alertDialog.setButton(v.getContext().getString(
										R.string.accept),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {

												ConnectionDetector cd = new ConnectionDetector(
														activity);

												if (cd.isOnline()) {
													OtherProfileActionAsyncTask otherprofileAsyncTask = new OtherProfileActionAsyncTask(
															activity, person,
															MethodeStatic.ACTION_FRIEND_REQUEST_IN_PROGRESS);
													otherprofileAsyncTask
															.execute();
												} else
													Toast.makeText(
															activity,
															R.string.erreur_connexion,
															Toast.LENGTH_SHORT)
															.show();
											}
										});
								alertDialog.setButton2(v.getContext()
										.getString(R.string.cancel),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										});
								// Showing Alert Message
								alertDialog.show();
							}
						});
				viewHolder.otherprofile_answer_request
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Accept and reject both run ACTION_ANSWER_REQUEST and differ only
								// in the execute argument. The task reads that argument to pick
								// AcceptFriendRequest or RejectFriendRequest and the button to
								// show afterwards; cancel does nothing.
								AlertDialog alertDialog = new AlertDialog.Builder(
										v.getContext()).create();

								// Setting Dialog Title
								alertDialog
										.setTitle(R.string.otherprofile_alertdialogue_answer_request_title);

								// Setting Dialog Icon
								alertDialog.setIcon(R.drawable.ic_launcher);

								String message = v
										.getContext()
										.getString(
												R.string.otherprofile_alertdialogue_answer_message);
								// Setting Dialog Message
								alertDialog.setMessage(person.getFirstName()
										+ " " + person.getLastName() + " "
										+ message);

								// 4 accepts the request, 5 rejects it
								alertDialog.setButton(v.getContext().getString(
										R.string.accept),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {

												ConnectionDetector cd = new ConnectionDetector(
														activity);

												if (cd.isOnline()) {
													OtherProfileActionAsyncTask otherprofileAsyncTask = new OtherProfileActionAsyncTask(
															activity, person,
															MethodeStatic.ACTION_ANSWER_REQUEST);
													// The choice must go through execute, because the
													// task reads it from params[0] and fails without it.
													otherprofileAsyncTask
															.execute(
																	MethodeStatic.ACTION_ANSWER_REQUEST_ACCEPT);
												} else
													Toast.makeText(
															activity,
															R.string.erreur_connexion,
															Toast.LENGTH_SHORT)
															.show();
											}
										});
								alertDialog.setButton2(v.getContext()
										.getString(R.string.cancel),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										});

								alertDialog.setButton3(v.getContext().getString(
										R.string.reject),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {

												ConnectionDetector cd = new ConnectionDetector(
														activity);

												if (cd.isOnline()) {
													OtherProfileActionAsyncTask otherprofileAsyncTask = new OtherProfileActionAsyncTask(
															activity, person,
															MethodeStatic.ACTION_ANSWER_REQUEST);
													otherprofileAsyncTask
															.execute(MethodeStatic.ACTION_ANSWER_REQUEST_REJECT);
												} else
													Toast.makeText(
															activity,
															R.string.erreur_connexion,
															Toast.LENGTH_SHORT)
															.show();
											}
										});
								// Showing Alert Message
								alertDialog.show();
							}
						});
			} else if (type == MethodeStatic.TYPE_LAYOUT_IMAGE) {

				convertView = myInflater.inflate(
						R.layout.myprofile_item_listview_image, null);

				viewHolder.img1 = (ImageView) convertView
						.findViewById(R.id.imageView1);
				viewHolder.img2 = (ImageView) convertView
						.findViewById(R.id.imageView2);
				viewHolder.img3 = (ImageView) convertView
						.findViewById(R.id.imageView3);

				// A new ImageLoader is created for every picture row that is built.
				ImageLoader imageloader = new ImageLoader(
						convertView.getContext());
				// Slots are checked from the third down, and each branch loads every slot to its
				// left without a null test. A row's images must therefore fill from image1 onward.
				if (imagerows.get(position).getImage3() != null) {
					viewHolder.img3.setVisibility(View.VISIBLE);
					imageloader.DisplayImage(imagerows.get(position).getImage3()
							.getUrl(), viewHolder.img3, R.drawable.ic_picture);
					viewHolder.img2.setVisibility(View.VISIBLE);
					imageloader.DisplayImage(imagerows.get(position).getImage2()
							.getUrl(), viewHolder.img2, R.drawable.ic_picture);
					viewHolder.img1.setVisibility(View.VISIBLE);
					imageloader.DisplayImage(imagerows.get(position).getImage1()
							.getUrl(), viewHolder.img1, R.drawable.ic_picture);

				} else if (imagerows.get(position).getImage2() != null) {
					viewHolder.img2.setVisibility(View.VISIBLE);
					imageloader.DisplayImage(imagerows.get(position).getImage2()
							.getUrl(), viewHolder.img2, R.drawable.ic_picture);
					viewHolder.img1.setVisibility(View.VISIBLE);
					imageloader.DisplayImage(imagerows.get(position).getImage1()
							.getUrl(), viewHolder.img1, R.drawable.ic_picture);
				} else if (imagerows.get(position).getImage1() != null) {
					viewHolder.img1.setVisibility(View.VISIBLE);
					imageloader.DisplayImage(imagerows.get(position).getImage1()
							.getUrl(), viewHolder.img1, R.drawable.ic_picture);
				}

				// rows hold 3 images each and row 0 is the profile info
				viewHolder.img1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Example: at position 2, the first picture gives index (2 - 1) * 3 = 3.
						// The second and third pictures add 1 and 2, giving 4 and 5.
						Intent image_intent = new Intent(activity,
								ImagesActivity.class);
						image_intent.putExtra("images", images);
						image_intent
								.putExtra("currentposition",
										(position - 1)
												* 3);
						activity.startActivity(image_intent);
					}
				});

				viewHolder.img2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent image_intent = new Intent(activity,
								ImagesActivity.class);

						image_intent.putExtra("images", images);
						image_intent
								.putExtra("currentposition",
										(position - 1)
												* 3 + 1);
						image_intent.putExtra("id",person.getId());
						activity.startActivity(image_intent);
					}
				});

				viewHolder.img3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent image_intent = new Intent(activity,
								ImagesActivity.class);

						image_intent.putExtra("images", images);
						image_intent
								.putExtra("currentposition",
										(position - 1)
												* 3 + 2);
						activity.startActivity(image_intent);

					}
				});
			}

			else if (type == MethodeStatic.TYPE_LAYOUT_NO_ITEM) {
				// Shown when the person has no pictures. It sits at position 1 because getCount
				// was raised to two.
				convertView = myInflater.inflate(R.layout.layout_no_item, null);

				viewHolder.no_item_text = (TextView) convertView
						.findViewById(R.id.no_item_text);
				viewHolder.no_item_text.setText(R.string.my_profile_no_item_text);

			}

			// The tag lets a later call that receives this recycled info or placeholder view fetch
			// its holder instead of inflating again.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		return convertView;
	}

	/**
	 * Replaces whatever is shown in contentView. A null tag skips the back stack; any other value,
	 * even an empty one, lets Back undo the replace.
	 */
	public void replaceFragment(Fragment newContent, String tag) {
		FragmentTransaction ft = activity.getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.contentView, newContent);
		if (tag != null)
			ft.addToBackStack(tag);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
		// After the commit the shared static timer is cancelled and set to null, so later checks
		// of MethodeStatic.timer find none.
		if (MethodeStatic.timer != null) {
			MethodeStatic.timer.cancel();
			MethodeStatic.timer = null;
		}
	}
}
