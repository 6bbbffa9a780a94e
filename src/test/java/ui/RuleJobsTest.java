/*
 * Covers the rule jobs from the main list: the first-start prompt, the add and edit wizard, the
 * number list with contact picking, enabling by tap, the details screen and deleting. Each test
 * stores rules through Screens.storeRule or drives the wizard. It then checks the database through
 * HandleRule and the receiver component's state through the package manager. Context menu picks go
 * through contextItem, since no long press is performed.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ui.Screens.click;
import static ui.Screens.next;
import static ui.Screens.row;
import static ui.Screens.typeNumber;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.widget.CursorAdapter;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import bll.HandleRule;
import bll.PublicPar;
import bll.SmsReceiver;

import info.dodata.smsforward.R;

import java.util.Arrays;
import java.util.List;

import model.MPublicPar.IncomingType;
import model.MRule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RuleJobsTest
{
	@Before
	public void setUp()
	{
		Screens.freshStart();
	}

	/**
	 * Builds a context menu item whose AdapterContextMenuInfo has ruleID as its id, with no view
	 * and position 0, so onContextItemSelected can be called directly.
	 */
	private static MenuItem contextItem(int itemId, final int ruleID)
	{
		return new RoboMenuItem(itemId)
		{
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo()
			{
				return new AdapterView.AdapterContextMenuInfo(null, 0, ruleID);
			}
		};
	}

	/**
	 * True only for COMPONENT_ENABLED_STATE_ENABLED; the default state of a never-switched
	 * component counts as false.
	 */
	private static boolean receiverEnabled()
	{
		return RuntimeEnvironment.getApplication().getPackageManager().getComponentEnabledSetting(
				new ComponentName(RuntimeEnvironment.getApplication(), SmsReceiver.class))
				== PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
	}

	private static String latestDialogMessage()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Presses the positive button of the latest dialog before idling.
	 */
	private static void confirm()
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
	}

	@Test
	public void startWithNoRuleOffersToAddOne()
	{
		SMSMain main = Screens.startMain();
		// With an empty rule table, the main screen opens asking to add a rule, and confirming
		// opens StepName.
		assertEquals(main.getString(R.string.PromptAddNewRule), latestDialogMessage());
		confirm();
		assertEquals(StepName.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wizardAddsOnlyListRuleWithoutBlankRows()
	{
		SMSMain main = Screens.startMain();
		click(main, R.id.btnAddRule);
		StepName name = next(main, StepName.class);
		click(name, R.id.btnNext);
		assertEquals(name.getString(R.string.InputNamePrompt), ShadowToast.getTextOfLatestToast());
		// A blank name keeps StepName open and shows InputNamePrompt.
		assertFalse(name.isFinishing());
		((EditText)name.findViewById(R.id.editRuleName)).setText("Home");
		click(name, R.id.btnNext);

		StepList receivers = next(name, StepList.class);
		click(receivers, R.id.btnNext);
		// An empty receiver list blocks Next with InputNumberPrompt.
		assertEquals(receivers.getString(R.string.InputNumberPrompt), ShadowToast.getTextOfLatestToast());
		typeNumber(receivers, 0, "5550001");
		// Adds a second receiver row and leaves it blank; the save must drop it, so only 5550001
		// is stored.
		click(receivers, R.id.btnAddTelNumber);
		click(receivers, R.id.btnNext);

		StepOption option = next(receivers, StepOption.class);
		// Before an option is chosen, Next reads as Finish; choosing rbOnly adds one more list
		// step, titled TitleOnlyNumber.
		assertEquals(option.getString(R.string.BtnFinish), ((TextView)option.findViewById(R.id.btnNext)).getText().toString());
		click(option, R.id.rbOnly);
		click(option, R.id.btnNext);
		StepList only = next(option, StepList.class);
		assertEquals(only.getString(R.string.TitleOnlyNumber), ((TextView)only.findViewById(R.id.tvTitle)).getText().toString());
		typeNumber(only, 0, "5559999");
		// Next on the last list step saves the rule and returns to the main list, which shows it
		// checked because it is enabled.
		click(only, R.id.btnNext);

		ListView lv = main.getListView();
		assertEquals(1, lv.getCount());
		assertTrue(lv.isItemChecked(0));
		MRule saved = HandleRule.GetFullRule((int)lv.getItemIdAtPosition(0));
		assertEquals("Home", saved.name);
		assertEquals(IncomingType.OnlyList, saved.incomingType);
		assertEquals(Arrays.asList("5550001"), saved.receiverNumberList);
		assertEquals(Arrays.asList("5559999"), saved.onlyNumberList);
		// Saving an enabled rule turns SmsReceiver on.
		assertTrue(receiverEnabled());
	}

	@Test
	public void editUpdatesTheRuleAndAddsNone()
	{
		int id = Screens.storeRule("Work", true, IncomingType.ExceptList, new String[] { "5552222" }, "5550001");
		SMSMain main = Screens.startMain();
		main.onContextItemSelected(contextItem(R.id.ContextEdit, id));
		StepName name = next(main, StepName.class);
		EditText edit = (EditText)name.findViewById(R.id.editRuleName);
		assertEquals("Work", edit.getText().toString());
		edit.setText("Office");
		click(name, R.id.btnNext);
		StepList receivers = next(name, StepList.class);
		typeNumber(receivers, 0, "5550003");
		click(receivers, R.id.btnNext);
		StepOption option = next(receivers, StepOption.class);
		assertTrue(((android.widget.RadioButton)option.findViewById(R.id.rbExcept)).isChecked());
		click(option, R.id.btnNext);
		StepList except = next(option, StepList.class);
		click(except, R.id.btnNext);

		List<MRule> rules = HandleRule.ListAllMainRule();
		// One rule with the edited name means the save updated the stored row instead of adding
		// another, and the except list passed through untouched.
		assertEquals(1, rules.size());
		assertEquals("Office", rules.get(0).name);
		assertEquals(Arrays.asList("5550003"), rules.get(0).receiverNumberList);
		assertEquals(Arrays.asList("5552222"), rules.get(0).exceptNumberList);
	}

	@Test
	public void numberListPicksContactShowsNameAndDeletesAfterConfirm()
	{
		Screens.storeRule("Work", true, IncomingType.AcceptAll, new String[0], "5550001", "5551234");
		SMSMain main = Screens.startMain();
		main.onContextItemSelected(contextItem(R.id.ContextEdit, HandleRule.ListAllMainRule().get(0).ruleID));
		StepName name = next(main, StepName.class);
		click(name, R.id.btnNext);
		StepList list = next(name, StepList.class);
		// Row children as used here: 0 is the number, 1 the contact name, 2 the pick button and 3
		// the delete button; 5551234 has the contact Alice.
		assertEquals("Alice", ((TextView)row(list, 1).getChildAt(1)).getText().toString());

		row(list, 0).getChildAt(3).performClick();
		// Deleting a row waits for confirmation; afterwards 5551234 is the only receiver.
		confirm();
		assertEquals(Arrays.asList("5551234"), PublicPar.SharedRule.receiverNumberList);
		typeNumber(list, 0, "5550009");
		// Typing into a row writes straight into SharedRule's receiver list, with no save step.
		assertEquals(Arrays.asList("5550009"), PublicPar.SharedRule.receiverNumberList);
		click(list, R.id.btnAddTelNumber);
		row(list, 1).getChildAt(2).performClick();
		Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked contact URI ends in id 7, and the test expects its number to be 5551234,
		// which fills row 1 together with the name Alice.
		shadowOf(list).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
		assertEquals("5551234", ((TextView)row(list, 1).getChildAt(0)).getText().toString());
		assertEquals("Alice", ((TextView)row(list, 1).getChildAt(1)).getText().toString());
		typeNumber(list, 0, "5550008");
		// Row 0 was retyped twice and row 1 came from the pick, so the list holds both numbers in
		// row order.
		assertEquals(Arrays.asList("5550008", "5551234"), PublicPar.SharedRule.receiverNumberList);
	}

	@Test
	public void tapDisablesAfterPromptAndSwitchesTheReceiver()
	{
		int id = Screens.storeRule("Work", true, IncomingType.AcceptAll, new String[0], "5550001");
		SMSMain main = Screens.startMain();
		ListView lv = main.getListView();
		assertTrue(lv.isItemChecked(0));
		Cursor shown = ((CursorAdapter)lv.getAdapter()).getCursor();
		lv.performItemClick(lv.getChildAt(0), 0, id);
		// Tapping a rule reloads the list with a new cursor and closes the one shown before.
		assertTrue(shown.isClosed());
		assertEquals(main.getString(R.string.PromptWhenDisableRule), latestDialogMessage());
		// The rule is already disabled before the prompt is answered, and the receiver goes off
		// with the last enabled rule.
		assertFalse(HandleRule.GetFullRule(id).enabled);
		assertFalse(receiverEnabled());
		assertFalse(lv.isItemChecked(0));
		lv.performItemClick(lv.getChildAt(0), 0, id);
		// A second tap re-enables the rule without confirming any dialog, and the receiver comes
		// back on.
		assertTrue(HandleRule.GetFullRule(id).enabled);
		assertTrue(receiverEnabled());
	}

	@Test
	public void detailsShowTheRuleAndDeleteIt()
	{
		int id = Screens.storeRule("Work", true, IncomingType.OnlyList, new String[] { "5559999" }, "5551234", "5550001");
		SMSMain main = Screens.startMain();
		main.onContextItemSelected(contextItem(R.id.ContextDetails, id));
		SmsDetails details = next(main, SmsDetails.class);
		assertEquals("Work", ((TextView)details.findViewById(R.id.tvRuleName)).getText().toString());
		// Receiver numbers are joined by "\n". The names line holds one entry per number, "Alice"
		// for 5551234 and "" for 5550001, which gives "Alice\n".
		assertEquals("5551234\n5550001", ((TextView)details.findViewById(R.id.tvReceiveNumber)).getText().toString());
		assertEquals("Alice\n", ((TextView)details.findViewById(R.id.tvReceiveNumberName)).getText().toString());
		assertEquals(details.getString(R.string.RaForwardOnly), ((TextView)details.findViewById(R.id.tvOptionTitle)).getText().toString());
		assertEquals("5559999", ((TextView)details.findViewById(R.id.tvOnlyOrExceptNumber)).getText().toString());
		click(details, R.id.btnDelete);
		confirm();
		assertTrue(details.isFinishing());
		// Confirming delete on the details screen removes the rule and closes the screen.
		assertTrue(HandleRule.ListAllMainRule().isEmpty());
	}

	@Test
	public void contextDeleteRemovesRuleAfterConfirm()
	{
		int id = Screens.storeRule("Work", true, IncomingType.AcceptAll, new String[0], "5550001");
		SMSMain main = Screens.startMain();
		main.onContextItemSelected(contextItem(R.id.ContextDelete, id));
		assertEquals(main.getString(R.string.DeleteInContextPrompt), latestDialogMessage());
		confirm();
		assertEquals(0, main.getListView().getCount());
		assertTrue(HandleRule.ListAllMainRule().isEmpty());
		// Deleting the only enabled rule switches SmsReceiver off.
		assertFalse(receiverEnabled());
	}
}
