package util;

import android.content.Context;
import android.net.http.SslCertificate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import dortanex.tech.dsp.R;

public final class CertificateUtils {
    private CertificateUtils() {}

    /**
     * The X.509 form of a WebView certificate, or null when it carries none.
     */
    public static Certificate toCertificate(SslCertificate certificate) throws GeneralSecurityException {
        byte[] der = SslCertificate.saveState(certificate).getByteArray("x509-certificate");
        return der == null ? null : CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    /**
     * The bundled pinning store (PKCS12, res/raw/pinning_store); its CA certificate is under the
     * alias "ca".
     */
    public static KeyStore loadKeyStore(Context context) throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = context.getResources().openRawResource(R.raw.pinning_store)) {
            keyStore.load(in, "pinning".toCharArray());
        }
        return keyStore;
    }
}
