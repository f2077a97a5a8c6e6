/*
 * Asks the user to confirm deleting one image in an IntrudersActivity.ImageAdapter, then removes
 * its file and its list entry. The listener keeps the adapter and a list position given at
 * construction. The positive button deletes the file if it exists, drops the item at that position
 * and refreshes the adapter. The negative button only closes the dialog.
 */
package com.renmelix.app.locker.hider.activities.main;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.renmelix.app.locker.hider.R;

import java.io.File;

public class DeleteImageClickListener implements View.OnClickListener {

    /**
     * Index into adapter.items, read only when the user confirms, so it must still point at the
     * intended item at that moment.
     */
    private final int position;
    private final IntrudersActivity.ImageAdapter adapter ;


    public DeleteImageClickListener(IntrudersActivity.ImageAdapter _adapter, int position) {
        this.adapter = _adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder deleteDialog = new AlertDialog.Builder(adapter.activity);
        deleteDialog.setTitle(adapter.activity.getResources().getString(R.string.delete));
        deleteDialog.setMessage(adapter.activity.getResources().getString(R.string.dialoug_message));
        deleteDialog.setPositiveButton(adapter.activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                File file = new File(adapter.items.get(position).path);
                if (file.exists()) {
                    file.delete();
                }
                // The entry is removed even when the file was already gone, so the list never
                // keeps a row without a file behind it.
                adapter.items.remove(position);
                try {adapter.notifyDataSetChanged();} catch (Exception e) { }
            }
        });
        deleteDialog.setNegativeButton(adapter.activity.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        deleteDialog.create().show();
    }
}
