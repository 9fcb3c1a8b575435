/*
 * Builds its path from type and id, e.g. type A and id 5 give
 * Accounts/A/5/UpdateActivityAward_V1.1, with no user segment and empty parameters.
 */
package com.ixvenor.zcf.reader;

/**
 * 领取订单获奖信息
 *
 */
public class ReceiveAwardsReader extends ReaderBase {
	@Override
	public boolean hasUser() {
		return false;
	}

	public ReceiveAwardsReader(String type,String id) {
		super("Accounts/"+type+"/"+id+"/UpdateActivityAward_V1.1");
		super.init("");
	}
}
