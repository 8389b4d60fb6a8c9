package cz.talriria.bor3.util;

import android.text.TextUtils;

import cz.talriria.bor3.Log;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Signature verification helpers.
 */
public class Security {
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    /**
     * This must match the algorithm the signer used, or every verification returns false.
     */
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

	private static final Log sLog = new Log(Security.class.getSimpleName());
    
    /**
     * Verifies that the data was signed with the given signature, using
     * a Base64-encoded public key. Returns false if no key is given.
     * @param base64PublicKey the base64-encoded public key to use for verifying.
     * @param signedData the signed string
     * @param signature the Base64-encoded signature for the data
     */
    public static boolean verifySignature(String signedData, String signature, String base64PublicKey) {
    	// A null or empty key returns false before any decoding is attempted.
    	if(TextUtils.isEmpty(base64PublicKey)) {
    		// nothing to verify signature with
    		return false;
    	} else {
	        // A malformed key makes generatePublicKey throw IllegalArgumentException. That
	        // exception propagates from here instead of returning false.
	        PublicKey key = generatePublicKey(base64PublicKey);
	        return verifySignature(signedData, signature, key);
    	}
    }
    
    /**
     * Verifies that the signature matches the computed
     * signature on the data.  Returns true if the data is correctly signed.
     *
     * @param publicKey public key to verify with
     * @param signedData signed data
     * @param signature Base64-encoded signature
     * @return true if the data and signature match
     */
    public static boolean verifySignature(String signedData, String signature, PublicKey publicKey) {
        try {
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            // getBytes() uses the platform default charset, UTF-8 on Android. The signer must have
            // signed exactly these bytes.
            sig.update(signedData.getBytes());
            // A signature that is not valid Base64 ends in the decoder catch below and returns
            // false.
            if (!sig.verify(Base64Encoder.decode(signature))) {
                sLog.w("Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            sLog.e("NoSuchAlgorithmException.");
        } catch (InvalidKeyException e) {
            sLog.e("Invalid key specification.");
        } catch (SignatureException e) {
            sLog.e("Signature exception.");
        } catch (Base64Encoder.Base64DecoderException e) {
            sLog.e("Base64 decoding failed.");
        }
        // Only the exceptions listed return false. Others propagate, such as a
        // NullPointerException from null signedData.
        return false;
    }

    /**
     * Generates a PublicKey instance from a string containing the
     * Base64-encoded public key.
     * 
     * @param encodedPublicKey Base64-encoded public key
     * @throws IllegalArgumentException if encodedPublicKey is invalid
     */
    public static PublicKey generatePublicKey(String encodedPublicKey) {
        try {
            byte[] decodedKey = Base64Encoder.decode(encodedPublicKey);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            // The decoded bytes must be an X.509 SubjectPublicKeyInfo structure. Raw key bytes
            // raise InvalidKeySpecException.
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // "RSA" is guaranteed to be available.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            sLog.e("Invalid key specification.");
            throw new IllegalArgumentException(e);
        } catch (Base64Encoder.Base64DecoderException e) {
            sLog.e("Base64 decoding failed.");
            throw new IllegalArgumentException(e);
        }
    }
}
