/*
 * Command-line check that builds a POST_BIN JSON request carrying grant_type, username and
 * password URL parameters and sends it through HttpClient.request. It then prints either the
 * response or an error message built by getErrorMsg.
 */
package cn.sharesdk.net;

public class TestHttp {

    public static void main(String[] args) {
        JsonRequest mJsonRequest = new JsonRequest(HttpRequest.Method.POST_BIN, "https://192.168.1.250:300/api/Token");
        mJsonRequest.addUrlParameter("grant_type", "password");
        mJsonRequest.addUrlParameter("username", "10000000000");
        mJsonRequest.addUrlParameter("password", "PASSWORD");
        HttpClient.request(mJsonRequest, new JsonResponse() {
            public void onCompleted(int responseCode, String responseText) {
                // Any status other than 200 is treated as a failure.
                if (responseCode != 200) {
                    System.out.println("错误: " + super.getErrorMsg(responseCode, responseText));
                } else {
                    System.out.println("responseCode=" + responseCode + ";  responseText=" + responseText);
                }
            }
        });
    }


}
