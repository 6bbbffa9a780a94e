/*
 * Holds one forwarding rule's ID, name, enabled flag, sender filter mode and three number lists;
 * the constructor starts it enabled, accepting all senders, with an empty name and empty lists.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发规则的Model
 * 
 * 
 */
public class MRule {
	public MRule()	{
		onlyNumberList=new ArrayList<String>();
		exceptNumberList=new ArrayList<String>();
		receiverNumberList=new ArrayList<String>();
		name="";
		enabled=true;
		incomingType=MPublicPar.IncomingType.AcceptAll;
	}
	
	public int ruleID;
	public String name;
	public Boolean enabled;
	public MPublicPar.IncomingType incomingType;//来信号码的筛选方式
	public List<String> onlyNumberList;//仅转发列表
	public List<String> exceptNumberList;//不转发列表
	public List<String> receiverNumberList;//转发到列表
}
