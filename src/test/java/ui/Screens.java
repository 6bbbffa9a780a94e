package ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.EditText;

import bll.HandleRule;
import bll.PublicPar;

import java.util.Arrays;

import model.MPublicPar;
import model.MRule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app's screens as a person would, for the tests. */
class Screens
{
	/** A contacts provider with one contact, Alice (id 7), whose number is 5551234. */
	static class Contacts extends ContentProvider
	{
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort)
		{
			MatrixCursor c = new MatrixCursor(projection);
			String path = uri.getPath();
			if (path.endsWith("5551234") || path.startsWith("/data/phones") && "7".equals(args[0]))
			{
				c.addRow(new Object[] { path.startsWith("/data") ? "5551234" : "Alice" });
			}
			return c;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** A fresh process: nothing shared is set yet, and the contacts app is there. */
	static void freshStart()
	{
		PublicPar.myContext = null;
		PublicPar.IsRegistered = false;
		ListNumberAdapter.IsOnFocusChanged = true;
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	static int storeRule(String name, boolean enabled, MPublicPar.IncomingType type, String[] filter, String... receivers)
	{
		PublicPar.myContext = RuntimeEnvironment.getApplication();
		MRule rule = new MRule();
		rule.name = name;
		rule.enabled = enabled;
		rule.incomingType = type;
		rule.receiverNumberList.addAll(Arrays.asList(receivers));
		(type == MPublicPar.IncomingType.ExceptList ? rule.exceptNumberList : rule.onlyNumberList).addAll(Arrays.asList(filter));
		HandleRule.SaveFullRule(rule);
		return rule.ruleID;
	}

	static SMSMain startMain()
	{
		return Robolectric.buildActivity(SMSMain.class).setup().get();
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity activity, int id)
	{
		activity.findViewById(id).performClick();
		idle();
	}

	/** Opens the screen that the given one started last, after checking that it is the expected one. */
	static <T extends Activity> T next(Activity from, Class<T> screen)
	{
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** A row of a number list: its number field, contact name, contact and delete buttons. */
	static ViewGroup row(StepList list, int row)
	{
		idle();
		return (ViewGroup)list.getListView().getChildAt(row);
	}

	/** Types a number into a row of a number list and leaves the field. */
	static void typeNumber(StepList list, int row, String number)
	{
		EditText edit = (EditText)row(list, row).getChildAt(0);
		edit.requestFocus();
		edit.setText(number);
		edit.clearFocus();
	}
}
