/*
 * Checks what the app sets up after a login beyond opening MainActivity. The user in GlobalValues
 * gets its username, an MD5 chat password and a head picture path, and the mine tab shows the
 * server's nick and avatar. The chat contact table must hold two fixed entries. A user with no
 * nick or head falls back to the username and the default drawable. A contact saved before logging
 * out through SettingActivity must still be present after the next login.
 */
package com.zaldenex.shenzhouyuncloudtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordevan.chat.db.UserDao;
import com.nordevan.chat.domain.User;
import com.zaldenex.shenzhouyuncloudtv.activity.MainActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import d.c.GlobalValues;
import d.c.Md5Encode;

import java.io.File;
import java.util.Map;

/** The chat account and profile sync that follows every login. */
public class ChatSyncTest extends AppTestBase {

	@Test
	public void loginRegistersTheChatAccountAndShowsTheServersNickAndHead() throws Exception {
		MainActivity main = login("demo", "123456");
		TextView nick = mine(main);
		// The nick view is filled only once the profile sync replies, so waiting on it puts every
		// later check after the sync.
		waitFor(() -> server.nickOf("demo").equals(nick.getText().toString()));
		User user = GlobalValues.getInstance().getUser();
		assertEquals("demo", user.getUsername());
		assertEquals(Md5Encode.md5("chat:demo"), user.getPassword()); // the stand-in's chat password
		// The head picture is written under PATH_HEAD as the username plus .png and must not be
		// empty.
		File head = new File(ProjectApplication.PATH_HEAD, "demo.png");
		assertEquals(head.getPath(), user.getHead());
		assertTrue(head.length() > 0);
		// Any id other than the default drawable means the avatar came from somewhere else; a
		// decoded file gives -1.
		assertNotEquals(R.drawable.nordevan_default_avatar, avatar(main));
		Map<String, User> contacts = new UserDao(RuntimeEnvironment.getApplication()).getContactList();
		assertEquals("申请与通知", contacts.get("item_new_friends").getNick());
		assertEquals("群聊", contacts.get("item_groups").getNick());
	}

	@Test
	public void userWithNoNickOrHeadShowsTheUserNameAndTheDefaultAvatar() throws Exception {
		MainActivity main = login("li", "654321");
		TextView nick = mine(main);
		waitFor(() -> "li".equals(nick.getText().toString()));
		assertEquals(R.drawable.nordevan_default_avatar, avatar(main));
		// A user with no head on the server gets no file at all, not an empty one.
		assertFalse(new File(ProjectApplication.PATH_HEAD, "li.png").exists());
	}

	@Test
	public void contactsSavedBeforeALogoutAreReadBackAtTheNextLogin() throws Exception {
		TextView nick = mine(login("demo", "123456"));
		waitFor(() -> server.nickOf("demo").equals(nick.getText().toString()));
		User friend = new User();
		friend.setUsername("wang");
		new UserDao(RuntimeEnvironment.getApplication()).saveContact(friend);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.exit_but).performClick();
		// The exit button must start another activity; the intent is only taken so that the wait
		// ends once it has.
		nextStarted(settings); // the login screen
		TextView again = mine(login("demo", "123456"));
		waitFor(() -> server.nickOf("demo").equals(again.getText().toString()));
		// A new UserDao reads the table again, so the saved contact must have survived the logout
		// and the second login's sync.
		assertTrue(new UserDao(RuntimeEnvironment.getApplication()).getContactList().containsKey("wang"));
	}

	/** Shows the mine tab and returns its nick view. */
	private TextView mine(MainActivity main) {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("mine");
		// Idling runs the fragment transaction posted by the tab switch, so the mine view exists
		// before findViewById.
		shadowOf(Looper.getMainLooper()).idle();
		return (TextView) main.findViewById(R.id.mine_name_tv);
	}

	/** The resource the mine tab's avatar was made from (-1 for a decoded picture). */
	private int avatar(MainActivity main) {
		return shadowOf(((ImageView) main.findViewById(R.id.mine_head_img)).getDrawable()).getCreatedFromResId();
	}
}
