/*
 * savePattern stores hash(cells) in the shared AppPreferences under PATTERN_KEY. checkPattern
 * hashes the drawn cells the same way and compares the strings, so only the digest is kept, never
 * the cells.
 */
package util;

import android.content.Context;

import com.renmelix.app.locker.hider.widget.LockPatternView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Keeps the unlock pattern as a SHA-1 of its cell indices (row * 3 + column, in drawing order).
 */
public class LockHelper {
    public static final String PATTERN_KEY = "lock_pattern_sha1";

    public Context context;

    public LockHelper(Context context) {
        this.context = context;
    }

    public void savePattern(List<LockPatternView.Cell> cells) {
        AppPreferences.getInstance().preferences.edit().putString(PATTERN_KEY, hash(cells)).apply();
    }

    public boolean checkPattern(List<LockPatternView.Cell> cells) {
        String saved = AppPreferences.getInstance().preferences.getString(PATTERN_KEY, null);
        // False when no pattern has been saved.
        return saved != null && saved.equals(hash(cells));
    }

    private static String hash(List<LockPatternView.Cell> cells) {
        byte[] indices = new byte[cells.size()];
        for (int i = 0; i < indices.length; i++) {
            // On the 3-by-3 grid, top-left, top-middle and center give bytes 0, 1 and 4. Order
            // counts, so 4, 1, 0 hashes differently.
            indices[i] = (byte) (cells.get(i).row * 3 + cells.get(i).column);
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(indices)) {
                // Two lowercase hex digits per byte give a 40-character string.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
