package bll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives incoming SMS and forwards them by the rules. HandleRule enables it only while a rule
 * is enabled. It may run with no screen open, so it sets the app context itself.
 */
public class SmsReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (PublicPar.myContext == null)
		{
			PublicPar.myContext = context.getApplicationContext();
		}
		HandleSMS.ForwardSMS(intent);
	}
}
