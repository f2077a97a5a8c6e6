/*
 * Shows the privacy policy layout; tapping the pp_back view calls finish, which returns to the
 * screen that opened it.
 */
package com.renmelix.app.locker.hider.activities.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renmelix.app.locker.hider.R;

/**
 * The privacy policy text, with a back button.
 */
public class PrivacyPolicyAct extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        findViewById(R.id.pp_back).setOnClickListener(view -> finish());
    }
}
