package com.renmelix.app.locker.hider.activities.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

public class ShareImageClickListener implements View.OnClickListener {

    private final int position;
    private final IntrudersActivity.ImageAdapter adapter ;

    public ShareImageClickListener(IntrudersActivity.ImageAdapter _adapter, int position) {
        this.adapter = _adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
                    File fileWithinMyDir = new File(adapter.items.get(position).path);
                    // getUriForFile throws IllegalArgumentException if the file lies outside the
                    // provider's configured paths.
                    Uri uri = FileProvider.getUriForFile(adapter.activity, adapter.activity.getPackageName() + ".fileprovider", fileWithinMyDir);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    // The grant flags let the receiving app open the content URI, which it could
                    // not read otherwise.
                    share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    adapter.activity.startActivity(Intent.createChooser(share, "Share image via"));
    }
}
