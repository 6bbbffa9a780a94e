package ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import info.dodata.smsforward.R;

/**
 * The "show this prompt" switches that "do not show again" turns off.
 */
public class SmsPreference extends PreferenceActivity
{
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
