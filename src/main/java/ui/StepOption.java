/*
 * Lets the user pick how incoming messages are filtered (all, only listed numbers, or all except
 * listed numbers) and stores the choice in PublicPar.SharedRule.incomingType. The radio group
 * reads that value on start and writes it back on every change, relabelling Next as Finish for
 * AcceptAll. Next either broadcasts the rule and closes, or sets PublicPar.StoredNumberTypeForUI
 * and opens StepList on the matching list. Back reopens StepList on the receiver list.
 */
package ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import bll.PublicPar;

import com.google.android.gms.ads.AdView;

import info.dodata.smsforward.R;

import model.MPublicPar;

public class StepOption extends Activity
{
	private RadioButton all;
	private RadioButton only;
	private RadioButton except;
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_step_incomingoption);
		adView = (AdView)findViewById(R.id.adView);
		PublicPar.SetAD(adView);
		IniControl();
	}
	
	private void IniControl()
	{
		
		SetRadioButton();
		
    	findViewById(R.id.btnBack).setOnClickListener(
    			new View.OnClickListener()
    			{
    				public void onClick(View v)
    				{
    		    		// StepList picks its list from this field, so it has to be set before that
    		    		// activity starts.
    		    		PublicPar.StoredNumberTypeForUI = MPublicPar.StoredNumberType.NumberOfReceiver;
    		    		Intent intent = new Intent().setClass(getApplicationContext(), StepList.class);           
    		    		startActivity(intent);
    		    		finish();
    				}
    			});
    	
    	findViewById(R.id.btnNext).setOnClickListener(
    			new View.OnClickListener()
    			{
    				public void onClick(View v)
    				{
    					// HandleNext finishes in each checked case; if no button is checked, this
    					// finish still closes the screen without broadcasting.
    					HandleNext();
    		    		finish();
    				}
    			});
    	
    	findViewById(R.id.btnCancel).setOnClickListener(
    			new View.OnClickListener()
    			{
    				public void onClick(View v)
    				{
    					finish();
    				}
    			});
    	
    	
	}
	
	private void SetRadioButton()
	{
		all = (RadioButton)this.findViewById(R.id.rbAll);
    	only = (RadioButton)this.findViewById(R.id.rbOnly);
    	except = (RadioButton)this.findViewById(R.id.rbExcept);
    	// If incomingType matches none of these cases, no button starts checked.
    	switch(PublicPar.SharedRule.incomingType)
    	{
    		case AcceptAll:
    			all.setChecked(true);
    			break;
    		case OnlyList:
    			only.setChecked(true);
    			break;
    		case ExceptList:
    			except.setChecked(true);
    			break;
    	}
    	SetButtonTitle();
    	RadioGroup radiogroup = (RadioGroup)findViewById(R.id.radiogroup1);  
    	// Only the if whose button id matches writes incomingType, and the Next label is refreshed
    	// afterwards.
    	radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
    	{  
    		public void onCheckedChanged(RadioGroup group, int checkedId)
    		{
    			if(checkedId == all.getId())
    			{
    				PublicPar.SharedRule.incomingType = MPublicPar.IncomingType.AcceptAll;
    			}
    			if(checkedId == only.getId())
    			{
    				PublicPar.SharedRule.incomingType = MPublicPar.IncomingType.OnlyList;
    			}
    			if(checkedId == except.getId())
    			{
    				PublicPar.SharedRule.incomingType = MPublicPar.IncomingType.ExceptList;
    			}
    			
    			SetButtonTitle();
    		}
    	});
	}
	
	/**
	 * AcceptAll ends the steps, so Next reads Finish; the two list options lead on to StepList and
	 * keep Next.
	 */
	private void SetButtonTitle()
	{
		Button btn = (Button)this.findViewById(R.id.btnNext);
		switch(PublicPar.SharedRule.incomingType)
    	{
    		case AcceptAll:
    			btn.setText(getString(R.string.BtnFinish));
    			break;
    		case OnlyList:
    			btn.setText(getString(R.string.BtnNext));
    			break;
    		case ExceptList:
    			btn.setText(getString(R.string.BtnNext));
    			break;
    	}
	}
	
	/**
	 * Reads the radio buttons rather than incomingType, which agree because the listener keeps
	 * them in step. Only AcceptAll broadcasts here; the list options leave broadcasting to
	 * StepList's Finish.
	 */
	private void HandleNext()
	{
		if(all.isChecked())
		{
			//handle all
			PublicPar.SendLocalBroadcastForRule();
			finish();
		}
		if(only.isChecked())
		{
			//handle only
			PublicPar.StoredNumberTypeForUI = MPublicPar.StoredNumberType.NumberOfOnly;
			Intent intent = new Intent().setClass(getApplicationContext(), StepList.class);           
    		startActivity(intent);
			finish();
		}
		if(except.isChecked())
		{
			//handle except
			PublicPar.StoredNumberTypeForUI = MPublicPar.StoredNumberType.NumberOfExcept;
			Intent intent = new Intent().setClass(getApplicationContext(), StepList.class);           
    		startActivity(intent);
			finish();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		if (adView != null)
		{
			adView.resume();
		}
	}

	/** Called when leaving the activity */
	@Override
	public void onPause()
	{
	    if (adView != null)
	    {
	    	adView.pause();
	    }
		super.onPause();
	}

	/** Called before the activity is destroyed */
	@Override
	public void onDestroy()
	{
		if (adView != null)
		{
			adView.destroy();
		}
	    super.onDestroy();
	}
	
}
