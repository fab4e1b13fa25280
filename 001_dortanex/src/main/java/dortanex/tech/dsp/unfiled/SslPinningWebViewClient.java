package dortanex.tech.dsp.unfiled;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import util.CertificateUtils;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

public class SslPinningWebViewClient extends WebViewClient {

    /**
     * Proceeds past an SSL error only when the one error is the untrusted root and the server
     * certificate verifies against the public key of the "ca" entry in the local key store; a date
     * or host error, a missing certificate or any exception cancels the load.
     */
    @Override
    public void onReceivedSslError(WebView view,
                                   SslErrorHandler handler,
                                   SslError error) {
        boolean pinningOk = false;

        try {
            Certificate cert = CertificateUtils.toCertificate(error.getCertificate());

            X509Certificate caCert = (X509Certificate) CertificateUtils.loadKeyStore(view.getContext()).getCertificate("ca");

            final boolean onlyUntrusted = error.getPrimaryError() == SslError.SSL_UNTRUSTED
                    && !error.hasError(SslError.SSL_NOTYETVALID) && !error.hasError(SslError.SSL_EXPIRED)
                    && !error.hasError(SslError.SSL_IDMISMATCH);

            if (cert != null && caCert != null && onlyUntrusted) {
                cert.verify(caCert.getPublicKey());

                pinningOk = true;
            }

            if (pinningOk)
                handler.proceed();
            else
                handler.cancel();
        } catch (Exception e) {
            e.printStackTrace();
            handler.cancel();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    /**
     * Returning false lets the WebView load the page itself, which happens only for the one fixed
     * ad URL and for javascript: URLs; everything else is reported as handled by the host.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return !url.equals("https://ads.example/ad") && !url.startsWith("javascript:");
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }
}
