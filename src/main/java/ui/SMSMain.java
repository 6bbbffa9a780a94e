/*
 * Main screen: lists forwarding rules from a database cursor as a multi-choice list whose check
 * marks mirror each rule's enabled column. Tapping a row flips that rule's enabled state through
 * HandleRule and rebuilds the whole list; the context menu opens details, edit or delete by the
 * row's ID. Adding or editing puts the rule in the static PublicPar.SharedRule and opens StepName;
 * a local broadcast later makes this screen save that shared rule and refresh. Dismissable prompts
 * keep a show-again flag per key in default SharedPreferences, and the ad view follows the
 * activity's resume, pause and destroy calls.
 */
package ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.SparseBooleanArray;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import bll.HandleRule;
import bll.PublicPar;

import com.google.android.gms.ads.AdView;

import info.dodata.smsforward.R;

import model.MRule;

/**
 * 主页
 * 
 * 
 */
public class SMSMain extends ListActivity {
	/**
	 * Request codes; onActivityResult acts only on ForDetails, so a result from the settings
	 * screen is ignored.
	 */
	private final int ForSetting=5;// 设置界面
	private final int ForDetails=6;// 详细界面
	private ListView  lv;
	private AdView adView;
	
    /** 当规则改变时发送广播，然后通知界面刷新列表 */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
    	  @Override
    	  public void onReceive(Context context, Intent intent) {    		  
    		  // When the broadcast arrives, persists whatever rule PublicPar.SharedRule holds,
    		  // then rebuilds the list from storage.
    		  HandleRule.SaveFullRule(PublicPar.SharedRule);
	          IniListView();
    	  }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_main);
		// Loads the purchase status early in onCreate, before any of the buy prompts below run.
		PublicPar.LoadAndSaveBuyStatus(getApplicationContext(), PublicPar.LSAction.Load);
		// Registered here and removed only in onDestroy, so broadcasts reach the list even while
		// another screen is on top.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
			      new IntentFilter("IDofLocalBroadcastForRule"));
		adView = (AdView)this.findViewById(R.id.adView);
	    PublicPar.SetAD(adView);
	    // Application context, which outlives this activity.
	    PublicPar.myContext=getApplicationContext();     

		// lv must be set before IniListView, which reads and configures it.
		lv = getListView();
        IniListView();
		IniControls();
		
        PromptAddNewRule();
        
    	HandleRule.EnabledOrDisableBroadcastReceiver();
    	
    	// If expired, shows a dialog that cannot be dismissed; its only button opens SmsBuy and
    	// closes this screen.
    	PromptBuyWhenExpired();
	}	
	
	@Override
	protected void onResume() 
	{
	    PublicPar.SetNotification();	    
		super.onResume();	 
	    if (adView != null) {
	        adView.resume();
	    }    
	}
    @Override
    public void onPause() 
    {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }   
	 private void PromptAddNewRule()
    {    	
        // A size of zero means no rules, so the user is offered to create one; OK opens the editor
        // with a default MRule.
        if(HandleRule.ListAllMainRule().size()<=0)//没有规则时提示新建规则
        { 
	           AlertDialog.Builder builder = new AlertDialog.Builder(this);
	           builder.setMessage(getString(R.string.PromptAddNewRule));
	           builder.setTitle(getString(R.string.TitleWarning));
	           builder.setPositiveButton(getString(R.string.BtnOK), new DialogInterface.OnClickListener() {
            		   public void onClick(DialogInterface dialog, int which) {
            			   AddOrEditRule(new MRule());
            		   }
               });
	           builder.setNegativeButton(getString(R.string.BtnCancel), new DialogInterface.OnClickListener() {
            		   public void onClick(DialogInterface dialog, int which) {}
               });
		       builder.create().show();	
        }
    }
	 
	 @Override
	 protected void onDestroy() 
	 {
		 if (adView != null) {
      	  adView.destroy();
         }
		 LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	     super.onDestroy();	     
	 }

	
	private void IniControls() {		
		this.findViewById(R.id.btnAddRule).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AddOrEditRule(new MRule());
			}
		});
		this.findViewById(R.id.btnLog).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
 				Intent intent = new Intent().setClass(getApplicationContext(), SmsLogs.class);
 				SMSMain.this.startActivity(intent);
			}
		});        
		this.findViewById(R.id.btnToMore).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                SMSMain.this.openOptionsMenu();
			}
		});
		this.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Defaults to true, so the close prompt shows until the user ticks its
				// don't-show-again box.
				Boolean IsPromptClose=PreferenceManager.getDefaultSharedPreferences(
						getApplicationContext()).getBoolean("PromptClose", true);
				if(IsPromptClose)	{		 
					final String msg=getApplicationContext().getResources().getString(R.string.PromptWhenCloseApp);
					DisplayPrompt("PromptClose",true,msg);
				}else
				{
					finish();
					DisplayBuy();
				}
		        // Runs at once in both branches, even while the close prompt is still on screen.
		        PublicPar.SetNotification();	        
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // Only the details screen triggers a refresh, since it can delete a rule or hand one off
        // for editing; the result code is not checked.
        switch (requestCode) {   
    	  case ForDetails:
    		  this.IniListView();
    		  break;
          default:
        	  break;
        }
	}
	
	/**
	 * 填充列表、设置选中状态并注册事件
	 */
    private void IniListView()
	{
    	// Filling must run first, because the check states below are set on the new adapter's
    	// positions.
    	FillListView();  
    	// 设置多选项的选中状态
    	SetCheckBoxStatus();
	    // 设置　列表项可右击的上下文菜单
        registerForContextMenu(lv);
        // Replaces the previous listener each time the list is rebuilt.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
           @Override 
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
        	   // In multiple-choice mode the ListView has already flipped the row's check state
        	   // before this runs, so unchecked here means the user just turned the rule off.
        	   SparseBooleanArray checkedArray=lv.getCheckedItemPositions(); 
        	   if(!checkedArray.get(position))	{
        		   Boolean IsPromptDisable=PreferenceManager.getDefaultSharedPreferences(
           					 getApplicationContext()).getBoolean("PromptDisableRule", true);
        		   if(IsPromptDisable)	{
			    	   	  final String msg=getApplicationContext().getResources().getString(R.string.PromptWhenDisableRule);
			    	   	  // false: OK only saves the choice and keeps this screen open.
			    	   	  DisplayPrompt("PromptDisableRule",false,msg);
        		   }
        	   			
           	   }
        	   // id is the row's _id column, which SimpleCursorAdapter supplies from the cursor;
        	   // the list is then rebuilt so the checks match the stored state.
        	   HandleRule.SetRuleEnabledStatus((int)id,checkedArray.get(position));
        	   IniListView();
           } 
        }); 
	}
    
	private void FillListView()
	{
		// Each call opens a new cursor, which stays with the adapter until that adapter is
		// replaced.
		Cursor c= HandleRule.GetCursorOfAllMainRule(); 		
        @SuppressWarnings("deprecation")
		SimpleCursorAdapter myAdapter = new SimpleCursorAdapter(this, R.layout.sms_simple_list_item_multiple_choice, c, new String[] { "name" }, new int[] {R.id.mylisttext });
        // Closes the cursor of the adapter being replaced, as each refresh opens a new one.
        if (lv.getAdapter() != null) ((SimpleCursorAdapter)lv.getAdapter()).changeCursor(null);
        lv.setAdapter(myAdapter);
        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}
	
	private void SetCheckBoxStatus()
    {
		// A separate query from the adapter's; position i here is taken as row i of the list, so
		// both queries must return rows in the same order.
		Cursor c=HandleRule.GetCursorOfAllMainRule();
   	 	for(int i=0;i<lv.getCount();i++) {   
            if(c.moveToPosition(i)) {
            	// enabled is stored as an integer; any nonzero value counts as enabled.
            	boolean enabled=(c.getInt(c.getColumnIndex("enabled"))!=0);
            	lv.setItemChecked(i, enabled);
            }   
         }  			
	 	// Only this check cursor is closed here; the adapter keeps its own.
	 	c.close();
    }  
	
    /**　添加和编辑　规则：
     * 　规则通过PublicPar.SharedRule共享，再进入编辑界面
     **/
    private void AddOrEditRule(MRule myRule)
    {    	   
    	// 把需要共享的规则保存到PublicPar
   	    PublicPar.SharedRule=myRule;    	    
   	    // Started without a request code, so onActivityResult never sees it; the list refreshes
   	    // when the rule broadcast arrives.
   	    Intent intent = new Intent().setClass(this.getApplicationContext(), StepName.class);
   	    SMSMain.this.startActivity(intent);    	   
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.rulemore, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean retBool = true;
		switch (item.getItemId())
		{
			case R.id.MoreSetting://设置			 
				{
	             Intent settingIntent = new Intent().setClass(this.getApplicationContext(), SmsPreference.class);  
		   	     SMSMain.this.startActivityForResult(settingIntent,ForSetting);
				}				
				break;			 
			case R.id.MoreRecommend://推荐			
				{
					// An smsto: URI with no recipient opens the messaging app with only the body
					// filled in from sms_body.
					Uri smsToUri = Uri.parse("smsto:");
					Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
					sendIntent.putExtra("sms_body", getResources().getString(R.string.sms_body));
					startActivity(sendIntent);
				}
				break;
			case R.id.MoreAbout://关于
				{
		             Intent aboutIntent = new Intent().setClass(this.getApplicationContext(), SmsAbout.class);  
			   	     SMSMain.this.startActivity(aboutIntent);
				}
				break;
			default:
				retBool = super.onOptionsItemSelected(item);
		}
		return retBool;	    
	}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.rulecontextmenu, menu);	        
        menu.setHeaderTitle( getResources().getString(R.string.ContextTitle));
    }
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean retBool = true;
        // The menu is registered on the ListView, so its info is an AdapterContextMenuInfo whose
        // id is the rule's _id.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        switch(item.getItemId())
        {            
            case R.id.ContextDetails://详细                
              Intent intent = new Intent().setClass(this.getApplicationContext(), SmsDetails.class);
              // SmsDetails reads this int extra under the same key.
              intent.putExtra("ruleID", (int)info.id);
      		  SMSMain.this.startActivityForResult(intent,ForDetails);
              break;
            case R.id.ContextEdit://编辑                
            	// Loads the rule with its number lists from storage before sharing it with the
            	// editor.
            	AddOrEditRule(HandleRule.GetFullRule((int)info.id));            	           	
                break;
            case R.id.ContextDelete://删除                
            	DeleteRuleByIDPrompt((int)info.id);
                break;
            default:
                retBool = super.onContextItemSelected(item);
        }
 
        return retBool;
    }
       
    private void DeleteRuleByIDPrompt(final int ruleID)
    {        
           AlertDialog.Builder builder = new AlertDialog.Builder(this);
  	       builder.setMessage(getString(R.string.DeleteInContextPrompt));
  	       builder.setTitle(getString(R.string.TitleWarning));
  	       builder.setPositiveButton(getString(R.string.BtnOK), new DialogInterface.OnClickListener() {
    		   public void onClick(DialogInterface dialog, int which) {
    			   // Deletes first, then rebuilds the list so the row disappears.
    			   HandleRule.DeleteFullRule(ruleID);
    				IniListView(); 		    			   
    		   }
    	   });
           builder.setNegativeButton(getString(R.string.BtnCancel), new DialogInterface.OnClickListener() {
    		   public void onClick(DialogInterface dialog, int which) {
    		   }
    	   });
   	   builder.create().show();	
     }
	
	/**
	 * 显示带“不再显示”选项的提示框
	 * @param key 保存“是否再提示”的设置键
	 * @param isClose　确定后是否关闭界面
	 * @param msg　提示内容
	 */
 	private void DisplayPrompt(final String key,final boolean isClose,final String msg) 
	{
		LayoutInflater li = LayoutInflater.from(this);
		View promptsView = li.inflate(R.layout.sms_dialog, null);
 
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(promptsView);
		alertDialogBuilder.setTitle(getString(R.string.TitleWarning));
		alertDialogBuilder.setMessage(msg);
		// Not cancelable and with only an OK button, so the show-again choice is always saved when
		// the dialog closes.
		alertDialogBuilder.setCancelable(false);
		final CheckBox myCheckBox=(CheckBox)promptsView.findViewById(R.id.chNoDisplayAgain);
		myCheckBox.setText(getString(R.string.NoDisplayAgain));
		alertDialogBuilder.setPositiveButton(getString(R.string.BtnOK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					SharedPreferences prefs =PreferenceManager.getDefaultSharedPreferences(
							 getApplicationContext());
					SharedPreferences.Editor editor=prefs.edit();
					// Stores the inverse: ticking the box saves false, and callers that read the
					// key with a default of true then skip the prompt.
					editor.putBoolean(key, !myCheckBox.isChecked());
					editor.commit();
					if(isClose)
					{
						// isClose is true only from the close button; the buy screen is offered
						// after finishing.
						finish();
						DisplayBuy();
					}
				}
			});
		// create alert dialog 
		AlertDialog alertDialog = alertDialogBuilder.create();
		
		// show it 
		alertDialog.show();
	}
 	
 	/**
 	 * 显示购买界面，当没有注册时才进入
 	 */
	private void DisplayBuy()
	{

		// Opens the buy screen only for unregistered users.
		if(!PublicPar.IsRegistered)
		{
 			Intent intent = new Intent().setClass(getApplicationContext(), SmsBuy.class);
 	 		SMSMain.this.startActivity(intent);
		}
	}	
	
	private void PromptBuyWhenExpired()
    {   	
        if(PublicPar.IsExpired(getApplicationContext()))
        { 
	           AlertDialog.Builder builder = new AlertDialog.Builder(this);
	           builder.setMessage(getString(R.string.ExpiredTitle));
	           builder.setTitle(getString(R.string.ExpiredWarning));
	           builder.setCancelable(false);
	           builder.setPositiveButton(getString(R.string.BtnBuy), new DialogInterface.OnClickListener() {
	        	   public void onClick(DialogInterface dialog, int which) {
	        		   Intent intent = new Intent().setClass(getApplicationContext(), SmsBuy.class);
	      	 		   startActivity(intent);
	        		   // Closes this screen right after starting the buy screen.
	        		   finish();
   			   }
	           });
			   builder.create().show();	
        }
    }	 

}
