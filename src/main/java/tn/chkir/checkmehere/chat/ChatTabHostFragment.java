/*
 * Builds a swipeable tab host with two tabs, one showing ChatArroundFragment and one showing
 * ChatFriendFragment, each labelled from a string resource.
 */
package tn.chkir.checkmehere.chat;

import org.holoeverywhere.app.TabSwipeFragment;

import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.chat.arround.ChatArroundFragment;
import tn.chkir.checkmehere.chat.friend.ChatFriendFragment;

public class ChatTabHostFragment extends TabSwipeFragment {
	@Override
	public void onHandleTabs() {
		addTab(R.string.chatarround_name, ChatArroundFragment.class);
		addTab(R.string.chatfriend_name, ChatFriendFragment.class);
	}
}
