/*
 * Lists every forward log row, newest first, with each row showing the date, sender, receiver and
 * body.
 */
package ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bll.HandleSMS;

import info.dodata.smsforward.R;

import model.MLogs;

/**
 * The forwarded messages, newest first.
 */
public class SmsLogs extends ListActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The log list is loaded once when the screen is created, so forwards made while it is
		// open appear only after it is reopened.
		setListAdapter(new ArrayAdapter<MLogs>(this, R.layout.sms_logs_item, HandleSMS.ListAllLogs())
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				ViewLogHolder holder;
				// A recycled row already carries its ViewLogHolder as its tag, which saves the
				// four findViewById calls.
				if (convertView == null)
				{
					convertView = getLayoutInflater().inflate(R.layout.sms_logs_item, parent, false);
					holder = new ViewLogHolder();
					holder.tvDate = (TextView)convertView.findViewById(R.id.tvDate);
					holder.tvFrom = (TextView)convertView.findViewById(R.id.tvFrom);
					holder.tvTo = (TextView)convertView.findViewById(R.id.tvTo);
					holder.tvBody = (TextView)convertView.findViewById(R.id.tvBody);
					convertView.setTag(holder);
				}
				else
				{
					holder = (ViewLogHolder)convertView.getTag();
				}
				MLogs log = getItem(position);
				// The holder also records the log's id.
				holder.id = log.logsID;
				holder.tvDate.setText(log.date);
				holder.tvFrom.setText(log.smsfrom);
				holder.tvTo.setText(log.smsto);
				holder.tvBody.setText(log.body);
				return convertView;
			}
		});
	}
}
