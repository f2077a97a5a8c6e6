/*
 * Opens FullImageViewActivity for one intruder photo and passes the photo's path in the "path"
 * extra; the adapter supplies both the starting activity and the list of items.
 */
package com.renmelix.app.locker.hider.activities.main;

import android.content.Intent;
import android.view.View;

import com.renmelix.app.locker.hider.activities.intruders.FullImageViewActivity;

/**
 * Opens the photo at the given position full screen.
 */
public class OpenImageClickListener implements View.OnClickListener {

    private final int position;
    private final IntrudersActivity.ImageAdapter adapter;

    public OpenImageClickListener(IntrudersActivity.ImageAdapter _adapter, int position) {
        this.adapter = _adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.activity, FullImageViewActivity.class);
        // The position is fixed when the listener is built, so it must still be a valid index into
        // the adapter's items when the click arrives.
        intent.putExtra("path", adapter.items.get(position).path);
        adapter.activity.startActivity(intent);
    }
}
