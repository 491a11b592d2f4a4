package com.zalvalin.teamworkshareextension.util;

import android.util.Base64;

import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class DesCryptor {
	Cipher ecipher;

	Cipher dcipher;

	byte[] salt = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

	public DesCryptor(String passPhrase) throws DesCryptorException {
		int iterationCount = 2;
		try {
			KeySpec keySpec = new PBEKeySpec(passPhrase.toCharArray(), salt, iterationCount);
			SecretKey key = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(keySpec);
			ecipher = Cipher.getInstance(key.getAlgorithm());
			dcipher = Cipher.getInstance(key.getAlgorithm());

			// Prepare the parameter to the ciphers
			AlgorithmParameterSpec paramSpec = new PBEParameterSpec(salt, iterationCount);

			// Create the ciphers
			ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
			dcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
		} catch (Exception e) {
			throw new DesCryptorException(e);
		}
	}

	public String encrypt(String str) throws DesCryptorException {
		// Encode the string into bytes using the default charset
		try {
			byte[] utf8 = str.getBytes();

			// Encrypt
			byte[] enc = ecipher.doFinal(utf8);

			// Encode bytes to base64 to get a string
			return Base64.encodeToString(enc, Base64.DEFAULT);
		} catch (Exception e) {
			throw new DesCryptorException(e);
		}
	}

	public String decrypt(String str) throws DesCryptorException {
		// Decode base64 to get bytes
		try {
			byte[] dec = Base64.decode(str, Base64.DEFAULT);

			// Decrypt
			byte[] utf8 = dcipher.doFinal(dec);

			// Decode using the default charset
			return new String(utf8);
		} catch (Exception e) {
			throw new DesCryptorException(e);
		}
	}
	
	public static class DesCryptorException extends Exception {

		public DesCryptorException(Exception e) {
			super(e);
		}
		 
	}
}
