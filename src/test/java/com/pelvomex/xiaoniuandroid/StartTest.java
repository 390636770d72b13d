/*
 * Drives the login screen against the server and store held by AppTestBase. A user seeded into the
 * store signs in and reaches the main screen, and a relaunch then shows that user's name. Empty
 * fields and a wrong password each end in a toast and start no activity. Two back presses quit the
 * app, with System.exit turned into an exception by a temporary SecurityManager.
 */
package com.pelvomex.xiaoniuandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.EditText;

import com.pelvomex.xiaoniuandroid.activity.MainActivity;
import com.pelvomex.xiaoniuandroid.activity.UserCenterLoginActivity;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * 启动、登录、凭令牌重新进入、退出
 */
public class StartTest extends AppTestBase {

	@Test
	public void signInReachesMainScreenAndRelaunchUsesToken() {
		server.getStore().addUser("13800000001", "secret", "张三");
		MainActivity main = signIn("13800000001", "secret");
		// The id is read from the store's record for this mobile number, so the test does not
		// depend on how the store assigns ids.
		assertEquals(server.getStore().userByMobile("13800000001").get("userID").getAsString(), app.getCurrentUserID());
		assertEquals("Q070050", AppConfig.getAppConfig(app).get("Q070050"));
		assertFalse(main.isFinishing());

		// 再次启动：存着的令牌走 112，直接到主界面
		launch(MainActivity.class);
		assertEquals("张三", app.getUserInfo().getUserName());
	}

	@Test
	public void signInRefusesEmptyFieldsAndWrongPassword() {
		server.getStore().addUser("13800000001", "secret", "张三");
		UserCenterLoginActivity login = toLogin();
		EditText mobile = text(login, R.id.Mobile);
		EditText password = text(login, R.id.Password);
		mobile.setText("");
		login.findViewById(R.id.btnLogin).performClick();
		// Mobile is checked before password, so once the mobile is filled the next click moves the
		// toast to the password message.
		assertEquals(login.getString(R.string.User_name_cannot_be_empty), ShadowToast.getTextOfLatestToast());
		mobile.setText("13800000001");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(login.getString(R.string.Password_cannot_be_empty), ShadowToast.getTextOfLatestToast());

		password.setText("wrong");
		login.findViewById(R.id.btnLogin).performClick();
		// The click disables the button, and waitFor holds until it is enabled again, so the toast
		// is read only after the reply has been handled.
		assertFalse(login.findViewById(R.id.btnLogin).isEnabled());
		waitFor(() -> login.findViewById(R.id.btnLogin).isEnabled());
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// No activity was started, so a wrong password leaves the user on the login screen.
		assertTrue(shadowOf(app).peekNextStartedActivity() == null);
	}

	@Test
	public void backTwiceLeaves() {
		UserCenterLoginActivity login = toLogin();
		// A token is stored first so the last assertion can show that the second back press clears
		// it to an empty string.
		app.getSharedPreferencesUtils().saveSharedPreferences("token", "T");
		// The first back press only arms the exit; the activity stays open.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(login.isFinishing());
		// The replacement manager turns System.exit into a SecurityException so the test JVM keeps
		// running. It allows every other permission, and the old manager is restored in finally.
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			// This second press is expected to call System.exit(0), which the manager above turns
			// into the caught exception.
			login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
		// onKeyDown stops at the exit call, so finishing and clearing the token must happen before
		// it, or these assertions would fail.
		assertTrue(login.isFinishing());
		assertEquals("", app.getSharedPreferencesUtils().loadStringSharedPreference("token"));
	}
}
