/*
 * Builds mutual-TLS settings for HttpsURLConnection from two bundled resources: a PEM file of
 * trusted certificates and a PKCS12 client key store. getTrustKeyStore and getPrivateStore each
 * load their store once, cache it in mKeyStore and log each certificate through println.
 * getSSLSocketFactory turns the client store into key managers and the trust store into trust
 * managers. initSSL installs the resulting factory, plus a logging host-name verifier, as the
 * process-wide defaults, so it must run before the connections that should use them are created.
 */
package cn.sharesdk.net;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSL管理类
 */
public class SSLManager {
    public static final String TAG = SSLManager.class.getSimpleName();

    /**
     * This is the password given to KeyManagerFactory.init. It must match the key entry password
     * in the PKCS12 store, which getPrivateStore loads with the same characters.
     */
    private final static char[] pwd = "KEYSTORE_PASSWORD".toCharArray();

    /**
     * Lazy cache: index 0 holds the trust store and index 1 holds the client store. A slot stays
     * null until its load succeeds, so a failed load is retried on the next call.
     */
    private static KeyStore[] mKeyStore = new KeyStore[2]; // 证书

    /**
     * 打印证书信息
     */
    public static void println(KeyStore ks, char[] pwd) throws KeyStoreException, UnrecoverableKeyException,
            NoSuchAlgorithmException {
        // Walks every alias. An entry whose certificate is missing or is not X.509 fails the
        // instanceof test and is skipped without logging.
        for (Enumeration<String> aliases = ks.aliases(); aliases.hasMoreElements(); ) {
            String alias = (String) aliases.nextElement();
            Certificate cert = ks.getCertificate(alias);
            if (cert instanceof X509Certificate) {
                // 证书
                Log.d(TAG, "##################################################################################");
                X509Certificate X509Cert = (X509Certificate) cert;
                Log.d(TAG, "【所有者　】：" + X509Cert.getSubjectDN());
                Log.d(TAG, "【版本号　】：" + X509Cert.getVersion());
                // The serial number is logged in hexadecimal, so serial 255 prints as "ff".
                Log.d(TAG, "【序列号　】：" + X509Cert.getSerialNumber().toString(16));
                Log.d(TAG, "【类型　　】：" + X509Cert.getType());
                Log.d(TAG, "【签发者　】：" + X509Cert.getIssuerDN());
                // Only the start of the validity period is printed.
                Log.d(TAG, "【有效期　】：" + X509Cert.getNotBefore());
                Log.d(TAG, "【签名算法】：" + X509Cert.getSigAlgName());
                Log.d(TAG, "【公钥　　】：" + X509Cert.getPublicKey().toString());
                Log.d(TAG, "##################################################################################");
            }
        }
    }

    /**
     * 获取PEM格式证书
     */
    public static KeyStore getTrustKeyStore() throws IOException, GeneralSecurityException {
        if (mKeyStore[0] != null) {// 如果已经获取到证书，返回证书。避免重复获取
            return mKeyStore[0];
        }
        // PEM格式证书
        BufferedInputStream bis = new BufferedInputStream(SSLManager.class
                .getResourceAsStream("/cn/sharesdk/net/openssl/trust.pem"));
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        // A KeyStore must be initialized by load before entries can be set; load(null) creates it
        // empty.
        ks.load(null);
        // Reads certificates back to back from the one PEM stream until no bytes remain, so the
        // file may hold several concatenated certificates.
        while (bis.available() > 0) {
            Certificate cert = cf.generateCertificate(bis);
            // Aliases are numbered by the store's current size, so the first certificate becomes
            // Trust-Certificate-0, the second Trust-Certificate-1, and so on.
            ks.setCertificateEntry("Trust-Certificate-" + ks.size(), cert);
        }
        bis.close();
        Log.d(TAG, "======================== TrustKeyStore(" + ks.size() + ") ========================");
        println(ks, null);
        mKeyStore[0] = ks;
        return mKeyStore[0];
    }

    /**
     * 获取PKCS12格式证书
     */
    public static KeyStore getPrivateStore() throws IOException, GeneralSecurityException {
        if (mKeyStore[1] != null) {
            return mKeyStore[1];
        }
        // PKCS12格式证书
        char[] pwd = "KEYSTORE_PASSWORD".toCharArray();
        InputStream fis = SSLManager.class.getResourceAsStream("/cn/sharesdk/net/openssl/xiaofund.pkcs12");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        // Loading a PKCS12 file requires its store password. If the password is wrong, load
        // throws, and nothing is cached.
        ks.load(fis, pwd);
        fis.close();
        Log.d(TAG, "======================== PrivateKeyStore(" + ks.size() + ") ========================");
        println(ks, pwd);
        mKeyStore[1] = ks;
        return mKeyStore[1];
    }

    /**
     * 创建证书管理器
     */
    protected static SSLSocketFactory getSSLSocketFactory() throws Exception {
        // 私钥
        KeyManagerFactory kmFact = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // Key managers built from the client store let the TLS handshake present the client
        // certificate when the server asks for one.
        kmFact.init(getPrivateStore(), pwd);
        KeyManager[] kms = kmFact.getKeyManagers();
        // 公钥
        TrustManagerFactory tmFact = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Trust managers built from this store accept only server chains that lead to a
        // certificate in the PEM file, instead of the platform's default authorities.
        tmFact.init(getTrustKeyStore());
        TrustManager[] tms = tmFact.getTrustManagers();
        // 初始化SSL上下文
        SSLContext sslContext = SSLContext.getInstance("SSL");
        // A null SecureRandom lets the context use its default source of randomness.
        sslContext.init(kms, tms, null);
        // 创建SSL套接字工厂
        SSLSocketFactory ssf = sslContext.getSocketFactory();
        return ssf;
    }

    /**
     * 初始化SSL
     */
    public static void initSSL() {
        // If either store fails to load or the factory cannot be built, the exception is printed
        // and neither default is replaced, because both setters run only after getSSLSocketFactory
        // returns.
        try {
            // 设置SSL证书管理器
            HttpsURLConnection.setDefaultSSLSocketFactory(getSSLSocketFactory());
            // 设置Host验证
            final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            // The previous default verifier is captured before it is replaced, so the wrapper
            // delegates to that verifier rather than to itself.
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                // Delegates to the platform's default verifier, which checks the certificate's
                // identity against the requested host. A null host or session is rejected.
                public boolean verify(String host, SSLSession mSession) {
                    if (host != null && mSession != null) {
                        // The session ID bytes are Base64-encoded only for this log line, which
                        // shows both the requested host and the session's peer host.
                        Log.d(TAG, "[Verify]: SSL SessionID=" + Base64.encodeToString(mSession.getId(), Base64.DEFAULT)
                                + "; Certificate.Host=" + host + "; Session.Host=" + mSession.getPeerHost());
                        return defaultVerifier.verify(host, mSession);
                    } else {
                        // Logs whichever of the host or session was null, then rejects the
                        // connection.
                        Log.d(TAG, "[Verify]: SSL Session=" + mSession + "; Certificate.Host=" + host);
                        return false;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
