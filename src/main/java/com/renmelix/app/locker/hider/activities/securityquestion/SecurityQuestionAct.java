/*
 * Lets the user pick a security question and type an answer, then turns on app locking and starts
 * the lock service. Nothing is stored until Save is pressed with a non-empty answer. Then the
 * question text and answer are saved, app_lock_state and lock_auto_screen are set true,
 * LockService is started, is_lock is set false, and MainActivity replaces this screen. An empty
 * answer only shows a Toast.
 */
package com.renmelix.app.locker.hider.activities.securityquestion;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.renmelix.app.locker.hider.R;
import com.renmelix.app.locker.hider.activities.main.MainActivity;
import com.renmelix.app.locker.hider.services.LockService;

import androidx.appcompat.app.AppCompatActivity;

import g8.LockServiceManager;

import util.AppPreferences;

public class SecurityQuestionAct extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * The chosen entry's text, not its index, is what gets saved, so changing the wording changes
     * the stored value.
     */
    public String[] questions = {"In which city were you born?", "What is the name of your favorite pet?", "What is your favorite color?"};
    public EditText answerInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_question);
        Spinner spinner = findViewById(R.id.sec_spinner);

        // add item selected listener to the spinner to listen for user's selection changes
        spinner.setOnItemSelectedListener(this);
        answerInput = findViewById(R.id.sec_answer);

        // create array adapter with the spinner items and set it as the spinner's adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, questions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        findViewById(R.id.save_sec).setOnClickListener(view -> {
            String answer = answerInput.getText().toString();
            // TextUtils.isEmpty checks only the length, so an answer of spaces passes and is saved
            // as typed.
            if (!TextUtils.isEmpty(answer)) {
                SharedPreferences.Editor questionEditor = AppPreferences.getInstance().preferences.edit();
                questionEditor.putString("security_question", spinner.getSelectedItem().toString());
                questionEditor.apply();
                SharedPreferences.Editor answerEditor = AppPreferences.getInstance().preferences.edit();
                answerEditor.putString("security_answer", answer);
                answerEditor.apply();
                Activity activity = SecurityQuestionAct.this;
                SharedPreferences.Editor lockStateEditor = AppPreferences.getInstance().preferences.edit();
                lockStateEditor.putBoolean("app_lock_state", true);
                lockStateEditor.apply();
                SharedPreferences.Editor autoScreenEditor = AppPreferences.getInstance().preferences.edit();
                autoScreenEditor.putBoolean("lock_auto_screen", true);
                autoScreenEditor.apply();
                // The shared LockServiceManager needs its context assigned before startService,
                // and it keeps a reference to this activity.
                LockServiceManager serviceManager = LockServiceManager.getInstance();
                serviceManager.context = activity;
                serviceManager.startService(LockService.class);
                SharedPreferences.Editor isLockEditor = AppPreferences.getInstance().preferences.edit();
                isLockEditor.putBoolean("is_lock", false);
                isLockEditor.apply();
                // Finishing after starting MainActivity takes this screen off the back stack, so
                // Back does not return to it.
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
            } else {
                Toast.makeText(SecurityQuestionAct.this, "Please enter your answer", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Left empty because the selected question is read from the spinner only when Save is pressed.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
