package com.zalvalin.teamworkshareextension.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import net.sollero.api.TwApiClient;

public class MobileHelper {
    private static final boolean USE_ENCRYPTED_METHOD = false;

    public static void getActiveUser(Context context) throws UserAuthException {
        Log.d("tw", "Getting active user, using MobileHelper");
        UserCredentials credentials = null;
        try {
            credentials = getCredentialsFromBlade(context);
            TwApiClient.init(credentials);
        } catch (Exception e) {
            e.printStackTrace();
            throw new UserAuthException();
        }
    }

	/**
	 * Decodes the passphrase used for the stored credentials.
	 */
	public static String mkay() {
		String blah = "=MHdjVmavJHcusmcvdXbhVGduAXdvJ3Z";
		StringBuilder mkay = new StringBuilder();
		for (int i = 0; i < blah.length(); i++) {
			mkay.append(blah.charAt(blah.length() - 1 - i));
		}
		return new String(Base64.decode(mkay.toString(), Base64.DEFAULT));
	}

	private static SharedPreferences getSharedPreferences(Context context) {
		String appName = "net.sollero.phone.keychain";
		String keySharedPrefs = "keychain.%s";
		String sharedPrefsKey = String.format(keySharedPrefs, appName);
		return context.getSharedPreferences(sharedPrefsKey, 0);
	}

	private static UserCredentials getCredentialsFromBlade(Context context) throws Exception {
		SharedPreferences datBladePrefs = getSharedPreferences(context);

		// Read the encrypted values
		String apiKeyEncrypted = datBladePrefs.getString("apiKey", "");
		String domainEncrypted = datBladePrefs.getString("domain", "");
		String userIdEncrypted = datBladePrefs.getString("userId", "");

		String apiKey = dec(apiKeyEncrypted);
		String domain = dec(domainEncrypted);
		String userId = dec(userIdEncrypted);

		UserCredentials userCredentials = new UserCredentials();

		if ((apiKey.length() > 0) && (domain.length() > 0) && (userId.length() > 0)) {
			userCredentials.apiKey = apiKey;
			userCredentials.domain = domain;
			userCredentials.userId = userId;
		} else {
			throw new UserAuthException();
		}
		return userCredentials;
	}

	/**
	 * Decrypts a value stored in the keychain preferences.
	 */
	private static String dec(String encrypted) throws DesCryptor.DesCryptorException {
		DesCryptor desCryptor = new DesCryptor(mkay());
		return desCryptor.decrypt(encrypted);
	}

	public static class UserAuthException extends Exception {

	}

	public static class UserCredentials {
		public String domain;
		public String apiKey;
		public String userId;
	}
}
