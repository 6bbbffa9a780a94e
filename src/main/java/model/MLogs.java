package model;

/**
 * 日志转发记录Model
 * 
 * 
 */
public class MLogs {
	/**
	 * One forwarded message record; its text fields, the date among them, are held as strings.
	 */
	public int logsID;
	public String smsto;
	public String smsfrom;
	public String body;
	public String date;
}
