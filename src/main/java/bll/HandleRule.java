/*
 * Keeps MRule objects and the rule and number tables in step, and keeps SmsReceiver's enabled
 * state following the rules. A load builds an MRule from its rule row, then sorts its number rows
 * into the rule's three lists by stored type. A save writes both tables in one transaction.
 * SaveFullRule, DeleteFullRule and SetRuleEnabledStatus each end by switching the receiver, so it
 * is on when an enabled rule exists and off otherwise. PublicPar.myContext must be set before any
 * call.
 */
package bll;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import model.MPublicPar;
import model.MRule;

/**
 * Stores and loads the forwarding rules in the database of PublicPar.myContext.
 */
public class HandleRule
{
	/**
	 * Makes one GetFullRule call per rule row, in id order, and each of those calls runs its own
	 * two queries.
	 */
	public static List<MRule> ListAllMainRule()
	{
		List<MRule> rules = new ArrayList<MRule>();
		Cursor c = GetCursorOfAllMainRule();
		while (c.moveToNext())
		{
			rules.add(GetFullRule(c.getInt(0)));
		}
		c.close();
		return rules;
	}

	/** _id, name and enabled of every rule, always in the order of their ids. */
	public static Cursor GetCursorOfAllMainRule()
	{
		return DBHelper.Open().rawQuery("SELECT _id, name, enabled FROM rule ORDER BY _id", null);
	}

	/**
	 * An id with no rule row still returns a new MRule, whose ruleID, name, enabled and
	 * incomingType keep the values the MRule constructor gave them.
	 */
	public static MRule GetFullRule(int ruleID)
	{
		SQLiteDatabase db = DBHelper.Open();
		String[] args = new String[] { String.valueOf(ruleID) };
		MRule rule = new MRule();
		Cursor c = db.rawQuery("SELECT name, enabled, incomingtype FROM rule WHERE _id = ?", args);
		if (c.moveToFirst())
		{
			rule.ruleID = ruleID;
			rule.name = c.getString(0);
			rule.enabled = c.getInt(1) != 0;
			// The column holds an enum ordinal, so a stored value outside IncomingType's range
			// throws ArrayIndexOutOfBoundsException here.
			rule.incomingType = MPublicPar.IncomingType.values()[c.getInt(2)];
		}
		c.close();
		c = db.rawQuery("SELECT type, number FROM number WHERE ruleid = ? ORDER BY _id", args);
		while (c.moveToNext())
		{
			GetNumberList(rule, MPublicPar.StoredNumberType.values()[c.getInt(0)]).add(c.getString(1));
		}
		c.close();
		return rule;
	}

	/**
	 * A rule with ruleID 0 is added and gets its new id; any other is updated and its numbers
	 * replaced. Blank rows are not stored.
	 */
	public static void SaveFullRule(MRule rule)
	{
		SQLiteDatabase db = DBHelper.Open();
		ContentValues values = new ContentValues();
		values.put("name", rule.name);
		values.put("enabled", rule.enabled);
		values.put("incomingtype", rule.incomingType.ordinal());
		db.beginTransaction();
		try
		{
			if (rule.ruleID == 0)
			{
				// The new id is written back into the caller's MRule, so saving the same object
				// again updates the row instead of adding another.
				rule.ruleID = (int) db.insert("rule", null, values);
			}
			else
			{
				String[] args = new String[] { String.valueOf(rule.ruleID) };
				db.update("rule", values, "_id = ?", args);
				// Numbers are replaced wholesale, so entries removed from the lists disappear from
				// the table.
				db.delete("number", "ruleid = ?", args);
			}
			for (MPublicPar.StoredNumberType type : MPublicPar.StoredNumberType.values())
			{
				for (String number : GetNumberList(rule, type))
				{
					// "" and "  " are skipped, while " 5550001 " passes the check and is stored as
					// given, untrimmed.
					if (number.trim().length() >= 1)
					{
						ContentValues row = new ContentValues();
						row.put("ruleid", rule.ruleID);
						row.put("type", type.ordinal());
						row.put("number", number);
						db.insert("number", null, row);
					}
				}
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
		// Runs after endTransaction, so the count of enabled rules sees the committed rows.
		EnabledOrDisableBroadcastReceiver();
	}

	public static void DeleteFullRule(int ruleID)
	{
		SQLiteDatabase db = DBHelper.Open();
		String[] args = new String[] { String.valueOf(ruleID) };
		db.delete("number", "ruleid = ?", args);
		db.delete("rule", "_id = ?", args);
		EnabledOrDisableBroadcastReceiver();
	}

	public static void SetRuleEnabledStatus(int ruleID, boolean enabled)
	{
		ContentValues values = new ContentValues();
		values.put("enabled", enabled);
		DBHelper.Open().update("rule", values, "_id = ?", new String[] { String.valueOf(ruleID) });
		EnabledOrDisableBroadcastReceiver();
	}

	/** The SMS receiver runs only while at least one rule is enabled. */
	public static void EnabledOrDisableBroadcastReceiver()
	{
		int state = HaveEnabledRule() ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
				: PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
		PublicPar.myContext.getPackageManager().setComponentEnabledSetting(
				new ComponentName(PublicPar.myContext, SmsReceiver.class), state, PackageManager.DONT_KILL_APP);
	}

	static boolean HaveEnabledRule()
	{
		return DatabaseUtils.longForQuery(DBHelper.Open(), "SELECT COUNT(*) FROM rule WHERE enabled <> 0", null) > 0;
	}

	/**
	 * Every type except NumberOfOnly and NumberOfExcept maps to receiverNumberList, so save and
	 * load file numbers the same way.
	 */
	private static List<String> GetNumberList(MRule rule, MPublicPar.StoredNumberType type)
	{
		switch (type)
		{
			case NumberOfOnly:
				return rule.onlyNumberList;
			case NumberOfExcept:
				return rule.exceptNumberList;
			default:
				return rule.receiverNumberList;
		}
	}
}
