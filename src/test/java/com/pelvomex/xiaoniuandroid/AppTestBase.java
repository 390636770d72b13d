/*
 * Sets up each Robolectric test against an in-process stub backend and gives helpers that walk the
 * app's screens. Before each test, startBackend does four things: it starts a new NiuStubServer,
 * points the app's serverUrl config at that server's base URL, replaces NiuAsyncHttp's static
 * executor with a fresh cached pool, and clears HXSDKHelper's static field by reflection. launch,
 * toLogin and signIn chain the splash, login and main screens through next. next waits for the
 * started intent, builds that activity and settles. waitFor and settle both pump the main looper,
 * because backend replies are delivered there. settle also reads the executor installed here to
 * tell when requests are done.
 */
package com.pelvomex.xiaoniuandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.activity.MainActivity;
import com.pelvomex.xiaoniuandroid.activity.MainWorldActivity;
import com.pelvomex.xiaoniuandroid.activity.SplashScreenActivity;
import com.pelvomex.xiaoniuandroid.activity.SplashVideoActivity;
import com.pelvomex.xiaoniuandroid.activity.UserCenterLoginActivity;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.easemob.applib.controller.HXSDKHelper;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.stub.NiuStubServer;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * 测试基类：进程内启动后台替身，应用指向它；驱动界面跳转并等待回复
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected NiuStubServer server;
	protected NiuApplication app;

	@Before
	public void startBackend() throws Exception {
		// The port argument is 0, and no helper builds the address itself. Every caller reads it
		// back through getBaseUrl.
		server = new NiuStubServer();
		server.start(0);
		app = (NiuApplication) RuntimeEnvironment.getApplication();
		// 每个测试用新的发送线程池，前一个测试没回来的请求不算
		executorField().set(null, Executors.newCachedThreadPool());
		// 前面测试的界面没有销毁，仍在静态的 HXSDKHelper 上监听好友同步：每个测试换一个新的
		Field helper = HXSDKHelper.class.getDeclaredField("me");
		helper.setAccessible(true);
		helper.set(null, null);
		// This runs after the executor and helper resets and before any activity is built, so
		// every request the screens send in this test goes to this test's stub.
		AppConfig.getAppConfig(app).set("serverUrl", server.getBaseUrl());
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** 版本分支（设置 branchVersion） */
	protected void setBranch(int branch) {
		// commit writes synchronously, so the value is already in the preferences before the
		// test's next step runs.
		app.getSharedPreferences("niu_preferences", 0).edit().putInt("branchVersion", branch).commit();
	}

	/** 处理主线程消息，直到条件成立（后台回复在主线程交付） */
	protected void waitFor(BooleanSupplier condition) {
		// The limit is 15 seconds of wall-clock time. Each pass first runs every queued
		// main-looper message and then checks the condition, so a reply delivered in that pass is
		// seen at once. On timeout, fail throws and ends the loop. The 10 ms sleep lets the pool
		// threads make progress between passes.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** 等已发出的请求回来并在主线程交付（交付中再发的也等），最多 3 秒 */
	protected void settle() {
		// Unlike waitFor, this gives up silently: after 3 seconds it just returns. It returns
		// early only when the completed count equals the submitted count both before and after a
		// second idle, because a reply handled on the main thread can submit a new request.
		// Example: 2 submitted and 2 completed; the second idle delivers a reply that sends a
		// third; taskCount becomes 3 against 2 completed, so the loop goes on.
		try {
			ThreadPoolExecutor executor = (ThreadPoolExecutor) executorField().get(null);
			long end = System.currentTimeMillis() + 3000;
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (executor.getCompletedTaskCount() == executor.getTaskCount()) {
					shadowOf(Looper.getMainLooper()).idle();
					if (executor.getCompletedTaskCount() == executor.getTaskCount()) {
						return;
					}
				}
				Thread.sleep(10);
			}
		} catch (ReflectiveOperationException | InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The cast in settle holds because startBackend installs Executors.newCachedThreadPool(),
	 * which returns a ThreadPoolExecutor.
	 */
	private static Field executorField() throws NoSuchFieldException {
		Field field = NiuAsyncHttp.class.getDeclaredField("executor");
		field.setAccessible(true);
		return field;
	}

	/**
	 * Moves the main looper's clock forward and runs the messages that fall due in that span.
	 * launch and signIn use 1000 ms to get past the splash screen's delayed step.
	 */
	protected void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** 等待下一个被启动的界面，校验它的类并把它建起来 */
	protected <T extends Activity> T next(Class<T> cls) {
		// peek waits without consuming the intent. getNextStartedActivity then removes it, so each
		// started screen is handed out once. The activity is built from that same intent through
		// setup, and settle lets its first requests come back before it is returned.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/**
	 * Same wait as next, but the intent is returned unbuilt. It serves screens the caller builds
	 * itself or only checks.
	 */
	protected Intent nextIntent() {
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	/** 从启动页起：启动页 → 登录 → 启动页（112）→ 主界面 */
	protected <T extends Activity> T launch(Class<T> expected) {
		// A new splash is built on each call. Whatever it starts after the 1000 ms advance must
		// have the class expected, or the assertion in next fails.
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		advance(1000);
		return next(expected);
	}

	/** 未登录启动：启动页 → 视频引导页 → 登录 */
	protected UserCenterLoginActivity toLogin() {
		launch(SplashVideoActivity.class).findViewById(R.id.btnLogin).performClick();
		return next(UserCenterLoginActivity.class);
	}

	/** 主界面页签栏的“更多”导航菜单里点标题为 titleId 的一项 */
	protected void nav(MainActivity main, int titleId) {
		// The menu entries are the children of sheet_items in the latest dialog. The first entry
		// whose text equals the string for titleId is clicked; if none matches, the test fails
		// naming that title.
		main.findViewById(R.id.main_nav).performClick();
		ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.sheet_items);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (((TextView) items.getChildAt(i)).getText().toString().equals(main.getString(titleId))) {
				items.getChildAt(i).performClick();
				return;
			}
		}
		fail("no entry " + main.getString(titleId));
	}

	protected MainActivity signIn(String mobile, String password) {
		UserCenterLoginActivity login = toLogin();
		((EditText) login.findViewById(R.id.Mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.Password)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		next(SplashScreenActivity.class);
		advance(1000);
		// After sign-in the splash is shown again. Branch 4 selects MainWorldActivity, which the
		// declared type shows is a MainActivity subclass.
		Class<? extends MainActivity> main = app.getBranchVersion() == 4 ? MainWorldActivity.class : MainActivity.class;
		return next(main);
	}

	/**
	 * This is an unchecked cast to whatever type the caller assigns to. A wrong type shows up as a
	 * ClassCastException at the caller's assignment.
	 */
	protected static <T> T text(Activity a, int id) {
		return (T) a.findViewById(id);
	}
}
