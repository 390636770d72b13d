/*
 * Keeps a list of live activities through lifecycle callbacks: an activity is added when created
 * and removed when destroyed. The pop methods call finish on entries chosen by exact runtime
 * class. The other callbacks do nothing. NiuApplication registers one instance.
 */
package com.pelvomex.xiaoniuandroid.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * 记录打开着的界面，用于整体退出或关闭某一界面
 */
public class NiuActivityManager implements Application.ActivityLifecycleCallbacks {

	/**
	 * Holds activities that have been created and not yet destroyed, in creation order.
	 */
	private ArrayList<Activity> activities = new ArrayList<Activity>();

	public void popActivity(Class<?> cls) {
		// Loops over a copy so the list can change during the loop without a
		// ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			// The classes must be equal, so subclasses of cls do not match.
			if (activity.getClass().equals(cls)) {
				activity.finish();
			}
		}
	}

	public void popAllActivityExceptOne(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			// Every activity whose class is not exactly cls is finished, including several
			// instances of one class.
			if (!activity.getClass().equals(cls)) {
				activity.finish();
			}
		}
	}

	public void popAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		activities.add(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		activities.remove(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
