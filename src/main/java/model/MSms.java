/*
 * Carries a message's sender address, contact name and body for forwarding.
 */
package model;

/**
 * 
 * 保存从短信实体中提取的关键字，用于转发短信
 */

public class MSms {
	public String address;
	public String contactName;
	public String body;
}
