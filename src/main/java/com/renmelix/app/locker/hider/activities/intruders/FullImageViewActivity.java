/*
 * Full-screen viewer that uses Glide to load the image at the file path passed in the "path" extra
 * into an ImageView. Its back control runs the normal back handling.
 */
package com.renmelix.app.locker.hider.activities.intruders;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.renmelix.app.locker.hider.R;

public class FullImageViewActivity extends AppCompatActivity {

    public ImageView imageView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image_view);

        imageView = findViewById(R.id.fimgV);

        Intent intent = getIntent();
        String path = intent.getStringExtra("path");

        Glide.with(FullImageViewActivity.this).load(path).into(imageView);

        findViewById(R.id.fiv_back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Delegates to onBackPressed so the on-screen back arrow behaves like the system
                // back key.
                onBackPressed();
            }
        });

    }
}
