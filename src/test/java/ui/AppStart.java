/*
 * Launches the package's launcher activity under Robolectric and prints the visible text of its
 * window, depth first, plus the title and message of any dialog still showing. It asserts nothing,
 * so it only reports what it finds.
 */
package ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as a phone's launcher would and prints what its first screen shows. Not part of
 * the test run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch intent names the activity class, which is loaded by name and checked to be an
		// Activity.
		Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives the activity through create, start, resume and becoming visible.
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		Screens.idle();
		System.out.println("== " + activity.getTitle() + " (" + screen.getName() + ")");
		print(activity.getWindow().getDecorView());
		// Only the latest dialog is reported, and only if it is still showing.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
		{
			System.out.println("== Dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
		}
	}

	private static void print(View view)
	{
		// A hidden or gone view is skipped along with all its children.
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		if (view instanceof TextView && ((TextView)view).getText().length() > 0)
		{
			// Checkable text views, such as check boxes, get "[x] " or "[ ] " before their text.
			String check = view instanceof Checkable ? (((Checkable)view).isChecked() ? "[x] " : "[ ] ") : "";
			System.out.println(view.getClass().getSimpleName() + ": " + check + ((TextView)view).getText());
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				print(((ViewGroup)view).getChildAt(i));
			}
		}
	}
}
