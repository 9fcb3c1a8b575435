/*
 * Subclasses the library's UIHelper with no members, so calls such as UIHelper.showToast here run
 * the inherited static methods.
 */
package com.ixvenor.zcf.utils;

public class UIHelper extends cn.sharesdk.utils.UIHelper {

}
