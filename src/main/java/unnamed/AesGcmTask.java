/*
 * Runs one of two background jobs, chosen when the task is built. The byte-array job seals or
 * opens data with AES-GCM under the ProfileVault key. It hands the result, or a failure, to a
 * ResultDispatcher through ProfileVault.mainHandler. The network job stores a Network's validation
 * flag in TunnelHealthMonitor, and republishes state when that network is the active one.
 */
package unnamed;

import android.net.Network;
import android.os.Handler;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

public final class AesGcmTask implements Runnable {

    /**
     * Selects the branch in run: 0 runs the cipher job, and any other value (the first constructor
     * sets 1) runs the network job.
     */
    public final int context;
    /**
     * In the cipher job, true encrypts and false decrypts; in the network job it is the validated
     * flag.
     */
    public final boolean pendingOps;
    public final Object listeners;
    public final Object operationQueue;

    public AesGcmTask(TunnelHealthMonitor context, Network pendingOps, boolean listeners) {
        this.context = 1;
        this.listeners = context;
        this.operationQueue = pendingOps;
        this.pendingOps = listeners;
    }

    public AesGcmTask(boolean pendingOps, byte[] listeners, ResultDispatcher operationQueue) {
        this.context = 0;
        this.pendingOps = pendingOps;
        this.listeners = listeners;
        this.operationQueue = operationQueue;
    }

    @Override
    public final void run() {
        switch (this.context) {
            case 0: {
                byte[] input = (byte[]) this.listeners;
                ResultDispatcher dispatcher = (ResultDispatcher) this.operationQueue;
                Handler handler = ProfileVault.mainHandler;
                try {
                    byte[] output;
                    if (this.pendingOps) {
                        // Encrypted form: 12-byte IV followed by ciphertext and tag.
                        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                        cipher.init(Cipher.ENCRYPT_MODE, ProfileVault.getOrCreateVaultKey(true));
                        byte[] iv = cipher.getIV();
                        // Decryption reads exactly bytes 0 to 11 as the IV, so output is built
                        // only when the cipher chose a 12-byte IV.
                        if (iv.length == 12) {
                            byte[] sealed = cipher.doFinal(input);
                            int ivLength = iv.length;
                            int sealedLength = sealed.length;
                            // Example: 100 input bytes seal to 116 bytes including the 16-byte
                            // tag, so output is 128 bytes with the IV copied in front.
                            output = Arrays.copyOf(iv, ivLength + sealedLength);
                            System.arraycopy(sealed, 0, output, ivLength, sealedLength);
                        } else {
                            ChannelDispatcher.throwIllegalState("Check failed.");
                            output = null;
                        }
                    } else {
                        // At least the 12-byte IV and the 16-byte tag.
                        if (input.length < 28) {
                            throw new IllegalStateException("Check failed.");
                        }
                        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                        GCMParameterSpec spec = new GCMParameterSpec(128, input, 0, 12);
                        cipher.init(Cipher.DECRYPT_MODE, ProfileVault.getOrCreateVaultKey(false), spec);
                        // Decrypts everything after the IV; doFinal checks the tag and throws on a
                        // mismatch, and the catch turns that into a failure post.
                        output = cipher.doFinal(input, 12, input.length - 12);
                    }
                    // Both results are posted to the ProfileVault handler, so the dispatcher is
                    // called on that handler's thread, not on this one.
                    handler.post(new DeliverTask(dispatcher, output, 1));
                } catch (Exception e) {
                    handler.post(new FailTask(dispatcher, 1));
                }
                return;
            }
            default: {
                TunnelHealthMonitor monitor = (TunnelHealthMonitor) this.listeners;
                Network network = (Network) this.operationQueue;
                // A network missing from the table is skipped here, but it can still update the
                // active-network flag below.
                PhysicalCandidate state = monitor.networkStateTable.entries.get(network);
                if (state != null) {
                    state.validated = this.pendingOps;
                }
                if (network.equals(monitor.activeNetwork)) {
                    monitor.activeNetworkValidated = this.pendingOps;
                    monitor.publishNetworkState();
                }
                return;
            }
        }
    }
}
