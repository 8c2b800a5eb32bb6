/*
 * Hosts the main screen and publishes its slider views, badges and preferences in public static
 * fields that each onCreate reassigns. onCreate wires every slider item to onClick, starts loading
 * the user and then pushes the GPS position, schedules the update timer, fetches notifications,
 * and shows the screen named by the intent. onClick and the intent both go through showFragment,
 * which maps an action code to a fragment; replaceFragment then swaps it into R.id.contentView,
 * highlights the slider item, stops MethodeStatic.timer and closes the drawer. Photo upload runs
 * choosePhoto, then onActivityResult, then uploadPhoto; logout runs a confirmation dialog, then a
 * progress dialog and LogoutAsyncTask.
 */
package tn.chkir.checkmehere;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import java.io.FileNotFoundException;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.preference.PreferenceManager;
import org.holoeverywhere.preference.SharedPreferences;

import tn.chkir.checkmehere.chat.ChatTabHostFragment;
import tn.chkir.checkmehere.discussion.DiscussionFragment;
import tn.chkir.checkmehere.friendrequest.FriendRequestFragment;
import tn.chkir.checkmehere.localisation.MyLocation;
import tn.chkir.checkmehere.localisation.PositionGPS;
import tn.chkir.checkmehere.localisation.UpdateLocationAsyncTask;
import tn.chkir.checkmehere.login.LoadingConnectedAsyncTask;
import tn.chkir.checkmehere.logout.LogoutAsyncTask;
import tn.chkir.checkmehere.messages.MessagesFragment;
import tn.chkir.checkmehere.myprofile.MyProfileFragment;
import tn.chkir.checkmehere.notification.GetNotificationAsyncTask;
import tn.chkir.checkmehere.otherprofile.OtherProfileFragment;
import tn.chkir.checkmehere.service.UpdateBroadcastReceiver;
import tn.chkir.checkmehere.uploadphoto.UploadphotoAsyncTask;
import tn.chkir.checkmehere.utile.BadgeView;
import tn.chkir.checkmehere.utile.model.Connected;

/**
 * Main screen: the slider menu and the screen chosen in it, or named by the "action_fragment"
 * extra, in R.id.contentView.
 */
public class CheckMeHereActivity extends Activity implements View.OnClickListener {

	// read by background tasks that wait for the user to be loaded
	public static volatile Connected connected;
	/**
	 * The same object is also stored in SplashScreenActivity.preferences in onCreate.
	 */
	public static SharedPreferences preference;
	/**
	 * Attached to R.id.toolbar; BadgeView's constructor adds itself to its target, so the target
	 * must be a ViewGroup.
	 */
	public static BadgeView badge_notification;
	public static BadgeView badge_friendrequest;
	/**
	 * These views belong to the most recently created instance of this activity, since each
	 * onCreate overwrites them.
	 */
	public static View myprofile_layout_slider, friendrequest_layout_slider, messages_layout_slider,
			chat_layout_slider, setting_layout_slider, logout_layout_slider;
	public static View myprofile_button_slider, friendrequest_button_slider, messages_button_slider,
			chat_button_slider, setting_button_slider, logout_button_slider;
	public static View actionbar_profil;
	public static int current_fragment;

	private DrawerLayout drawer;
	/**
	 * Also passed to LogoutAsyncTask, so logout works on the same receiver whose timer onCreate
	 * set.
	 */
	private UpdateBroadcastReceiver updateBroadcastReceiver = new UpdateBroadcastReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkmehere_activity);
		preference = SplashScreenActivity.preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// -1 stands for no saved user; the same id goes to the notification task.
		long id_user = preference.getLong(MethodeStatic.TAG_SHAREDPREF_ID, -1);

		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		myprofile_layout_slider = slider(R.id.myprofile_layout_slider);
		friendrequest_layout_slider = slider(R.id.friendrequest_layout_slider);
		messages_layout_slider = slider(R.id.messages_layout_slider);
		chat_layout_slider = slider(R.id.chat_layout_slider);
		setting_layout_slider = slider(R.id.setting_layout_slider);
		logout_layout_slider = slider(R.id.logout_layout_slider);
		myprofile_button_slider = findViewById(R.id.myprofile_button_slider);
		friendrequest_button_slider = findViewById(R.id.friendrequest_button_slider);
		messages_button_slider = findViewById(R.id.messages_button_slider);
		chat_button_slider = findViewById(R.id.chat_button_slider);
		setting_button_slider = findViewById(R.id.setting_button_slider);
		logout_button_slider = findViewById(R.id.logout_button_slider);
		actionbar_profil = findViewById(R.id.actionbar_profil);
		// Only the click listener matters for these two, so the returned view is dropped.
		slider(R.id.slider_menu);
		slider(R.id.upload_photo);
		badge_notification = new BadgeView(this, findViewById(R.id.toolbar));
		// The friend request badge lives inside its slider row, which therefore has to be a
		// ViewGroup.
		badge_friendrequest = new BadgeView(this, friendrequest_layout_slider);

		// the user is loaded before the screens' tasks run, as they wait for it
		new LoadingConnectedAsyncTask(this, id_user) {
			@Override
			protected void onPostExecute(Void result) {
				// super runs first, so the task's own post-processing is done before connected is
				// checked; the position is sent only when a user was loaded.
				super.onPostExecute(result);
				if (connected != null) {
					new UpdateLocationAsyncTask(CheckMeHereActivity.this,
							new PositionGPS(new MyLocation(CheckMeHereActivity.this).getLocation())).execute();
				}
			}
		}.execute();
		MethodeStatic.BadgerManager(MethodeStatic.NOTIFICATION_ACTION_INSTANTIATE, 0);
		updateBroadcastReceiver.setOnetimeTimerNow(this);
		new GetNotificationAsyncTask(this, id_user).execute();

		// On recreation the fragment manager restores the previous fragment itself, so showing one
		// again here would replace the restored screen.
		if (savedInstanceState == null) {
			// Without the extra, ACTION_FRAGMENT_DEFAULT is used, and showFragment's default
			// branch turns that into the profile screen.
			showFragment(getIntent().getIntExtra(MethodeStatic.TAG_ACTION_FRAGMENT, MethodeStatic.ACTION_FRAGMENT_DEFAULT));
		}
	}

	/**
	 * Throws NullPointerException if the id is missing from checkmehere_activity.
	 */
	private View slider(int id) {
		View view = findViewById(id);
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Settings only changes the highlight, without replacing the fragment or closing the
		// drawer.
		switch (v.getId()) {
		case R.id.myprofile_layout_slider:
			showFragment(MethodeStatic.ACTION_FRAGMENT_DEFAULT);
			break;
		case R.id.friendrequest_layout_slider:
			showFragment(MethodeStatic.ACTION_FRAGMENT_FRIENDREQUEST);
			break;
		case R.id.messages_layout_slider:
			showFragment(MethodeStatic.ACTION_FRAGMENT_MESSAGE);
			break;
		case R.id.chat_layout_slider:
			showFragment(MethodeStatic.ACTION_FRAGMENT_CHAT);
			break;
		case R.id.setting_layout_slider:
			MethodeStatic.SetBackgoundSelectedItemSlider(R.id.setting_layout_slider);
			break;
		case R.id.logout_layout_slider:
			logout();
			break;
		case R.id.slider_menu:
			drawer.openDrawer(Gravity.LEFT);
			break;
		case R.id.upload_photo:
			choosePhoto();
			break;
		}
	}

	/**
	 * ACTION_FRAGMENT_DEFAULT has no case label, so it, like any unknown code, falls to the
	 * default branch and shows MyProfileFragment.
	 */
	private void showFragment(int action_fragment) {
		switch (action_fragment) {
		case MethodeStatic.ACTION_FRAGMENT_FRIENDREQUEST:
			// The friend request badge is cleared before the list is shown.
			MethodeStatic.BadgerManager(MethodeStatic.NOTIFICATION_ACTION_UNINSTANTIATE, MethodeStatic.NOTIFICATION_LAYOUT_FRIENDREQUEST);
			replaceFragment(new FriendRequestFragment(), R.id.friendrequest_layout_slider);
			break;
		case MethodeStatic.ACTION_FRAGMENT_MESSAGE:
			replaceFragment(new MessagesFragment(), R.id.messages_layout_slider);
			break;
		case MethodeStatic.ACTION_FRAGMENT_CHAT:
			replaceFragment(new ChatTabHostFragment(), R.id.chat_layout_slider);
			break;
		case MethodeStatic.ACTION_FRAGMENT_OTHERPROFILE:
			// the person named by the intent, as the other profile reads it from the preferences; taken
			// out of the intent, where a discussion opened later would read it first
			preference.edit().putLong(MethodeStatic.TAG_SHAREDPREF_OTHERPROFILE_ID, getIntent().getLongExtra(
					MethodeStatic.TAG_SHAREDPREF_OTHERPROFILE_ID, preference.getLong(MethodeStatic.TAG_SHAREDPREF_OTHERPROFILE_ID, -1))).commit();
			getIntent().removeExtra(MethodeStatic.TAG_SHAREDPREF_OTHERPROFILE_ID);
			// The other profile and discussion screens have no slider row, so a CURRENT_FRAGMENT
			// constant takes the place of a layout id as the highlight key.
			replaceFragment(new OtherProfileFragment(), MethodeStatic.CURRENT_FRAGMENT_OTHER_PROFILE);
			break;
		case MethodeStatic.ACTION_FRAGMENT_DISCUSSION:
			replaceFragment(new DiscussionFragment(), MethodeStatic.CURRENT_FRAGMENT_DISCUSSION);
			break;
		default:
			replaceFragment(new MyProfileFragment(), R.id.myprofile_layout_slider);
		}
	}

	private void replaceFragment(Fragment fragment, int current_fg) {
		MethodeStatic.SetBackgoundSelectedItemSlider(current_fg);
		// commit() only schedules the transaction on the main looper, so the old screen is still
		// attached when its timer is stopped just below.
		getSupportFragmentManager().beginTransaction().replace(R.id.contentView, fragment).commit();
		// stops the polling of the screen being left
		if (MethodeStatic.timer != null) {
			MethodeStatic.timer.cancel();
			MethodeStatic.timer = null;
		}
		// Closes the drawer whether or not it is open, so a menu choice always returns to the
		// content.
		drawer.closeDrawers();
	}

	private void logout() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(R.string.logout_alertdialogue_title);
		alertDialog.setMessage(getString(R.string.logout_alertdialogue_message));
		alertDialog.setButton(getString(R.string.slider_logout), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ProgressDialog progress = new ProgressDialog(CheckMeHereActivity.this);
				progress.setMessage(getString(R.string.logout_in_progress));
				// Since the dialog can't be cancelled by the user, onCancel fires only when
				// LogoutAsyncTask cancels it.
				progress.setCancelable(false);
				// LogoutAsyncTask cancels the dialog once it is done
				progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						// Clearing connected makes any code that waits for a loaded user treat it
						// as gone, before this screen closes.
						connected = null;
						finish();
					}
				});
				progress.show();
				new LogoutAsyncTask(CheckMeHereActivity.this, progress, updateBroadcastReceiver).execute();
			}
		});
		// The cast picks the OnClickListener overload; a null listener makes the button simply
		// dismiss the dialog.
		alertDialog.setButton2(getString(R.string.cancel), (DialogInterface.OnClickListener) null);
		alertDialog.show();
	}

	/**
	 * The two request codes let onActivityResult tell a gallery pick from a camera shot.
	 */
	private void choosePhoto() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(R.string.upload_photo);
		alertDialog.setButton(getString(R.string.upload_photo_gallery), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
						MethodeStatic.UPLOAD_GALLERY_REQUEST);
			}
		});
		alertDialog.setButton2(getString(R.string.upload_photo_camera), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), MethodeStatic.UPLOAD_CAMERA_REQUEST);
			}
		});
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a reply without data uploads nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		if (requestCode == MethodeStatic.UPLOAD_GALLERY_REQUEST) {
			try {
				// The gallery returns a content Uri; decodeStream gives null for data that isn't
				// an image, and the null check below then skips the upload.
				bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
			} catch (FileNotFoundException e) {
				return;
			}
		} else if (requestCode == MethodeStatic.UPLOAD_CAMERA_REQUEST) {
			// Without EXTRA_OUTPUT, the camera returns only a small thumbnail Bitmap in the "data"
			// extra.
			bitmap = (Bitmap) data.getExtras().get("data");
		}
		// An unknown request code leaves bitmap null, so nothing is uploaded.
		if (bitmap != null) {
			uploadPhoto(bitmap);
		}
	}

	/** Asks the caption, then uploads the photo. */
	private void uploadPhoto(final Bitmap bitmap) {
		// The caption is read only when the upload button is pressed, and may be empty; the user
		// id comes from the preferences and is -1 if none is saved.
		final EditText libele = new EditText(this);
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(R.string.upload_photo_libele);
		alertDialog.setView(libele);
		alertDialog.setButton(getString(R.string.upload_photo), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new UploadphotoAsyncTask(CheckMeHereActivity.this, preference.getLong(MethodeStatic.TAG_SHAREDPREF_ID, -1),
						libele.getText().toString(), bitmap).execute();
			}
		});
		alertDialog.setButton2(getString(R.string.cancel), (DialogInterface.OnClickListener) null);
		alertDialog.show();
	}
}
