/*
 * Drives the main screen's menu, Close button, notification, buying and trial expiry under
 * Robolectric. Results are read from shared preferences, started intents, dialogs and the
 * notification manager. Each test begins from Screens.freshStart(), and the buy test restores the
 * store's test answer in a finally block so later tests see an unpaid store.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ui.Screens.click;
import static ui.Screens.next;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import bll.HandleRule;
import bll.PublicPar;

import info.dodata.smsforward.R;

import model.MPublicPar.IncomingType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import store.InAppStore;

@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest
{
	private SharedPreferences prefs;

	@Before
	public void setUp()
	{
		Screens.freshStart();
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static String dialogMessage()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void settingSwitchOffStopsTheClosePrompt()
	{
		SMSMain main = Screens.startMain();
		shadowOf(main).clickMenuItem(R.id.MoreSetting);
		SmsPreference setting = next(main, SmsPreference.class);
		// Both prompt switches start on.
		assertTrue(((SwitchPreference)setting.findPreference("PromptDisableRule")).isChecked());
		SwitchPreference close = (SwitchPreference)setting.findPreference("PromptClose");
		assertTrue(close.isChecked());
		close.setChecked(false);
		// Clearing the recorded dialogs lets the null check below prove that Close showed no
		// prompt.
		ShadowAlertDialog.reset();
		click(main, R.id.btnClose);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(main.isFinishing());
		// With the prompt off, Close finishes the main screen at once and opens the buy screen.
		assertEquals(SmsBuy.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recommendOpensSmsComposerWithText()
	{
		SMSMain main = Screens.startMain();
		shadowOf(main).clickMenuItem(R.id.MoreRecommend);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		// "smsto:" with no number leaves the recipient to the user, and the body comes from the
		// sms_body string.
		assertEquals("smsto:", intent.getDataString());
		assertEquals(main.getString(R.string.sms_body), intent.getStringExtra("sms_body"));
	}

	@Test
	public void aboutShowsNameAndVersion()
	{
		SMSMain main = Screens.startMain();
		shadowOf(main).clickMenuItem(R.id.MoreAbout);
		SmsAbout about = next(main, SmsAbout.class);
		// The test expects app_name to be "SMS Forward" and the version name "1.0", joined by one
		// space.
		assertEquals("SMS Forward 1.0", ((TextView)about.findViewById(R.id.tvAbout)).getText().toString());
	}

	@Test
	public void closePromptStoresDoNotShowAgainAndOpensBuy()
	{
		SMSMain main = Screens.startMain();
		click(main, R.id.btnClose);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.PromptWhenCloseApp), dialogMessage());
		((CheckBox)dialog.findViewById(R.id.chNoDisplayAgain)).setChecked(true);
		// Ticking "do not show again" and then confirming must turn the PromptClose preference
		// off.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertFalse(prefs.getBoolean("PromptClose", true));
		assertTrue(main.isFinishing());
		assertEquals(SmsBuy.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void notificationFollowsEnabledRules()
	{
		int id = Screens.storeRule("All", true, IncomingType.AcceptAll, new String[0], "5550001");
		NotificationManager manager = (NotificationManager)RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		SMSMain main = Screens.startMain();
		// One enabled rule means one notification at start, and its tap intent opens SMSMain.
		assertEquals(1, shadowOf(manager).size());
		Intent open = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(SMSMain.class.getName(), open.getComponent().getClassName());
		HandleRule.SetRuleEnabledStatus(id, false);
		// SetRuleEnabledStatus alone does not touch the notification, so SetNotification is called
		// to see that no rule is enabled and cancel it.
		PublicPar.SetNotification();
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void buyIsUnpaidUnlessTheStoreSaysPaidThenAdsHide()
	{
		SMSMain main = Screens.startMain();
		assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
		SmsBuy buy = Robolectric.buildActivity(SmsBuy.class).setup().get();
		click(buy, R.id.btnBuy);
		assertEquals(buy.getString(R.string.BuyFailed), ((TextView)buy.findViewById(R.id.tvBuyInfo)).getText().toString());
		// A failed purchase stores nothing.
		assertFalse(prefs.getBoolean("IsRegistered", false));
		InAppStore.SetPaidAnswerForTest(true);
		try
		{
			click(buy, R.id.btnBuy);
		}
		finally
		{
			// The paid answer is reset even if the click throws, so it cannot leak into other
			// tests.
			InAppStore.SetPaidAnswerForTest(false);
		}
		assertEquals(buy.getString(R.string.BuyDone), ((TextView)buy.findViewById(R.id.tvBuyInfo)).getText().toString());
		assertTrue(prefs.getBoolean("IsRegistered", false));
		// Clearing the in-memory flag and moving FirstStart to 0 make the trial long over, since
		// the days since the epoch far exceed TrialDays. Only the IsRegistered value stored by the
		// purchase can then keep the next start unexpired, ad-free and on the add-rule prompt.
		PublicPar.IsRegistered = false;
		prefs.edit().putLong("FirstStart", 0).commit();
		SMSMain next = Screens.startMain();
		assertEquals(View.GONE, next.findViewById(R.id.adView).getVisibility());
		assertEquals(next.getString(R.string.PromptAddNewRule), dialogMessage());
	}

	@Test
	public void trialOverShowsUndismissableDialogLeadingToBuy()
	{
		SMSMain first = Screens.startMain();
		assertEquals(first.getString(R.string.PromptAddNewRule), dialogMessage());
		// Thirty-one days back: (30 + 1) × 86400000 ms divides to 31 days, which is at least
		// TrialDays, so the next start is expired.
		prefs.edit().putLong("FirstStart", System.currentTimeMillis() - (PublicPar.TrialDays + 1) * 86400000L).commit();
		SMSMain main = Screens.startMain();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.ExpiredTitle), dialogMessage());
		// The expiry dialog cannot be cancelled, so its button is the only way on, and it leads to
		// SmsBuy.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertTrue(main.isFinishing());
		assertEquals(SmsBuy.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
