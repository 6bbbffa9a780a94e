/*
 * Shows one stored rule read-only. Its ID comes from the "ruleID" extra, and the full rule is
 * loaded to fill the name, the enabled box, the receiver numbers and, depending on the filter
 * mode, the only-list or except-list numbers with their contact names. Edit places the rule in
 * PublicPar.SharedRule and opens StepName; delete asks first, then removes the rule. Both, like
 * Close, finish this screen, which returns control to SMSMain's ForDetails result and its list
 * refresh.
 */
package ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import bll.HandleRule;
import bll.HandleSMS;
import bll.PublicPar;

import com.google.android.gms.ads.AdView;

import info.dodata.smsforward.R;

import java.util.List;

import model.MRule;

/**
 * 详细界面
 * 
 */
public class SmsDetails extends Activity {
	private int ruleID;  
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_details);
		
		adView = (AdView)this.findViewById(R.id.adView);
	    PublicPar.SetAD(adView);
	    
	    Bundle bundle =this.getIntent().getExtras();
		// getInt yields 0 when the key is absent.
		ruleID = bundle.getInt("ruleID");	
		
		IniControl();		 		        
        FillControl(ruleID);
	}
	
	private void FillControl(int ruleID)
	{
		MRule myRule =HandleRule.GetFullRule(ruleID);		

		//计算号码的最大长度
		GetMaxLength(myRule);
		
		TextView tvRN=(TextView)this.findViewById(R.id.tvRuleName);		
		tvRN.setText(myRule.name);
		
		CheckBox myChenabled=(CheckBox)this.findViewById(R.id.chEnabledRule);
		myChenabled.setChecked(myRule.enabled);
		
		TextView tvReceive=(TextView)this.findViewById(R.id.tvReceiveNumber);
		TextView tvReceiveName=(TextView)this.findViewById(R.id.tvReceiveNumberName);
		TextView tvOnlyOrExcept=(TextView)this.findViewById(R.id.tvOnlyOrExceptNumber);
		TextView tvOnlyOrExceptName=(TextView)this.findViewById(R.id.tvOnlyOrExceptNumberName);
		FillTextView(myRule.receiverNumberList,tvReceive,tvReceiveName);
		String optionTitle="";
		// The filter mode picks the caption and which list, if any, fills the second pair of
		// number and name views; AcceptAll shows no numbers.
		switch(myRule.incomingType) 
		{			
		case AcceptAll:
			optionTitle=getResources().getString(R.string.RaForwardAll);
			tvOnlyOrExcept.setText("");
			break;
		case OnlyList:
			optionTitle=getResources().getString(R.string.RaForwardOnly);
			FillTextView(myRule.onlyNumberList,tvOnlyOrExcept,tvOnlyOrExceptName);
			break;
		case ExceptList:
			optionTitle=getResources().getString(R.string.RaForwardExcept);	
			FillTextView(myRule.exceptNumberList,tvOnlyOrExcept,tvOnlyOrExceptName);			
			break;			
		}
		TextView tvOptionTitle=(TextView)this.findViewById(R.id.tvOptionTitle);	
		tvOptionTitle.setText(optionTitle);
	}
	
	private void FillTextView(List<String> myList,TextView tvNumber,TextView tvName)
	 {
         String Number="";
         String Name="";         
         // Joins entries with newlines, the first without a separator, so names line up with
         // numbers line by line; e.g. ["111","222"] gives 111, a newline, then 222. An empty list
         // sets both views to empty text.
         for (int i = 0; i < myList.size(); i++) 
         {
            String num= myList.get(i);
            String conName=HandleSMS.GetUserNameByTelNumber(num);
            if (i == 0)
            {
                Number = num;
                Name = conName;
            }
            else
            {
                Number = Number + "\n" + num;
                Name = Name + "\n" + conName;
            }
         }
         tvNumber.setText(Number);
         tvName.setText(Name);
     }
	
	/**
	 * Returns the longest number length across all three lists, or 0 when they are all empty.
	 */
	private int GetMaxLength(MRule myRule)
	{
		int maxlen=0;
		for(String str:myRule.receiverNumberList)
		{
			if(str.length()>maxlen)
			{
				maxlen=str.length();
			}
		}
		for(String str:myRule.onlyNumberList)
		{
			if(str.length()>maxlen)
			{
				maxlen=str.length();
			}
		}
		for(String str:myRule.exceptNumberList)
		{
			if(str.length()>maxlen)
			{
				maxlen=str.length();
			}
		}
		return maxlen;		
	}
	
	
	private String CreateSpace(int num)
	{
		StringBuffer buff=new StringBuffer();
		// Builds num spaces; a zero or negative num gives an empty string.
		for(int i=0;i<num;i++)
		{
			buff.append(" ");
		}
		return buff.toString();
	}
	
	private String GetWithSpace(String str,int maxlen)
	{
		String retStr=str;
		// Pads to two past the longest length, e.g. "123" with maxlen 5 gets 4 spaces, 7
		// characters in all; a string longer than maxlen+1 is returned unpadded.
		int spaceCount=maxlen-str.length();
		spaceCount+=2;
		if(spaceCount>=1)
		{
			retStr=str + CreateSpace(spaceCount);
		}
		return retStr;
	}
	
 	private void IniControl()
 	{
 		this.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DeleteRuleByIDPrompt();
			}
		});	
       this.findViewById(R.id.btnEdit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {           
	        	//加载共享的规则数据
	            PublicPar.SharedRule=HandleRule.GetFullRule(ruleID);
	            //跳转到编辑界面
	 			Intent intent = new Intent().setClass(getApplicationContext(), StepName.class);
	 			SmsDetails.this.startActivity(intent);
	 			// Finishing here returns to SMSMain, whose ForDetails result rebuilds its list.
	 			finish();
			}
		});
       this.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v) {
 				SmsDetails.this.finish();
 			}
 		});
 	}
 	   private void DeleteRuleByIDPrompt()
	    {        
	           AlertDialog.Builder builder = new AlertDialog.Builder(this);
	 	       builder.setMessage(getString(R.string.DeleteInContextPrompt));
	 	       builder.setTitle(getString(R.string.TitleWarning));
	 	       builder.setPositiveButton(getString(R.string.BtnOK), new DialogInterface.OnClickListener() {
	    		   public void onClick(DialogInterface dialog, int which) {
	    			   HandleRule.DeleteFullRule(ruleID);
	    			   // Finishing after the delete lets the caller's list refresh drop the rule.
	    			   finish();
	    		   }
	    	   });
	           builder.setNegativeButton(getString(R.string.BtnCancel), new DialogInterface.OnClickListener() {
	    		   public void onClick(DialogInterface dialog, int which) {
	    		   }
	    	   });
	   	   builder.create().show();	
	     }

    @Override
    public void onResume() {
        super.onResume();
        // The ad view is paused, resumed and destroyed along with the activity.
        if (adView != null) {
            adView.resume();
        } 
    }
	    @Override
	    public void onPause() {
	        if (adView != null) {
	            adView.pause();
	        }
	        super.onPause();
	    }   
	    
	@Override
	public void onDestroy() {
		 if (adView != null) {
       	  adView.destroy();
           }
	        super.onDestroy();
	}
}
