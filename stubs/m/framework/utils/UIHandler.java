// Stand-in for the UIHandler of ShareSDK's m.framework library: the same as ShareSDK's own
// (hands a message to a callback on the main thread).
package m.framework.utils;

public class UIHandler extends cn.sharesdk.framework.utils.UIHandler {
}
