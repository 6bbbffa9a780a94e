/*
 * Turns an SMS_RECEIVED intent into forwarded texts and log rows, and looks up contacts for the
 * screens. ForwardSMS joins the message parts and names the sender by contact when one matches. It
 * builds one text, then walks every stored rule and sends that text to each receiver of an enabled
 * rule whose IsSenderAccepted check passes, saving one log row per send. The contact look-ups
 * share QueryFirst, which returns "" for a missing cursor or an empty result.
 */
package bll;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import info.dodata.smsforward.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.MLogs;
import model.MRule;
import model.MSms;

/**
 * Contacts look-ups, forwarding of incoming messages by the rules, and the forward log.
 */
public class HandleSMS
{
	/** The name of the contact that has this number, or "" when there is none. */
	public static String GetUserNameByTelNumber(String number)
	{
		// Null or blank numbers skip the query and give "".
		if (number == null || number.trim().length() < 1)
		{
			return "";
		}
		// Uri.encode keeps characters such as "+" and spaces from breaking the path segment.
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		return QueryFirst(uri, ContactsContract.PhoneLookup.DISPLAY_NAME, null, null);
	}

	/** The phone number of the contact picked from ContactsContract.Contacts. */
	public static String GetTelNumberOfSelectedUser(Intent data)
	{
		String contactID = data.getData().getLastPathSegment();
		return QueryFirst(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactID });
	}

	private static String QueryFirst(Uri uri, String column, String selection, String[] args)
	{
		ContentResolver resolver = PublicPar.myContext.getContentResolver();
		Cursor c = resolver.query(uri, new String[] { column }, selection, args, null);
		if (c == null)
		{
			return "";
		}
		// Only the first row's column is used.
		String value = c.moveToFirst() ? c.getString(0) : "";
		c.close();
		return value;
	}

	/** Sends an SMS_RECEIVED message on to every receiver of each enabled rule that lets its sender through. */
	public static void ForwardSMS(Intent intent)
	{
		MSms sms = new MSms();
		StringBuilder body = new StringBuilder();
		// A long message arrives as several parts: their bodies are appended in order, and the
		// address kept is the one the last part carries.
		for (SmsMessage part : Telephony.Sms.Intents.getMessagesFromIntent(intent))
		{
			sms.address = part.getOriginatingAddress();
			body.append(part.getMessageBody());
		}
		sms.body = body.toString();
		sms.contactName = GetUserNameByTelNumber(sms.address);
		// A matched contact name replaces the number in the forwarded text.
		String sender = sms.contactName.length() > 0 ? sms.contactName : sms.address;
		String text = PublicPar.myContext.getString(R.string.ForwardText, sender, sms.body);
		// One timestamp, taken once, marks every log row of this message.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		SmsManager smsManager = SmsManager.getDefault();
		// calculateLength's first element is the number of SMS messages the text needs. Only when
		// that exceeds one is the text split, once, and each receiver then gets the same parts.
		ArrayList<String> parts = SmsMessage.calculateLength(text, false)[0] > 1 ? smsManager.divideMessage(text) : null;
		for (MRule rule : HandleRule.ListAllMainRule())
		{
			if (rule.enabled && IsSenderAccepted(rule, sms.address))
			{
				for (String to : rule.receiverNumberList)
				{
					if (parts != null)
					{
						smsManager.sendMultipartTextMessage(to, null, parts, null, null);
					}
					else
					{
						smsManager.sendTextMessage(to, null, text, null, null);
					}
					// Writes one log row per receiver, holding the original body rather than the
					// forwarded text.
					MLogs log = new MLogs();
					log.smsto = to;
					log.smsfrom = sms.address;
					log.body = sms.body;
					log.date = date;
					SaveLog(log);
				}
			}
		}
	}

	static boolean IsSenderAccepted(MRule rule, String sender)
	{
		switch (rule.incomingType)
		{
			case OnlyList:
				return IsInList(rule.onlyNumberList, sender);
			case ExceptList:
				return !IsInList(rule.exceptNumberList, sender);
			// AcceptAll, and any other type, lets every sender through.
			default:
				return true;
		}
	}

	private static boolean IsInList(List<String> numbers, String sender)
	{
		for (String number : numbers)
		{
			// PhoneNumberUtils.compare matches numbers loosely instead of requiring equal strings.
			if (PhoneNumberUtils.compare(number, sender))
			{
				return true;
			}
		}
		return false;
	}

	public static void SaveLog(MLogs log)
	{
		ContentValues values = new ContentValues();
		values.put("smsto", log.smsto);
		values.put("smsfrom", log.smsfrom);
		values.put("body", log.body);
		values.put("date", log.date);
		// The row id SQLite assigns is written back into the MLogs.
		log.logsID = (int) DBHelper.Open().insert("logs", null, values);
	}

	/** Every forward, newest first. */
	public static List<MLogs> ListAllLogs()
	{
		List<MLogs> logs = new ArrayList<MLogs>();
		Cursor c = DBHelper.Open().rawQuery("SELECT _id, smsto, smsfrom, body, date FROM logs ORDER BY _id DESC", null);
		while (c.moveToNext())
		{
			MLogs log = new MLogs();
			log.logsID = c.getInt(0);
			log.smsto = c.getString(1);
			log.smsfrom = c.getString(2);
			log.body = c.getString(3);
			log.date = c.getString(4);
			logs.add(log);
		}
		c.close();
		return logs;
	}
}
