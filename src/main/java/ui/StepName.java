/*
 * First wizard screen: edits the name of PublicPar.SharedRule. Once a non-blank name is given, it
 * opens StepList for the receiver numbers and closes itself.
 */
package ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import bll.PublicPar;

import info.dodata.smsforward.R;

import model.MPublicPar;

/**
 * The wizard's first step: the name of PublicPar.SharedRule. Next leads to the receiver list.
 */
public class StepName extends Activity
{
	private EditText editName;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_step_name);
		editName = (EditText)findViewById(R.id.editRuleName);
		editName.setText(PublicPar.SharedRule.name);

		findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String name = editName.getText().toString().trim();
				// A blank or all-space name shows a toast and keeps this screen open.
				if (name.length() < 1)
				{
					Toast.makeText(getApplicationContext(), getString(R.string.InputNamePrompt), Toast.LENGTH_SHORT).show();
					return;
				}
				PublicPar.SharedRule.name = name;
				// Set before the next screen starts, so the list step opens on the receiver list
				// whatever an earlier pass left there.
				PublicPar.StoredNumberTypeForUI = MPublicPar.StoredNumberType.NumberOfReceiver;
				startActivity(new Intent().setClass(getApplicationContext(), StepList.class));
				finish();
			}
		});

		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Cancel closes the screen without writing the typed name into SharedRule.
				finish();
			}
		});
	}
}
