/*
 * String constants named as action identifiers, each a dotted name under the app's own package
 * prefix so it stays distinct from actions defined elsewhere; code that sends and code that
 * receives an action must use the same constant for the two to match.
 */
package com.ixvenor.zcf.utils;

public class ActionUtils {

	public static final String ACTION_LOGIN = "com.ixvenor.zcf.login";

	public static final String ACTION_REGIST = "com.ixvenor.zcf.regist.success";

	public static final String ACTION_UPDATE1 = "com.ixvenor.zcf.update";

	public static final String ACTION_USER_REAL_NAME = "com.ixvenor.zcf.real_name";

	public static final String ACTION_USER_GENDER = "com.ixvenor.zcf.gender";

	public static final String ACTION_USER_LOCATION = "com.ixvenor.zcf.location";

	public static final String ACTION_PIC_TIME = "com.ixvenor.zcf.pic.time";

	public static final String ACTION_AGENT_ORDER = "com.ixvenor.agent.order";
	
	public static final String ACTION_AGENT_GETAGENT = "com.ixvenor.zcf.mmz.getAgentLocation";
	
	public static final String ACTION_SHARE = "com.ixvenor.zcf.share";
	
	
	
}
