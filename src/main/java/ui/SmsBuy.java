/*
 * Runs one purchase attempt per Buy tap and shows the outcome in tvBuyInfo.
 */
package ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import bll.PublicPar;

import info.dodata.smsforward.R;

import store.InAppStore;

/**
 * Buys the app through the in-app store; a paid answer registers the user for good.
 */
public class SmsBuy extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_buy);
		final TextView tvInfo = (TextView)findViewById(R.id.tvBuyInfo);
		findViewById(R.id.btnBuy).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (InAppStore.Purchase())
				{
					// Set in memory first, because the Save action writes the current IsRegistered
					// value to preferences.
					PublicPar.IsRegistered = true;
					PublicPar.LoadAndSaveBuyStatus(getApplicationContext(), PublicPar.LSAction.Save);
					tvInfo.setText(getString(R.string.BuyDone));
				}
				else
				{
					// A failed purchase changes no stored status.
					tvInfo.setText(getString(R.string.BuyFailed));
				}
			}
		});
	}
}
