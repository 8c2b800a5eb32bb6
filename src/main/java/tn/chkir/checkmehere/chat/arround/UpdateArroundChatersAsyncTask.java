/*
 * Refreshes the nearby list in place. It fetches connected users in the background, narrows them
 * with GetConnectedArround for the ray it was given, and toggles the list and empty layouts. It
 * pushes the result into an existing ChatArroundAdapter only when the result differs from what the
 * adapter holds. The timer and the seek-bar listener set up in ChatArroundAsyncTask start it,
 * passing their current ray and adapter.
 */
package tn.chkir.checkmehere.chat.arround;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.holoeverywhere.widget.TextView;

import tn.chkir.checkmehere.MethodeStatic;
import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.utile.model.Connected;

public class UpdateArroundChatersAsyncTask extends
		AsyncTask<Integer, Integer, Integer> {
	private LinearLayout chatarround_layout_listview;
	private LinearLayout chatarround_layout_no_item;
	private TextView chatarround_no_item_text;
	private Connected connected;
	private long id_user;
	private FragmentActivity activity;
	private View view;
	private ArrayList<Connected> list_connected;
	private ArrayList<Connected> list_arround_chater;
	private ChatArroundAdapter chatarroundAdapter;
	/**
	 * Copied when the task is built, so a ray change only affects tasks created afterwards.
	 */
	private int chatarround_number_ray;

	public UpdateArroundChatersAsyncTask(View view, FragmentActivity activity,
			long id_user, ChatArroundAdapter chatarroundAdapter,
			int chatarround_number_ray) {
		super();
		this.activity = activity;
		this.view = view;
		this.id_user = id_user;
		this.chatarroundAdapter = chatarroundAdapter;
		this.chatarround_number_ray = chatarround_number_ray;
	}

	@Override
	protected void onPreExecute() {
		chatarround_layout_listview = (LinearLayout) view
				.findViewById(R.id.chatarround_layout_listview);
		chatarround_layout_no_item = (LinearLayout) view
				.findViewById(R.id.chatarround_layout_no_item);
		chatarround_no_item_text = (TextView) view
				.findViewById(R.id.chatarround_no_item_text);
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		connected = new Connected();
		list_connected = connected.LoadingConnectedArround(activity, id_user);
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		list_arround_chater = connected.GetConnectedArround(activity,
				list_connected, chatarround_number_ray);
		if (list_arround_chater.size() == 0) {
			chatarround_layout_listview.setVisibility(View.GONE);
			chatarround_layout_no_item.setVisibility(View.VISIBLE);
			chatarround_no_item_text
					.setText(R.string.chatarround_no_item_text);

		} else {
			chatarround_layout_listview.setVisibility(View.VISIBLE);
			chatarround_layout_no_item.setVisibility(View.GONE);

		}
		// Comparing first avoids redrawing the list when nothing changed. setList_friend refills
		// the adapter's own list in place, which is why notifyDataSetChanged must follow it.
		if (!MethodeStatic.TwoListConnectedEquals(list_arround_chater,
				chatarroundAdapter.getList_friend())) {
			chatarroundAdapter.setList_friend(list_arround_chater);

			chatarroundAdapter.notifyDataSetChanged();
		}

		super.onPostExecute(result);
	}

}
