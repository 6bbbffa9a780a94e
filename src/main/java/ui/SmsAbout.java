/*
 * Shows the app name followed by the installed version name in tvAbout.
 */
package ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import info.dodata.smsforward.R;

/**
 * The app's name and version.
 */
public class SmsAbout extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_about);
		// When the package lookup fails, the version stays empty and the text ends with a space.
		String version = "";
		try
		{
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		((TextView)findViewById(R.id.tvAbout)).setText(getString(R.string.app_name) + " " + version);
	}
}
