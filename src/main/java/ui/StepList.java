/*
 * Shows one editable list of phone numbers for the rule held in PublicPar.SharedRule, and picks
 * which list from PublicPar.StoredNumberTypeForUI. GetHandleByStoreType builds a fresh handler on
 * each call, but every handler points at the same shared list, so edits made through any instance
 * land in the rule. onCreate sets the title, wires the buttons, then fills the list and attaches
 * the adapter. A contact picked elsewhere comes back through onActivityResult and replaces the row
 * at ListNumberAdapter.telNumberIndex. Back and Next are delegated to the handler, which decides
 * the next step activity.
 */
package ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bll.HandleSMS;
import bll.PublicPar;

import com.google.android.gms.ads.AdView;

import info.dodata.smsforward.R;

import java.util.List;

public class StepList extends ListActivity
{
	/**
	 * Created by FillListView and null until IniListView runs, so the footer click and
	 * onActivityResult both depend on onCreate having finished.
	 */
	private ListNumberAdapter mListNumberAdapter = null;
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_step_list);
		this.adView = (AdView)this.findViewById(R.id.adView);
		PublicPar.SetAD(this.adView);
		GetHandleByStoreType().SetTitle();
		IniControl();
		IniListView();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode)
		{
		case ListNumberAdapter.ForResult:
			if(resultCode == RESULT_OK && data != null)
			{
				List<String> numbers = GetHandleByStoreType().GetListNumber();
				String telNumber = HandleSMS.GetTelNumberOfSelectedUser(data);
				// The stored index can be stale, so it is checked against the current size first;
				// with two rows, index 2 fails 2 <= 1 and the picked number is dropped.
				if (ListNumberAdapter.telNumberIndex <= numbers.size() - 1)
				{
					// Set before notifyDataSetChanged so the redraw that call triggers reads the
					// new flag.
					ListNumberAdapter.IsOnFocusChanged = !ListNumberAdapter.FocusLostOnRedraw(getListView());
					numbers.set(ListNumberAdapter.telNumberIndex, telNumber);
					this.mListNumberAdapter.notifyDataSetChanged();
				}
				
			}
			break;
		}
	}
	
	private void IniListView()
	{
		ListView lv = getListView(); 
		// This must run before setAdapter below, because it is what creates mListNumberAdapter.
		GetHandleByStoreType().FillListView();
		//footer
		View footerView = View.inflate(this, R.layout.sms_footer, null);
		// The footer is added before setAdapter, which older ListView versions require.
		lv.addFooterView(footerView);
		Button btnAddNumber = (Button)footerView.findViewById(R.id.btnAddTelNumber);
		btnAddNumber.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Appends an empty row to the shared list, and the notify below makes the new
				// field appear.
				GetHandleByStoreType().AddTelNumber();
				StepList.this.mListNumberAdapter.notifyDataSetChanged();
			}
		});
		
		lv.setAdapter(mListNumberAdapter);
	}
	
	private void IniControl()
	{	
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Each click asks a new handler built from the current StoredNumberTypeForUI.
				GetHandleByStoreType().HandleBack();
			}
		});
		
		findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				GetHandleByStoreType().HandleNext();
			}
		});
		
		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		
		
	  
	}
	
	/**
	 * Holds per-list behaviour: subclasses set the title, the Next label and the shared list, and
	 * decide where Back and Next lead.
	 */
	public abstract class HandleByStoreType
	{
		protected List<String> myNumberList = null;
		protected String stepTitle;
		protected String nextOrFinishTitle;
		
		public abstract void HandleBack();
		public abstract void HandleNext();
		
		/**
		 * Passes when at least one entry is non-blank after trim: ["", " 5"] passes, while ["", "
		 * "] or an empty list fails and shows a toast.
		 */
		@SuppressWarnings("boxing")
		protected boolean ValidInput()
		{
			boolean result = true;
			boolean haveNumber = false;
			for(String number: myNumberList)
			{
				if ( number.trim().length() >= 1)
				{
					haveNumber = true;
				}
			}
						
			if(haveNumber == false)
			{
				result = false;
				Toast.makeText( getApplicationContext(),  
						getApplicationContext().getResources().getString(R.string.InputNumberPrompt), 
			        	Toast.LENGTH_SHORT).show(); 
			}
			return result;
		}
		
		public void AddTelNumber()
		{
			myNumberList.add("");
		}
		
		/**
		 * Guarantees at least one blank row so the user has a field to type in, then wraps this
		 * same list object in the adapter, so adapter edits write into the shared rule.
		 */
		public void FillListView()
		{
			if(myNumberList.size() < 1)
			{
				AddTelNumber();
			}
			mListNumberAdapter = new ListNumberAdapter(StepList.this, myNumberList);
		}
		
		public void SetTitle()
		{
			TextView tvTitle = (TextView) StepList.this.findViewById(R.id.tvTitle);
			tvTitle.setText(stepTitle);
			
			Button btn = (Button) StepList.this.findViewById(R.id.btnNext);
			btn.setText(nextOrFinishTitle);
		}
		
		public List<String> GetListNumber()
		{
			return this.myNumberList;
		}
		
	}
	
	/**
	 * In the except list, Back returns to StepOption, and Next, once input is valid, broadcasts
	 * the rule and closes, ending the steps.
	 */
	public class HandleExcept extends HandleByStoreType
	{
		public HandleExcept()
		{
			this.stepTitle = getString(R.string.TitleExceptNumber);
			this.nextOrFinishTitle = getString(R.string.BtnFinish);
			this.myNumberList = PublicPar.SharedRule.exceptNumberList;
		}
		
		public void HandleBack()
		{
			Intent intent = new Intent().setClass(getApplicationContext(), StepOption.class);
			startActivity(intent);
    		finish();
		}
		
		public void HandleNext()
		{
			if(ValidInput())
    		{
    			PublicPar.SendLocalBroadcastForRule();
        		finish();
    		}
		}
	}
	
	/**
	 * Follows the same flow as HandleExcept, but for the only-list.
	 */
	public class HandleOnly extends HandleByStoreType
	{
		public HandleOnly()
		{
			this.stepTitle = getString(R.string.TitleOnlyNumber);
			this.nextOrFinishTitle = getString(R.string.BtnFinish);
			this.myNumberList = PublicPar.SharedRule.onlyNumberList;
		}
		
		public void HandleBack()
		{
			Intent intent = new Intent().setClass(getApplicationContext(), StepOption.class);
			startActivity(intent);
    		finish();
		}
		
		public void HandleNext()
		{
			if(ValidInput())
    		{
    			PublicPar.SendLocalBroadcastForRule();
        		finish();
    		}
		}
	}
	
	/**
	 * The receiver list comes before the option step: Back goes to StepName, and a valid Next goes
	 * to StepOption.
	 */
	public class HandleReceiver extends HandleByStoreType
	{
		public HandleReceiver()
		{
			this.stepTitle = getString(R.string.TitleReceiverNumber);
			this.nextOrFinishTitle = getString(R.string.BtnNext);
			this.myNumberList = PublicPar.SharedRule.receiverNumberList;
		}
		
		public void HandleBack()
		{
			Intent intent = new Intent().setClass(getApplicationContext(), StepName.class);
			startActivity(intent);
    		finish();
		}
		
		public void HandleNext()
		{
			if(ValidInput())
    		{
        		Intent intent = new Intent().setClass(getApplicationContext(), StepOption.class);           
        		startActivity(intent);
        		finish();
    		}
		}
	}
	
	/**
	 * Returns null when StoredNumberTypeForUI matches none of the three cases.
	 */
	public HandleByStoreType GetHandleByStoreType()
	{
		HandleByStoreType handler = null;
		switch(PublicPar.StoredNumberTypeForUI)
		{
    		case NumberOfOnly:
    			handler = new HandleOnly();
    			break;
    		case NumberOfExcept:
    			handler = new HandleExcept();
    			break;
    		case NumberOfReceiver:
    			handler = new HandleReceiver();
    			break;
    		default:
    			break;
		}
		return handler;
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
	    // The ad is paused before super.onPause and destroyed before super.onDestroy, mirroring
	    // resume after super.onResume.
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
