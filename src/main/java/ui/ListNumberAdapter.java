/*
 * Binds an editable list of phone numbers to rows that hold a number field, the matching contact
 * name, a contact-pick button and a delete button, and edits the caller's list in place. Each
 * row's views take their position as their view ID, and the listeners use that ID as the list
 * index. When a field loses focus, its text is written back into the list; delete removes the
 * entry and redraws. After a delete shifts the indices, the static IsOnFocusChanged flag lets one
 * of these writes be skipped. Picking a contact records the row in the static telNumberIndex and
 * starts the picker from the hosting Activity with request code ForResult.
 */
package ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import bll.HandleSMS;

import info.dodata.smsforward.R;

import java.util.List;

public class ListNumberAdapter extends BaseAdapter  {
	public final static int ForResult=50;
	private LayoutInflater mInflater;
    private Context mContext;
    public static boolean IsOnFocusChanged=true;// 控制当用户删除后是否执行OnFocusChanged，用于解决焦点问题
	private List<String> mListNumber;
	public static int telNumberIndex;// 选择数据返回后填充到哪一个号码
	
	public ListNumberAdapter(Context context,List<String> listNumber){
		mInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListNumber=listNumber;
		mContext=context;
	}
	
	/** The redraw after a change moves focus to the first row, so only a number field in another row loses it. */
	static boolean FocusLostOnRedraw(ViewGroup list) {
		// Returns true only when a number field inside the list has focus and the first row holds
		// none; it is called from a delete click, so row 0 exists.
		return list.findFocus() instanceof EditText && list.getChildAt(0).findFocus()==null;
	}
	
	@Override
	public int getCount() {return mListNumber.size();}
	
	@Override
	public Object getItem(int position) {return position;}
	
	@Override
	public long getItemId(int position) {return position;}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder; 
		 if (convertView == null) { 
			   holder = new ViewHolder(); 
			   convertView = mInflater.inflate(R.layout.sms_list_phone_number, null);
			   holder.tvContactName= (TextView)convertView.findViewById(R.id.tvname);
			   holder.editNumber= (EditText)convertView.findViewById(R.id.editnumber);
			   holder.btnAddress= (Button)convertView.findViewById(R.id.btnAddress);
			   holder.btnDelete= (Button)convertView.findViewById(R.id.btnDelete);
			   convertView.setTag(holder); 
		 }else { 
			  holder = (ViewHolder)convertView.getTag(); 
		 } 
		 // 各控件的id设为所在行号，用于事件中定位号码
		 holder.id=position;
		 holder.tvContactName.setId(position);
		 holder.editNumber.setId(position);
		 holder.btnAddress.setId(position);
		 holder.btnDelete.setId(position);
		 
		String num=mListNumber.get(position);
		String name=HandleSMS.GetUserNameByTelNumber(num);
		holder.tvContactName.setText(name);
		holder.editNumber.setText(mListNumber.get(position));
		
		// 根据当前焦点状态决定是否保存
		 holder.editNumber.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			
			@Override
			 public void onFocusChange(View v, boolean hasFocus){
				 if(!hasFocus){
					 if(IsOnFocusChanged)
					 {
		            	 EditText myEditText=(EditText)v;
		            	 String val=myEditText.getEditableText().toString();
		            	 // The index comes from the view ID set at bind time, so it is the row
		            	 // this field was last drawn for.
		            	 mListNumber.set(myEditText.getId(), val);
					 }
					 else
					 {
						 // Re-arms the flag so that only the one focus loss following a delete is
						 // skipped.
						 IsOnFocusChanged=true;
					 }
				 }
			 }
		 });
		 
		holder.btnAddress.setOnClickListener(new View.OnClickListener() 
        { 
             @Override 
             public void onClick(View v) 
             {        
            	 Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI); 
            	 // Static so the Activity's result handler can tell which row the picked contact
            	 // fills.
            	 telNumberIndex=v.getId(); 
                 ((Activity)mContext).startActivityForResult(intent, ForResult);// 跳转到联系人界面
            } 
        });
		holder.btnDelete.setOnClickListener(new View.OnClickListener() 
        { 
             @Override 
             public void onClick(View v) 
             {                
            	 final Button btnDelete=(Button)v;
                 AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        	     builder.setMessage(mContext.getString(R.string.DeleteNumberPrompt));
        	     builder.setTitle(mContext.getString(R.string.TitleWarning));
        	     builder.setPositiveButton(mContext.getString(R.string.BtnOK), new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
				           	IsOnFocusChanged=!FocusLostOnRedraw(parent);//不执行OnFocusChanged，用于解决焦点问题
		                    // getId() is an int, so this is List.remove(int), which removes by
		                    // index; entries after it shift down one, e.g. removing index 1 from
		                    // [A,B,C] leaves C at index 1.
		                    mListNumber.remove(btnDelete.getId());
		                    notifyDataSetChanged();// 刷新数据
		                }
		            });
        	     builder.setNegativeButton(mContext.getString(R.string.BtnCancel), new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                }
		            });
		        builder.create().show();		        
            } 
        });
		return convertView;
	}
}
