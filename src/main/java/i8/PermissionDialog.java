package i8;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renmelix.app.locker.hider.R;

/**
 * First-run dialog with one button for usage access and one for drawing over other apps. Each
 * button runs its action, where SplashActivity has set one.
 */
public class PermissionDialog extends Dialog {
    public Button usageButton;
    public TextView usageSwitch;
    public Button overlayButton;
    public View.OnClickListener usageAction;
    public View.OnClickListener overlayAction;

    public PermissionDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_permission);
        usageButton = findViewById(R.id.usage_button);
        usageSwitch = findViewById(R.id.usage_switch);
        overlayButton = findViewById(R.id.overlay_button);
        // Actions are read at click time, so they may be set after the dialog is built. A null
        // action makes the button do nothing.
        usageButton.setOnClickListener(view -> {
            if (usageAction != null) {
                usageAction.onClick(view);
            }
        });
        overlayButton.setOnClickListener(view -> {
            if (overlayAction != null) {
                overlayAction.onClick(view);
            }
        });
    }
}
