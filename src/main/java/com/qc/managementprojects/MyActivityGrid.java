/*
 * Shows media rows in a checkable grid and uploads the checked ones over HTTP. onCreate fills
 * mMediaList from loadMediaFiles, which subclasses override, and hands that same list to the
 * adapter. Taps toggle an item's isChecked, and Upload gathers the checked items into an
 * UploadFileToServer task. The task posts each file in turn, marks accepted ones uploaded in the
 * database, then on the main thread removes them from mMediaList and refreshes the grid. The
 * scroll listener sets mIsLvBusy, and the adapter reads it through isLvBusy.
 */
package com.qc.managementprojects;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qc.managementprojects.database.MediaFiles;
import com.qc.managementprojects.database.MyDBHandler;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A grid of media not yet uploaded: of the phase in the "phaseId" extra when "isUploaded" is
 * "0", of every phase when it is "2". Tapped items are checked, and Upload sends them to
 * Config.UPLOAD_URL.
 */
public class MyActivityGrid extends Activity {

    private GridView mGridView;
    private ProductListAdapterWithCache mAdapter;
    /**
     * This is the list the adapter was given; removing items from it and calling
     * notifyDataSetChanged is how uploaded items leave the grid.
     */
    private List<MediaFiles> mMediaList;
    private TextView mTxtPercentage;
    private ProgressBar mProgressBar;
    private boolean mIsLvBusy;

    /**
     * True while the grid is being flung; the adapter then skips decoding the previews.
     */
    public boolean isLvBusy() {
        return mIsLvBusy;
    }

    /**
     * The media the grid shows; null for none.
     */
    protected List<MediaFiles> loadMediaFiles() {
        MyDBHandler db = new MyDBHandler(this);
        // "2" lists the not-uploaded media of every phase; any other value, or none, lists only
        // the phase in "phaseId".
        if ("2".equals(getIntent().getStringExtra("isUploaded"))) {
            return db.getNotUploadedMediaAllFileList();
        }
        return db.getNotUploadedMediaFileList(getIntent().getStringExtra("phaseId"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_activity_grid);
        mTxtPercentage = (TextView) findViewById(R.id.txtPercentage);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        // This runs from onCreate before a subclass's own onCreate lines, so an override can use
        // the intent but not fields it sets later.
        mMediaList = loadMediaFiles();
        // A null result becomes an empty list, so the adapter and the handlers below never see
        // null; the grid then shows the noMedia view.
        if (mMediaList == null) {
            mMediaList = new ArrayList<>();
        }
        mAdapter = new ProductListAdapterWithCache(this, mMediaList);
        mGridView = (GridView) findViewById(R.id.gridview);
        mGridView.setEmptyView(findViewById(R.id.noMedia));
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the current check from the item itself and has the adapter store the
                // opposite.
                mAdapter.setCheckedItem(position, !mMediaList.get(position).isChecked);
                mAdapter.notifyDataSetChanged();
            }
        });
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a fling counts as busy. Leaving the fling redraws the grid so that previews
                // skipped during it are filled in.
                mIsLvBusy = scrollState == SCROLL_STATE_FLING;
                if (!mIsLvBusy) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        findViewById(R.id.btnUpload).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                List<MediaFiles> checked = new ArrayList<>();
                for (MediaFiles media : mMediaList) {
                    if (media.isChecked) {
                        checked.add(media);
                    }
                }
                if (checked.isEmpty()) {
                    Toast.makeText(MyActivityGrid.this, "Select the media to upload", Toast.LENGTH_SHORT).show();
                    return;
                }
                new UploadFileToServer(checked).execute();
            }
        });
    }

    /**
     * Uploads the checked media one after the other and marks each accepted one uploaded.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, List<MediaFiles>> {

        private final List<MediaFiles> mChecked;
        private long mTotalSize;

        UploadFileToServer(List<MediaFiles> checked) {
            mChecked = checked;
        }

        @Override
        protected void onPreExecute() {
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<MediaFiles> doInBackground(Void... params) {
            List<MediaFiles> uploaded = new ArrayList<>();
            MyDBHandler db = new MyDBHandler(MyActivityGrid.this);
            for (MediaFiles media : mChecked) {
                try {
                    if (uploadFile(media)) {
                        // Each accepted file is marked right away, so a later failure in the loop
                        // does not undo it.
                        db.updateMediaFiles(media.id);
                        uploaded.add(media);
                    }
                } catch (IOException e) {
                    // Only IOException is caught here. A file that cannot be read or a failed
                    // connection is logged and skipped, and the loop goes on with the next file.
                    Log.e(getClass().getSimpleName(), "Upload of " + media.imgUrl + " failed", e);
                }
            }
            db.close();
            return uploaded;
        }

        /**
         * Sends the file and its phase id as one multipart POST; true when the server accepts it.
         */
        private boolean uploadFile(MediaFiles media) throws IOException {
            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                    new AndroidMultiPartEntity.ProgressListener() {
                        public void transferred(long num) {
                            // Progress is per file, because mTotalSize is this file's request
                            // length: for example, 512 of 2048 bytes sent gives 25.
                            publishProgress((int) ((num / (float) mTotalSize) * 100));
                        }
                    });
            entity.addPart("file", new FileBody(new File(media.imgUrl)));
            entity.addPart("phaseId", new StringBody(media.phaseId, ContentType.TEXT_PLAIN));
            // Read before writeTo, since the listener divides by it while writing; it is also the
            // fixed length of the request body.
            mTotalSize = entity.getContentLength();

            HttpURLConnection connection = (HttpURLConnection) new URL(Config.UPLOAD_URL).openConnection();
            try {
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(mTotalSize);
                connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                try (OutputStream out = connection.getOutputStream()) {
                    entity.writeTo(out);
                }
                // Only HTTP 200 counts as accepted; any other code leaves the row not uploaded.
                return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            } finally {
                connection.disconnect();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            mProgressBar.setProgress(progress[0]);
            mTxtPercentage.setText(progress[0] + "%");
        }

        @Override
        protected void onPostExecute(List<MediaFiles> uploaded) {
            mProgressBar.setVisibility(View.GONE);
            // The task's items are the same objects taken from mMediaList, so removeAll drops
            // exactly the uploaded ones. The failed ones stay, and afterwards they show unchecked,
            // as MediaTest checks.
            mMediaList.removeAll(uploaded);
            mAdapter.unCheckedAll();
            mAdapter.notifyDataSetChanged();
            // For example, 3 checked and 2 accepted gives "2 uploaded, 1 failed"; when none
            // failed, the suffix is left off.
            int failed = mChecked.size() - uploaded.size();
            Toast.makeText(MyActivityGrid.this, uploaded.size() + " uploaded"
                    + (failed > 0 ? ", " + failed + " failed" : ""), Toast.LENGTH_LONG).show();
        }
    }
}
