/*
 * Integer constants named as request and result codes, compared by value, so every code must stay
 * distinct from the others.
 */
package com.ixvenor.zcf.utils;

public class QuestCode {

	/**
	 * Values rise by one per constant from 10000 here to 10030; a new code should take the next
	 * free value so it cannot collide with an existing one.
	 */
	public final static int Pay_To_Myscore = 10000; 
	public final static int Myscore_Back_Pay= 10001; 
	public final static int BindBank_Success= 10002;
	public final static int PersonInfo_To_Modify= 10003;
	public final static int ModifyPersonInfo_Success = 10004;
	public final static int PersonInfo_To_BindBank= 10005; 
	public final static int Pay_To_BindBank= 10006;
	public final static int PlanDetail_To_Pay = 10007;
	public final static int Pay_Success = 10008;
	public final static int Login_To_Regist= 10009;
	public final static int Login_To_Forget = 10010;
	public final static int Regist_Success = 10011;
	public final static int Forget_Success = 10012; 
	public final static int Discuss_To_Login = 10013; 
	public final static int MyAgentlist_To_Login = 10014; 
	public final static int MyAgentlist_To_Appraisal = 10015; 
	public final static int Appraisal_Success = 10016; 
	public final static int Pay_To_Login = 10017; 
	public final static int Call_Agent = 10018; 
	public final static int Call_Success = 10019; 
	public final static int Call_Fail = 10020; 
	public final static int TO_QMF_PAY = 10021; 
	public final static int QMF_PAY_Success = 10022; 
	public final static int QMF_PAY_Cancel = 10023;
	public final static int TO_QMF_TIXIAN = 10024; 
	public final static int TO_QMF_RECHARGE = 10025; 
	public final static int DEL_OR_CANCEL_SUCCESS = 10026; 
	public final static int TO_HUODONG = 10027; 
	public final static int HUODONG_TO_PLAN = 10028; 
	
	public final static int CONFIRM_TO_PLAN = 10029; 
	

	public final static int ORDERLIST_TO_DETAIL = 10030; 
	
	/**
	 * Set to 400, well outside the 10000 block, so it cannot equal any code in that sequence.
	 */
	public final static int Login_Success = 400;
	
}
