package net.sollero.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zalvalin.teamworkshareextension.util.DesCryptor;
import com.zalvalin.teamworkshareextension.util.MobileHelper;

import java.util.function.BooleanSupplier;

/**
 * What several tests need: waiting for callbacks that arrive on the main looper, and leaving
 * credentials in the keychain preferences the way the JavaScript app does.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after about five seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting");
    }

    /** Stores the credentials encrypted with the app's own DesCryptor and passphrase. */
    public static void signIn(Context context, String domain, String apiKey, String userId) throws Exception {
        DesCryptor cryptor = new DesCryptor(MobileHelper.mkay());
        context.getSharedPreferences("keychain.net.sollero.phone.keychain", 0).edit()
                .putString("apiKey", cryptor.encrypt(apiKey))
                .putString("domain", cryptor.encrypt(domain))
                .putString("userId", cryptor.encrypt(userId))
                .commit();
    }
}
