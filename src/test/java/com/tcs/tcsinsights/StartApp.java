/*
 * A single test that finds the package's launcher activity through the PackageManager, builds and
 * shows it, then follows up to five activity starts in a row. Each screen's visible, non-empty
 * texts are printed in view-tree order, so the output traces where the app goes. It asserts
 * nothing and fails only if a step throws or a wait times out.
 */
package com.tcs.tcsinsights;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): the stand-in backend, then the app as Android starts it - the
 * manifest's Application, already created, and its launcher activity - printing each screen the
 * app goes to until it stops on one.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("Backend stand-in: " + server.apiHost() + " and " + server.resourceHost());
		System.out.println("Application: " + app.getClass().getName());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// Takes the first launcher match; if nothing matches, the list is empty and get(0) throws.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(app, launcher.activityInfo.name);
		Activity screen = show(launch);
		// At most five hops, so screens that keep starting others cannot loop without end; the
		// loop stops early when a screen starts nothing.
		for (int i = 0; i < 5; i++) {
			// An always-true condition just idles the main looper once, so each screen's posted
			// work runs.
			waitFor("the app to settle", () -> true);
			// Only the latest screen's started Intents are read; anything an earlier screen starts
			// after it was left is not followed.
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next == null) {
				break;
			}
			screen = show(next);
		}
	}

	@SuppressWarnings("unchecked")
	private static Activity show(Intent intent) throws Exception {
		// Loads the class named by the Intent's component, so an Intent without a component throws
		// here.
		Class<? extends Activity> type = (Class<? extends Activity>) Class
				.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		StringBuilder texts = new StringBuilder();
		collectTexts(activity.getWindow().getDecorView(), texts);
		System.out.println("Screen: " + type.getSimpleName() + texts);
		return activity;
	}

	private static void collectTexts(View view, StringBuilder out) {
		// An invisible view and its whole subtree are skipped, so hidden texts are not printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
