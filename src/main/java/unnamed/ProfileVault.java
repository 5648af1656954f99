/*
 * Holds a shared single-thread executor and a main-thread Handler. It attaches a method-call
 * handler to a named channel on a host's engine messenger. It also fetches or creates an AES key
 * in the Android keystore.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public abstract class ProfileVault {
  public static final ExecutorService executor = Executors.newSingleThreadExecutor();
  public static final Handler mainHandler = new Handler(Looper.getMainLooper());

  public static void resetProfileVault(ProfileHost host) {
    host.getClass();
    new ChannelWrapper(host.engine.messenger, "xash/profile-vault", 1)
      .setMethodCallHandler(new ChannelDispatcher(17));
  }


  public static SecretKey getOrCreateVaultKey(boolean createIfMissing)
      throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
    // The AndroidKeyStore must be loaded, here with no parameter, before getKey can be called.
    keyStore.load(null);
    Key key = keyStore.getKey("xash.xdrive.profile-vault.v1", null);
    // An existing secret key under the alias is returned without creating a new one.
    if (key instanceof SecretKey) {
      return (SecretKey) key;
    }
    // A new key is made only when createIfMissing is true and no entry exists. An entry of another
    // kind, or a missing key when creation is not requested, reaches the failed check.
    if (createIfMissing && key == null) {
      KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
      // The key is 256-bit AES, usable for encryption and decryption, in GCM mode with no padding.
      keyGenerator.init(new KeyGenParameterSpec.Builder(
        "xash.xdrive.profile-vault.v1",
        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
        .setKeySize(256)
        .build());
      SecretKey secretKey = keyGenerator.generateKey();
      secretKey.getClass();
      return secretKey;
    }
    ChannelDispatcher.throwIllegalState("Check failed.");
    return null;
  }


}
