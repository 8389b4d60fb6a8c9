package cz.talriria.bor3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.util.Collection;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The security helpers: signature checks with a Base64 public key, and the system
 * certificates exported as PEM.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Only data signed with the key's private half pass; no key, no pass. */
	@Test
	public void onlyDataSignedWithTheKeyPass() throws GeneralSecurityException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT);
		String data = "{\"orderId\":\"12999763169054705758.1371079406387615\",\"purchaseState\":0}";
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(data.getBytes(StandardCharsets.UTF_8));
		String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

		assertTrue(Security.verifySignature(data, signature, publicKey));
		assertFalse(Security.verifySignature(data.replace("\"purchaseState\":0", "\"purchaseState\":1"), signature, publicKey));
		assertFalse(Security.verifySignature(data, "not base64 at all!", publicKey));
		assertFalse(Security.verifySignature(data, signature, ""));
	}

	/** Every trusted system certificate is written as its own PEM block. */
	@Test
	public void systemCertificatesAreExportedAsPem() throws Exception {
		File file = new File(folder.getRoot(), "cacerts");

		assertTrue(CertificateExporter.exportSystemCertificates(file.getAbsolutePath()));

		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		int trusted = ((X509TrustManager) factory.getTrustManagers()[0]).getAcceptedIssuers().length;
		String pem = new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
		assertTrue(trusted > 0);
		assertEquals(trusted, count(pem, "-----BEGIN CERTIFICATE-----\n"));
		assertEquals(trusted, count(pem, "\n-----END CERTIFICATE-----\n"));
		try (InputStream in = new FileInputStream(file)) {
			Collection<?> read = CertificateFactory.getInstance("X.509").generateCertificates(in);
			assertEquals(trusted, read.size());
		}
	}

	private static int count(String text, String part) {
		int found = 0;
		for (int at = text.indexOf(part); at >= 0; at = text.indexOf(part, at + 1)) {
			found++;
		}
		return found;
	}
}
