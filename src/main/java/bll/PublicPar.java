package bll;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import info.dodata.smsforward.R;

import model.MPublicPar;
import model.MRule;

import ui.SMSMain;

/**
 * What the screens share: the rule being edited, the number list being edited, the app context,
 * the buy status and the trial.
 */
public class PublicPar
{
	/** Days the app may be used before it is bought, counted from the first start. */
	public static final int TrialDays = 30;
	private static final int NotificationID = 1;

	public enum LSAction { Load, Save }

	public static MRule SharedRule = new MRule();
	public static MPublicPar.StoredNumberType StoredNumberTypeForUI = MPublicPar.StoredNumberType.NumberOfReceiver;
	public static Context myContext;
	public static boolean IsRegistered = false;

	/** Tells SMSMain that the editor has finished SharedRule, so that it saves it. */
	public static void SendLocalBroadcastForRule()
	{
		LocalBroadcastManager.getInstance(myContext).sendBroadcast(new Intent("IDofLocalBroadcastForRule"));
	}

	public static void SetAD(AdView adView)
	{
		if (IsRegistered)
		{
			adView.setVisibility(View.GONE);
		}
		else
		{
			adView.setVisibility(View.VISIBLE);
			adView.loadAd(new AdRequest.Builder().build());
		}
	}

	/** Shows that forwarding is on while a rule is enabled, and removes the notice otherwise. */
	@SuppressWarnings("deprecation")
	public static void SetNotification()
	{
		NotificationManager manager = (NotificationManager) myContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (!HandleRule.HaveEnabledRule())
		{
			manager.cancel(NotificationID);
			return;
		}
		Intent intent = new Intent(myContext, SMSMain.class);
		Notification notification = new Notification.Builder(myContext)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(myContext.getString(R.string.app_name))
				.setContentText(myContext.getString(R.string.NotificationText))
				.setContentIntent(PendingIntent.getActivity(myContext, 0, intent, PendingIntent.FLAG_IMMUTABLE))
				.setOngoing(true)
				.build();
		manager.notify(NotificationID, notification);
	}

	public static void LoadAndSaveBuyStatus(Context context, LSAction action)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (action == LSAction.Load)
		{
			IsRegistered = prefs.getBoolean("IsRegistered", false);
		}
		else
		{
			prefs.edit().putBoolean("IsRegistered", IsRegistered).commit();
		}
	}

	/** True when nothing is bought and more than TrialDays have passed since the first start. */
	public static boolean IsExpired(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		long now = System.currentTimeMillis();
		if (!prefs.contains("FirstStart"))
		{
			prefs.edit().putLong("FirstStart", now).commit();
		}
		long days = (now - prefs.getLong("FirstStart", now)) / (24L * 60 * 60 * 1000);
		return !IsRegistered && days >= TrialDays;
	}
}
