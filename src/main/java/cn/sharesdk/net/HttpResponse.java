/*
 * Callback that receives a request's HTTP status code and response text.
 */
package cn.sharesdk.net;

public interface HttpResponse {
    public void onCompleted(int responseCode, String responseText);
}
