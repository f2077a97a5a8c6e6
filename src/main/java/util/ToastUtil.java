/*
 * Shows a short toast from any code, using the application as context.
 */
package util;

import android.widget.Toast;

import com.renmelix.app.locker.hider.LockApplication;

public class ToastUtil {
    public static void show(String message) {
        Toast.makeText(LockApplication.instance, message, Toast.LENGTH_SHORT).show();
    }
}
