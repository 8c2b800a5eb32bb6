/*
 * Loads the conversation between the signed-in user and one chatter, then displays it, wires the
 * send button and starts polling. doInBackground waits for CheckMeHereActivity.connected and
 * fetches the messages. onPostExecute binds a DiscussionAdapter, scrolls to the newest row and
 * schedules UpdateDiscussionAsyncTask on MethodeStatic.timer. Sending builds a Message from the
 * trimmed input and hands it, with the list view and adapter, to SendMessageAsyncTask.
 */
package tn.chkir.checkmehere.discussion;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimerTask;

import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.Toast;

import tn.chkir.checkmehere.CheckMeHereActivity;
import tn.chkir.checkmehere.MethodeStatic;
import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.utile.model.Connected;
import tn.chkir.checkmehere.utile.model.Message;
import tn.chkir.checkmehere.utile.model.Person;

public class DiscussionAsyncTask extends AsyncTask<Integer, Integer, Integer> {

	private int actionAT;
	private FragmentActivity activity;
	private View view;
	private ArrayList<Message> liste_message;
	private ImageView discussion_button_send;
	private EditText discussion_edittext;
	private ListView discussion_listview;

	private LinearLayout discussion_layout_progressbar;
	private RelativeLayout discussion_layout;
	private long id_chatter;
	private Connected connected;
	private DiscussionAdapter discussionAdapter;

	public DiscussionAsyncTask(View view, FragmentActivity activity,
			long id_chatter) {
		this.view = view;
		this.activity = activity;
		this.id_chatter = id_chatter;
	}

	@Override
	protected void onPreExecute() {
		discussion_layout_progressbar = (LinearLayout) view
				.findViewById(R.id.discussion_layout_progressbar);
		discussion_layout = (RelativeLayout) view
				.findViewById(R.id.discussion_layout);
		discussion_listview = (ListView) view
				.findViewById(R.id.discussion_listview);
		discussion_edittext = (EditText) view
				.findViewById(R.id.discussion_edittext);
		discussion_button_send = (ImageView) view
				.findViewById(R.id.discussion_button_send);

		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		// Only ONREFRESH_OFFLIGNE changes behaviour, and only when nothing was loaded.
		actionAT = params[0];
		Message message = new Message();
		// Blocks this worker thread until the signed-in user is set; that user's id selects the
		// conversation and marks which rows are their own.
		while (CheckMeHereActivity.connected == null) {
		}
		liste_message = message
				.LoadingDiscussion(activity,
						CheckMeHereActivity.connected,
						id_chatter);

		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		discussion_layout_progressbar.setVisibility(View.GONE);
		discussion_layout.setVisibility(View.VISIBLE);
		// Messages are marked read only when at least one was loaded; an empty load in offline
		// mode shows a toast instead.
		if (liste_message.size() == 0) {
			if (actionAT == MethodeStatic.ONREFRESH_OFFLIGNE) {
				Toast.makeText(view.getContext(), R.string.erreur_connexion,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			new UpdateReadenMessageAsyncTask(activity, id_chatter,
					CheckMeHereActivity.connected.getId()).execute();
		}

		// Bound even for an empty conversation, so sending and polling still work.
		discussionAdapter = new DiscussionAdapter(activity,
				liste_message, CheckMeHereActivity.connected.getId());
		discussion_listview.setAdapter(discussionAdapter);
		// Selects the last row; with 5 messages that is position 4, and with none it is -1.
		discussion_listview.setSelection(discussion_listview.getAdapter()
				.getCount() - 1);

		discussion_button_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whitespace-only input is ignored; otherwise the field is cleared before the send
				// task starts.
				if (discussion_edittext.getText().toString().trim().length() > 0) {
					Message message = new Message();
					message.setMessage_text(discussion_edittext.getText()
							.toString().trim());
					message.setEmeteur(CheckMeHereActivity.connected);
					// The recipient is a new Person with only the chatter's id set.
					Person person = new Person();
					person.setId(id_chatter);
					message.setRecepteur(person);
					message.setDate(new Date());
					discussion_edittext.setText("");
					new SendMessageAsyncTask(activity, message,
							discussion_listview, discussionAdapter).execute();
				}

			}
		});
		TimerTask updatediscussionTimerTask = new TimerTask() {

			@Override
			public void run() {
				// Each tick creates a fresh task, since an AsyncTask instance can run only once.
				new UpdateDiscussionAsyncTask(view, activity,
						discussionAdapter, discussion_listview, id_chatter).execute();
			}
		};
		// A discussion left before it loaded has had its timer cancelled and cleared: nothing is
		// polled then. Polls for new messages every 2000 ms, starting 2000 ms after it loads.
		if (MethodeStatic.timer != null)
			MethodeStatic.timer
					.schedule(updatediscussionTimerTask, 2000, 2000);
		super.onPostExecute(result);
	}
}
