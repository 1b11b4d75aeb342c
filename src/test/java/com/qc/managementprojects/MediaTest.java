/*
 * Checks the media screens reached from the phase list: capture through MainUploadActivity, the
 * read-only preview in GetPhaseImagesActivity, and upload and upload-all through MyActivityGrid.
 * Each test stores media rows directly, signs in to mode "1" and opens the screen from a row or
 * button of the list. It then checks the database rows, the grid, and the files the local server
 * received under its uploads folder.
 */
package com.qc.managementprojects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.qc.managementprojects.database.MediaFiles;
import com.qc.managementprojects.database.MyDBHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class MediaTest extends AppTest {

    private final MyDBHandler db = new MyDBHandler(RuntimeEnvironment.getApplication());

    /** Clicks a button of the list's row 1, phase 7001. */
    private static void clickRow(PendingPhasesActivity list, int button) {
        PendingPhasesActivityTest.rows(list).getView(1, null, list.getListView()).findViewById(button).performClick();
    }

    private static GridView grid(Activity activity) {
        return (GridView) activity.findViewById(R.id.gridview);
    }

    /**
     * Writes a real file under the app's cache folder, so that an upload has bytes to send.
     */
    private File file(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    @Test
    public void captureStoresAPhotoOfThePhaseAndNothingWhenCancelled() {
        PendingPhasesActivity list = signIn("1");
        clickRow(list, R.id.BtnToClick);
        MainUploadActivity capture = open(list, MainUploadActivity.class);

        capture.findViewById(R.id.btnCapturePicture).performClick();
        Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera app is never run: the result is delivered by hand, so the stored row points
        // to a file that was never written.
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, null);
        capture.findViewById(R.id.btnRecordVideo).performClick();
        // This capture is cancelled, so the video must not add a row.
        shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);

        List<MediaFiles> media = db.getNotUploadedMediaFileList("7001");
        assertEquals(1, media.size());
        assertEquals("1", media.get(0).typeId);
        assertEquals(Config.IMAGE_DIRECTORY_NAME, new File(media.get(0).imgUrl).getParentFile().getName());
        // The row's title equals the last segment of the Uri given to the camera, since getUri
        // appends just the file name.
        assertEquals(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment(),
                media.get(0).title);
        // Back on the list, the phase's row is the selected one.
        assertNotEquals(Color.WHITE, PendingPhasesActivityTest.background(list, 1));
    }

    @Test
    public void previewShowsEveryMediaFileOfThePhaseOnly() {
        // One uploaded and one not-uploaded file of phase 7001, plus one file of another phase
        // that the preview must leave out.
        db.addMediaFile(new MediaFiles("sent.jpg", "/media/sent.jpg", "7001", "1", "1"));
        db.addMediaFile(new MediaFiles("new.mp4", "/media/new.mp4", "7001", "2", "0"));
        db.addMediaFile(new MediaFiles("other.jpg", "/media/other.jpg", "7002", "1", "0"));
        PendingPhasesActivity list = signIn("1");
        clickRow(list, R.id.OpenPreviewId);
        GetPhaseImagesActivity preview = open(list, GetPhaseImagesActivity.class);

        GridView grid = grid(preview);
        // Two tiles, because the preview lists uploaded media too, unlike the upload grid.
        assertEquals(2, grid.getCount());
        android.view.View notUploaded = grid.getAdapter().getView(1, null, grid);
        assertEquals("new.mp4", ((TextView) notUploaded.findViewById(R.id.title)).getText().toString());
        // Only the not-uploaded tile gets the grey background; the uploaded one at position 0 has
        // none.
        assertEquals(Color.parseColor("#e5e5e5"),
                ((ColorDrawable) notUploaded.findViewById(R.id.singleMedia).getBackground()).getColor());
        assertNull(grid.getAdapter().getView(0, null, grid).findViewById(R.id.singleMedia).getBackground());
        // A tile recycled from the not-uploaded file loses its grey.
        assertNull(grid.getAdapter().getView(0, notUploaded, grid).findViewById(R.id.singleMedia).getBackground());
    }

    @Test
    public void uploadSendsTheCheckedFilesAndKeepsTheFailedOne() throws Exception {
        File a = file("a.jpg", "first photo");
        File b = file("b.mp4", "second video bytes");
        // gone.jpg points to a missing file, so its upload fails. c.jpg belongs to phase 7002 and
        // is not in the grid, hence three tiles.
        db.addMediaFile(new MediaFiles("gone.jpg", "/media/gone.jpg", "7001", "1", "0"));
        db.addMediaFile(new MediaFiles("a.jpg", a.getPath(), "7001", "1", "0"));
        db.addMediaFile(new MediaFiles("b.mp4", b.getPath(), "7001", "2", "0"));
        db.addMediaFile(new MediaFiles("c.jpg", a.getPath(), "7002", "1", "0"));
        PendingPhasesActivity list = signIn("1");
        clickRow(list, R.id.UploadToServer);
        MyActivityGrid upload = open(list, MyActivityGrid.class);
        GridView grid = grid(upload);
        assertEquals(3, grid.getCount());

        upload.findViewById(R.id.btnUpload).performClick();
        assertEquals("Select the media to upload", ShadowToast.getTextOfLatestToast());
        // With nothing checked no request is made, so the server has no folder for the phase yet.
        assertFalse(new File(uploads, "7001").exists());

        for (int i = 0; i < 3; i++)
            grid.performItemClick(null, i, i);
        upload.findViewById(R.id.btnUpload).performClick();
        // Runs onPostExecute, which updates the grid and shows the result toast.
        idle();

        // The server stores each file byte for byte under a folder named by its phase id, keeping
        // the file's own name.
        assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(uploads, "7001/a.jpg").toPath()));
        assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(new File(uploads, "7001/b.mp4").toPath()));
        // The last progress update of the last file reaches 100%.
        assertEquals("100%", ((TextView) upload.findViewById(R.id.txtPercentage)).getText().toString());
        List<MediaFiles> left = db.getNotUploadedMediaFileList("7001");
        assertEquals(1, left.size());
        assertEquals("gone.jpg", left.get(0).title);
        // Only the failed file stays, with its check cleared.
        assertEquals(1, grid.getCount());
        assertFalse(((MediaFiles) grid.getItemAtPosition(0)).isChecked);
        assertEquals("2 uploaded, 1 failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadAllListsTheMediaOfEveryPhaseAndIsBusyWhileFlung() {
        db.addMediaFile(new MediaFiles("a.jpg", "/media/a.jpg", "7001", "1", "0"));
        // Phase 7011's c.jpg is already uploaded and is left out, so the upload-all grid lists two
        // files from two phases.
        db.addMediaFile(new MediaFiles("b.jpg", "/media/b.jpg", "7011", "1", "0"));
        db.addMediaFile(new MediaFiles("c.jpg", "/media/c.jpg", "7011", "1", "1"));
        PendingPhasesActivity list = signIn("1");
        list.findViewById(R.id.uploadAllButton).performClick();
        MyActivityGrid upload = open(list, MyActivityGrid.class);
        assertEquals(2, grid(upload).getCount());

        // The grid's scroll listener has no public getter, so it is read from AbsListView's field.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(grid(upload), "mOnScrollListener");
        scroll.onScrollStateChanged(grid(upload), AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        assertTrue(upload.isLvBusy());
        scroll.onScrollStateChanged(grid(upload), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertFalse(upload.isLvBusy());
    }
}
