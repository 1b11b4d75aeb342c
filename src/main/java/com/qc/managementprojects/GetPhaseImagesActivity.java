package com.qc.managementprojects;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.qc.managementprojects.database.MediaFiles;
import com.qc.managementprojects.database.MyDBHandler;

import java.util.List;

/**
 * Every stored media file of the phase in the "id" extra, uploaded or not, in MyActivityGrid's
 * grid without its checks and upload button.
 */
public class GetPhaseImagesActivity extends MyActivityGrid {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btnUpload).setVisibility(View.GONE);
        ((AdapterView<?>) findViewById(R.id.gridview)).setOnItemClickListener(null);
        ((TextView) findViewById(R.id.noMedia)).setText("No media for this phase");
    }

    @Override
    protected List<MediaFiles> loadMediaFiles() {
        return new MyDBHandler(this).getMediaFileList(getIntent().getStringExtra("id"));
    }
}
