/*
 * Checks SHA256withRSA signing and verification from PEM strings built here from freshly generated
 * keys. It also checks that a 1024-bit key is refused, both for signing and for verifying.
 */
package org.cocos2dx.lua.utils;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SHA256RSA2UtilsTest {
	private static KeyPair keys(int bits) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(bits);
		return generator.generateKeyPair();
	}

	private static String pem(String type, byte[] der) {
		// Base64.DEFAULT wraps lines and ends with a newline, so the END line starts on a line of
		// its own.
		return "-----BEGIN " + type + " KEY-----\n" + Base64.encodeToString(der, Base64.DEFAULT) + "-----END " + type + " KEY-----";
	}

	@Test
	public void signsAndVerifiesWithA2048BitKey() throws Exception {
		KeyPair pair = keys(2048);
		String publicKey = pem("PUBLIC", pair.getPublic().getEncoded());
		// The non-ASCII character makes the byte encoding matter, so sign and verify must agree on
		// it.
		String sign = SHA256RSA2Utils.signSHA256RSA2("a=1&b=中", pem("PRIVATE", pair.getPrivate().getEncoded()));
		assertTrue(SHA256RSA2Utils.verifySHA256RSA2("a=1&b=中", sign, publicKey));
		// Changed data must make the same signature fail.
		assertFalse(SHA256RSA2Utils.verifySHA256RSA2("a=1&b=2", sign, publicKey));
	}

	@Test
	public void refusesShorterKeys() throws Exception {
		KeyPair pair = keys(1024);
		assertNull(SHA256RSA2Utils.signSHA256RSA2("a", pem("PRIVATE", pair.getPrivate().getEncoded())));
		// A real signature for the 1024-bit key is made directly with the JDK, so that verify has
		// a genuine signature to reject.
		java.security.Signature signer = java.security.Signature.getInstance("SHA256withRSA");
		signer.initSign(pair.getPrivate());
		signer.update("a".getBytes("UTF-8"));
		String sign = Base64.encodeToString(signer.sign(), Base64.URL_SAFE | Base64.NO_WRAP);
		assertFalse(SHA256RSA2Utils.verifySHA256RSA2("a", sign, pem("PUBLIC", pair.getPublic().getEncoded())));
	}
}
