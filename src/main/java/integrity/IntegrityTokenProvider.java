/*
 * Requests a Play Integrity token for a nonce, and offers a helper that turns a nonce string into
 * a Base64-encoded SHA-1 hex digest.
 */
package integrity;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.integrity.IntegrityManager;
import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.google.android.play.core.integrity.IntegrityTokenResponse;

import app.common.CommonUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutionException;

public final class IntegrityTokenProvider {

    public final Context context;

    public IntegrityTokenProvider(Context context) {
        this.context = context;
    }

    public IntegrityTokenResponse requestToken(
            String nonce) throws ExecutionException, InterruptedException {

        IntegrityManager manager = IntegrityManagerFactory.create(context);
        IntegrityTokenRequest request = IntegrityTokenRequest.builder().setNonce(nonce).build();

        Task<IntegrityTokenResponse> task = manager.requestIntegrityToken(request);
        // Tasks.await blocks until the request finishes, so this must run off the main thread,
        // where await throws IllegalStateException; a failed request surfaces as
        // ExecutionException.
        return Tasks.await(task);
    }

    // Hash base64 hex
    public static String hashNonce(String nonce) throws NoSuchAlgorithmException {
        byte[] nonceBytes = nonce.getBytes(StandardCharsets.UTF_8);
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
        messageDigest.update(nonceBytes, 0, nonceBytes.length);
        byte[] hashedBytes = messageDigest.digest();
        // SHA-1 gives 20 bytes, and each byte takes two hex characters, so the array holds 40.
        char[] hexChars = new char[hashedBytes.length << 1];
        int i = 0;
        for (byte b : hashedBytes) {
            // Masking before the shift strips sign extension: byte -1 (0xFF) yields indices 15 and
            // 15, never a negative index.
            hexChars[i++] = CommonUtils.hexDigits[(b & 0xF0) >>> 4];
            hexChars[i++] = CommonUtils.hexDigits[b & 0x0F];
        }
        String byteString = new String(hexChars);
        // Encodes the hex text, not the raw digest: with single-byte digit characters, 40 bytes
        // become 56 Base64 characters, and NO_WRAP keeps them on one line.
        byteString = Base64.encodeToString(byteString.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return byteString;

    }
}
