/*
 * Adds a house to the favorites by a PUT with the house id in the query string, e.g. id "9" gives
 * "?id=9".
 */
package com.ixvenor.zcf.reader;

public class AddHouseCollectionReader extends ReaderBase {

	public AddHouseCollectionReader(String userName,String id) {
		super("Favorite","House");
		init("?id="+id);
	}
	public  Method getMethod() {
		return Method.PUT;
	}
}
