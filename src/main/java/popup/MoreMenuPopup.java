/*
 * A focusable popup built from R.layout.popup_more. Tapping the forgot-pattern entry closes the
 * popup and opens a dialog titled with the saved security question. A correct answer there starts
 * PatternCreateActivity with "from" set to "forgot_pattern".
 */
package popup;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.renmelix.app.locker.hider.R;
import com.renmelix.app.locker.hider.activities.patternlockact.PatternCreateActivity;

import util.AppPreferences;

/**
 * The unlock screen's menu, with one item: forgot pattern. The saved security answer lets the user
 * set a new pattern.
 */
public class MoreMenuPopup extends PopupWindow {
    public Context context;

    public MoreMenuPopup(Context context) {
        // The final true makes the popup focusable, so it receives key events such as back while
        // shown.
        super(LayoutInflater.from(context).inflate(R.layout.popup_more, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        getContentView().findViewById(R.id.forgot_pattern).setOnClickListener(view -> {
            dismiss();
            askSecurityQuestion();
        });
    }

    public void askSecurityQuestion() {
        EditText answerInput = new EditText(context);
        new AlertDialog.Builder(context)
                .setTitle(AppPreferences.getInstance().preferences.getString("security_question", ""))
                .setView(answerInput)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String answer = answerInput.getText().toString();
                    String saved = AppPreferences.getInstance().preferences.getString("security_answer", null);
                    // The comparison is exact and case-sensitive: a saved "Blue" rejects "blue".
                    // An empty answer is always rejected, and with no saved answer saved is null
                    // and equals fails.
                    if (!answer.isEmpty() && answer.equals(saved)) {
                        context.startActivity(new Intent(context, PatternCreateActivity.class).putExtra("from", "forgot_pattern"));
                    } else {
                        Toast.makeText(context, R.string.wrong_answer, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
