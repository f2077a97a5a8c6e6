/*
 * Gallery of intruder photos. onCreate sets up a two-column grid and starts LoadImagesTask, whose
 * background step scans the app's private files directory for non-empty .jpg files. For each one
 * it records the absolute path and last-modified time in the shared static images list. Back on
 * the main thread, the task wraps that list in a new ImageAdapter and shows either the grid or the
 * empty-state layout. Each bound row shows the thumbnail and date, and gets delete, share and open
 * listeners built from the adapter and the row's position.
 */
package com.renmelix.app.locker.hider.activities.main;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renmelix.app.locker.hider.R;

import home.IntrudersBackClickListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import util.IntruderImage;

public class IntrudersActivity extends AppCompatActivity {

    /**
     * The list is static, so it outlives any one activity instance. Both onCreate and the loader
     * clear it before it is refilled. The adapter is this activity's own.
     */
    public static List<IntruderImage> images = new ArrayList<>();
    /**
     * Replaced with a fresh adapter each time the loader finishes.
     */
    public ImageAdapter adapter;

    public RecyclerView recyclerView;
    public LinearLayout noImageLayout;

    public TextView noFileText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruders);

        noFileText = findViewById(R.id.no_file_found_title);

        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(gridLayoutManager);

        noImageLayout = findViewById(R.id.noImageAvailable);


        noFileText.setText(getResources().getString(R.string.no_intruder_found));
        findViewById(R.id.intrdr_back).setOnClickListener(new IntrudersBackClickListener(this));


        images.clear();

        new LoadImagesTask().execute();

    }

    public class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {

            // doInBackground runs off the main thread and writes the same static list the adapter
            // reads, so the adapter is only attached after this step ends, in onPostExecute.
            images.clear();
            File[] intruderImagesFiles;
            try {
                File dir = new File (getFilesDir(), "/");
                // listFiles returns null when the directory cannot be listed. The loop then
                // throws, the empty catch swallows the exception and the list stays empty, which
                // leads to the empty-state layout.
                intruderImagesFiles = dir.listFiles();

                for(int i= 0; i<intruderImagesFiles.length; i++) {
                    // Only non-empty files ending in .jpg count: for example, a zero-byte shot.jpg
                    // or a photo.png is skipped. The check is case-sensitive, so .JPG does not
                    // match.
                    if((intruderImagesFiles[i].length() != 0) && (intruderImagesFiles[i].getName().endsWith(".jpg"))) {
                        IntruderImage intImg = new IntruderImage();
                        intImg.path = intruderImagesFiles[i].getAbsolutePath();
                        intImg.selected = false;

                        long last = intruderImagesFiles[i].lastModified();
                        // The formatter uses the device's default locale and time zone, so the
                        // same file shows a different clock time on a device set to another zone.
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(last);
                        intImg.dateTime = sdf.format(cal.getTime());

                        images.add(intImg);
                    }
                }
            } catch (Exception iiException) {

            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The adapter keeps a reference to the static list rather than a copy, so whatever
            // images later holds is what it shows and counts.
            adapter = new ImageAdapter((ArrayList) images);
            // Clearing the recycled pool drops view holders left from an earlier adapter before
            // the new one is attached.
            recyclerView.getRecycledViewPool().clear();
            try {
                recyclerView.setAdapter(adapter);
            } catch (Exception setException) {

            }

            if(images.size() >= 1){
                recyclerView.setVisibility(View.VISIBLE);
                noImageLayout.setVisibility(View.GONE);
            } else {
                noImageLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onBackPressed() {

        // Goes through the dispatcher, whose fallback finishes the activity.
        getOnBackPressedDispatcher().onBackPressed();

    }

    public class ImageAdapter extends RecyclerView.Adapter {

        public List<IntruderImage> items;
        public IntrudersActivity activity = IntrudersActivity.this;

        public ImageAdapter(ArrayList images1) {
            items = images1;
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnail, selectedIcon;
            public TextView shareButton, deleteButton, dateText;

            public ImageViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.imageView);
                selectedIcon = (ImageView) itemView.findViewById(R.id.selectedImage);
                shareButton = (TextView) itemView.findViewById(R.id.share_image);
                deleteButton = (TextView) itemView.findViewById(R.id.delete_image);
                dateText = itemView.findViewById(R.id.date_time);
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.intruders_images_row_layot, parent, false);
            ImageViewHolder holder = new ImageViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
            ImageViewHolder holder = (ImageViewHolder) viewHolder;

            // Any exception during binding is caught and ignored, so a row that fails keeps
            // whatever the recycled holder showed before.
            try {
                File imgFile = new File(items.get(position).path);
                Glide.with(activity).load(imgFile).into(holder.thumbnail);
                holder.dateText.setText(items.get(position).dateTime);

                // Visibility is set in both branches because holders are recycled; without the
                // GONE branch, a row could keep the selected icon of the item it showed before.
                if(items.get(position).selected) {
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                }else {
                    holder.selectedIcon.setVisibility(View.GONE);
                }

                // Each listener captures this adapter together with the position at bind time.
                holder.deleteButton.setOnClickListener(new DeleteImageClickListener(this, position));

                holder.shareButton.setOnClickListener(new ShareImageClickListener(this, position));

                holder.thumbnail.setOnClickListener(new OpenImageClickListener(this, position));

            } catch (Exception e){}
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
