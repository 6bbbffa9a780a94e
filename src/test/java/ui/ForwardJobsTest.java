/*
 * Feeds a real SMS_RECEIVED broadcast through the app and checks which rules forward it, the text
 * sent, the log rows and the log screen. Six stored rules cover each incoming type with and
 * without the sender, plus a disabled one, so only four receivers should get the message.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bll.HandleSMS;

import info.dodata.smsforward.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import model.MLogs;
import model.MPublicPar.IncomingType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForwardJobsTest
{
	/**
	 * The pdu's sender address comes back with a leading "+", which the rules and the expected
	 * values add.
	 */
	private static final String Sender = "15557777";

	@Before
	public void setUp()
	{
		Screens.freshStart();
		String[] sender = { "+" + Sender };
		Screens.storeRule("All", true, IncomingType.AcceptAll, new String[0], "5550001", "5550002");
		Screens.storeRule("Only sender", true, IncomingType.OnlyList, sender, "5550003");
		Screens.storeRule("Except sender", true, IncomingType.ExceptList, sender, "5550004");
		Screens.storeRule("Disabled", false, IncomingType.AcceptAll, new String[0], "5550005");
		Screens.storeRule("Only other", true, IncomingType.OnlyList, new String[] { "5556666" }, "5550006");
		Screens.storeRule("Except other", true, IncomingType.ExceptList, new String[] { "5556666" }, "5550007");
	}

	/** A GSM SMS-DELIVER pdu from an international number, with 7-bit text. */
	private static byte[] pdu(String from, String text)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0);
		out.write(0x04);
		out.write(from.length());
		out.write(0x91);
		// An odd digit count is padded with F, so "5551234" becomes "5551234F".
		String digits = from.length() % 2 == 1 ? from + "F" : from;
		for (int i = 0; i < digits.length(); i += 2)
		{
			// Digits are swapped within each pair: "15" is written as 0x51, and the pad pair "4F"
			// as 0xF4.
			out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		out.write(0);
		out.write(0);
		out.writeBytes(new byte[] { 0x62, 0x21, 0x61, 0x21, 0x00, 0x00, 0x00 });
		// The length byte counts characters, and each character is packed into 7 bits.
		out.write(text.length());
		int bits = 0;
		int septets = 0;
		for (char c : text.toCharArray())
		{
			// Example "Hi": 'H' (0x48) waits with 7 bits. 'i' (0x69) shifted by 7 and added gives
			// 0x34C8; its low byte 0xC8 is written, and 0x34 stays with 6 bits until it is flushed
			// after the loop.
			septets |= (c & 0x7f) << bits;
			for (bits += 7; bits >= 8; bits -= 8, septets >>>= 8)
			{
				out.write(septets & 0xff);
			}
		}
		if (bits > 0)
		{
			out.write(septets);
		}
		return out.toByteArray();
	}

	private static void receiveSms(String from, String text)
	{
		Screens.freshStart();
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu(from, text) }).putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		Screens.idle();
	}

	@Test
	public void incomingSmsIsForwardedByMatchingEnabledRulesAndLogged()
	{
		receiveSms(Sender, "Hello world");
		List<String> sentTo = new ArrayList<String>();
		for (MLogs log : HandleSMS.ListAllLogs())
		{
			sentTo.add(log.smsto);
			assertEquals("+" + Sender, log.smsfrom);
			assertEquals("Hello world", log.body);
		}
		// Logs come newest first and rules run in id order. "All" sends to 5550001 then 5550002,
		// "Only sender" to 5550003, and "Except other" to 5550007. "Except sender", "Disabled" and
		// "Only other" send nothing.
		assertEquals(List.of("5550007", "5550003", "5550002", "5550001"), sentTo);
		// The last text sent is the same single-part text every receiver got; with no contact for
		// the sender, the number itself is named.
		assertEquals("From +" + Sender + ": Hello world",
				shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void contactNameNamesTheSenderInTheForwardedText()
	{
		receiveSms("5551234", "Hi");
		// The test expects a contact named Alice for 5551234, so the name replaces the number.
		assertEquals("From Alice: Hi",
				shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void logButtonShowsTheForwardsNewestFirst()
	{
		receiveSms(Sender, "Hello world");
		SMSMain main = Screens.startMain();
		Screens.click(main, R.id.btnLog);
		SmsLogs logs = Screens.next(main, SmsLogs.class);
		ListView lv = logs.getListView();
		// These are the four log rows of the one forwarded message; the first row is the newest
		// send, to 5550007.
		assertEquals(4, lv.getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("5550007", ((TextView)row.findViewById(R.id.tvTo)).getText().toString());
		assertEquals("+" + Sender, ((TextView)row.findViewById(R.id.tvFrom)).getText().toString());
		assertEquals("Hello world", ((TextView)row.findViewById(R.id.tvBody)).getText().toString());
		assertTrue(((TextView)row.findViewById(R.id.tvDate)).getText().length() > 0);
	}
}
