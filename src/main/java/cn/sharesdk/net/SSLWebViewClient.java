/*
 * Lets a WebView continue past a certificate error only when the certificate passes a check
 * against the key store from SSLManager; other errors get the default WebViewClient handling.
 */
package cn.sharesdk.net;

import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * WebViewClient: 服务端证书由SSLManager的信任证书签发时继续加载, 其它证书错误按默认处理(取消)
 */
public class SSLWebViewClient extends WebViewClient {

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// The primary error is the most severe one reported, so requiring SSL_UNTRUSTED excludes
		// the date-invalid and generic-invalid errors; host mismatch is checked separately.
		if (error.getPrimaryError() == SslError.SSL_UNTRUSTED && !error.hasError(SslError.SSL_IDMISMATCH) && isTrusted(error)) {
			handler.proceed();
		} else {
			super.onReceivedSslError(view, handler, error);
		}
	}

	private static boolean isTrusted(SslError error) {
		// SslCertificate.getX509Certificate exists only from API 29, so older devices never
		// proceed.
		if (Build.VERSION.SDK_INT < 29 || error.getCertificate() == null) {
			return false;
		}
		try {
			X509Certificate cert = error.getCertificate().getX509Certificate();
			TrustManagerFactory tmFact = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmFact.init(SSLManager.getTrustKeyStore());
			for (TrustManager tm : tmFact.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					((X509TrustManager) tm).checkServerTrusted(new X509Certificate[] { cert }, cert.getPublicKey().getAlgorithm());
					return true;
				}
			}
		} catch (Exception e) {
			// 不受信任
		}
		return false;
	}
}
