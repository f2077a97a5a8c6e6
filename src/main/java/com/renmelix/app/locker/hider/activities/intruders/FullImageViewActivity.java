package com.renmelix.app.locker.hider.activities.intruders;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.h_2;
import com.bumptech.glide.i_2;
import com.renmelix.app.locker.hider.R;

import e.f_2;

public class FullImageViewActivity extends f_2{

    public ImageView imageView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image_view);

        imageView = (ImageView) findViewById(R.id.fimgV);

        Intent intent = getIntent();
        // getStringExtra returns null when the "path" extra is absent; the value goes to the load
        // as is.
        String path = intent.getStringExtra("path");

        // The request manager is obtained for this activity and used to load the file at path into
        // imageView.
        i_2 requestManager = com.bumptech.glide.b_2.b(FullImageViewActivity.this).s.c(FullImageViewActivity.this);
        new h_2<>(requestManager.n, requestManager, Drawable.class, requestManager.o).w(path).v(imageView);

        findViewById(R.id.fiv_back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
}
