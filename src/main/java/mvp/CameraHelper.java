/*
 * Implements the capture step of PatternUnlockPresenter with no screen. It checks the preference
 * and the permission, opens the first front-facing camera, previews on an off-screen texture and
 * takes one picture, whose JPEG bytes are written to disk in the picture callback.
 */
package mvp;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import util.AppPreferences;

/**
 * With "AutoRecordPic" on and the camera granted, takes a photo with the front camera and writes
 * it as <millis>.jpg in the files directory, where IntrudersActivity lists it.
 */
public class CameraHelper implements PatternUnlockPresenter {
    public Context context;

    public CameraHelper(Context context) {
        this.context = context;
    }

    @Override
    public void capture() {
        if (!AppPreferences.getInstance().preferences.getBoolean("AutoRecordPic", false)
                || ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Only the first front camera found is used. The return after it means a failure there is
        // not retried on another camera, and with no front camera nothing is taken.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    Camera camera = Camera.open(id);
                    // takePicture needs a running preview, and the preview needs a target; a
                    // SurfaceTexture on texture name 0 gives it one that is never shown.
                    camera.setPreviewTexture(new SurfaceTexture(0));
                    camera.startPreview();
                    camera.takePicture(null, null, (data, cam) -> {
                        cam.release();
                        save(data);
                    });
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    private void save(byte[] jpeg) {
        File file = new File(context.getFilesDir(), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
