package model;

/**
 * 日志转发记录Model
 * 
 * 
 */
public class MLogs {
	/**
	 * One forwarded message record; all fields, including the date, are held as strings.
	 */
	public int logsID;
	public String smsto;
	public String smsfrom;
	public String body;
	public String date;
}
