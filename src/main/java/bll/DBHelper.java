package bll;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the rules, each rule's numbers and the forward log.
 * number.type is the ordinal of MPublicPar.StoredNumberType; rule.incomingtype that of
 * MPublicPar.IncomingType.
 */
public class DBHelper extends SQLiteOpenHelper
{
	private static DBHelper helper;
	private final Context context;

	private DBHelper(Context context)
	{
		super(context, "smsforward.db", null, 1);
		this.context = context;
	}

	/** The open database of PublicPar.myContext, kept open for the app's life. */
	static SQLiteDatabase Open()
	{
		if (helper == null || helper.context != PublicPar.myContext)
		{
			helper = new DBHelper(PublicPar.myContext);
		}
		return helper.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE rule (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, enabled INTEGER, incomingtype INTEGER)");
		db.execSQL("CREATE TABLE number (_id INTEGER PRIMARY KEY AUTOINCREMENT, ruleid INTEGER, type INTEGER, number TEXT)");
		db.execSQL("CREATE TABLE logs (_id INTEGER PRIMARY KEY AUTOINCREMENT, smsto TEXT, smsfrom TEXT, body TEXT, date TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
