/*
 * Subclasses the network library's JSON response without adding members, giving the app its own
 * type name for it.
 */
package com.ixvenor.zcf.reader;

public class JsonResponse extends cn.sharesdk.net.JsonResponse {
}
