/*
 * Captures photos and videos for a phase and records each as a not-uploaded media row. Each button
 * goes through captureMedia, which names a new file in the media folder, keeps it in mMediaFile
 * and hands the camera app a content Uri from MediaFileProvider. onActivityResult then stores a
 * row for that file under mPhaseId, typed by the request code. mMediaFile is shared between those
 * two steps, so a result can only be stored for the capture started last.
 */
package com.qc.managementprojects;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.qc.managementprojects.database.MediaFiles;
import com.qc.managementprojects.database.MyDBHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Captures photos and videos for the phase in the "id" extra with the device's camera app, into
 * the media folder, and stores each capture as a not-uploaded media row of that phase.
 */
public class MainUploadActivity extends Activity {

    private static final int CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int CAPTURE_VIDEO_REQUEST_CODE = 200;
    /** typeId of a photo, as ProductListAdapterWithCache reads it; any other value is a video. */
    private static final String MEDIA_TYPE_IMAGE = "1";
    private static final String MEDIA_TYPE_VIDEO = "2";
    private String mPhaseId;
    private File mMediaFile;

    /**
     * MediaFileProvider also resolves names against this folder, so both sides must keep to this
     * one method.
     */
    public static File getMediaDirectory(Context context) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                Config.IMAGE_DIRECTORY_NAME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_upload);
        mPhaseId = getIntent().getStringExtra("id");

        findViewById(R.id.btnCapturePicture).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                captureMedia(MediaStore.ACTION_IMAGE_CAPTURE, "IMG_", ".jpg", CAPTURE_IMAGE_REQUEST_CODE);
            }
        });
        findViewById(R.id.btnRecordVideo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                captureMedia(MediaStore.ACTION_VIDEO_CAPTURE, "VID_", ".mp4", CAPTURE_VIDEO_REQUEST_CODE);
            }
        });
    }

    /**
     * The camera app writes into the new file through MediaFileProvider's content Uri.
     */
    private void captureMedia(String action, String prefix, String extension, int requestCode) {
        File directory = getMediaDirectory(this);
        directory.mkdirs();
        // Names differ only by the second they were taken in, so two captures of one kind within
        // the same second share a file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        mMediaFile = new File(directory, prefix + timeStamp + extension);
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, MediaFileProvider.getUri(mMediaFile));
        // Grants the camera app read and write access to the content Uri it is given.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture stores nothing.
        if (resultCode != RESULT_OK || mMediaFile == null) {
            return;
        }
        // Any request code other than the photo one is stored as a video, typeId "2".
        String typeId = requestCode == CAPTURE_IMAGE_REQUEST_CODE ? MEDIA_TYPE_IMAGE : MEDIA_TYPE_VIDEO;
        MyDBHandler db = new MyDBHandler(this);
        // The row is stored for whatever file was named, without checking that the camera wrote
        // it. "0" marks it not uploaded, which is how MyActivityGrid's lists select it.
        db.addMediaFile(new MediaFiles(mMediaFile.getName(), mMediaFile.getPath(), mPhaseId, typeId, "0"));
        db.close();
        Toast.makeText(this, "Saved " + mMediaFile.getName(), Toast.LENGTH_SHORT).show();
    }
}
