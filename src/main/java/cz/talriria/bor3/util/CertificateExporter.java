/*
 * Writes the platform's default trusted issuer certificates to a text file as BEGIN/END
 * CERTIFICATE blocks of Base64. It returns false, after logging, if the trust manager or the
 * output file cannot be obtained. The steps run in a fixed order: get the default
 * TrustManagerFactory, initialise it from the default key store, take its first trust manager as
 * an X509 one, open the file, then write each accepted issuer.
 */
package cz.talriria.bor3.util;

import cz.talriria.bor3.Log;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CertificateExporter {

	private static Log sLog = new Log(CertificateExporter.class.getSimpleName());
	
	public static boolean exportSystemCertificates(String certificatesFile) {
		TrustManagerFactory tmf;

		try {
			tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		} catch (NoSuchAlgorithmException e) {
			sLog.e("No provider for the default algorithm");
			return false;
		} catch (Exception e) {
			sLog.e("Unexpected exception");
			return false;
		}

		try {
			// A null KeyStore makes the factory use the system's default trust store.
			tmf.init((KeyStore)null);
		} catch(KeyStoreException e) {
			sLog.e("Trust manager factory initilization with KeyStore failed");
			return false;
		}

		X509TrustManager xtm;
		try {
			xtm = (X509TrustManager)tmf.getTrustManagers()[0];
		} catch(Exception e) {
			sLog.e("Failed to obtain X509 trust manager");
			return false;
		}

		PrintWriter out;
		try {
			out = new PrintWriter(certificatesFile);
		} catch(FileNotFoundException e) {
			sLog.e("Failed to open target file");
			return false;
		}

		X509Certificate[] accepted = xtm.getAcceptedIssuers();
		// A certificate that fails to encode is logged and skipped, and the export still returns
		// true.
		for(X509Certificate cert : accepted) {
			byte[] der;
			try {
				der = cert.getEncoded();
			} catch(CertificateEncodingException e) {
				sLog.w("Failed to encode certificate " + cert.toString());
				continue;
			}

			out.println("-----BEGIN CERTIFICATE-----");
			String encoded = Base64Encoder.encode(der);
			out.write(encoded);
			out.println("-----END CERTIFICATE-----");
		}

		out.close();

		return true;
	}
	
}
