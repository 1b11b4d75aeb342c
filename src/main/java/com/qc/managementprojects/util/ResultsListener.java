package com.qc.managementprojects.util;

import com.qc.managementprojects.database.Project;

import java.util.List;

/**
 * Receives the phase list that PendingPhasesActivity.MyAsyncTask loaded; null when nothing could
 * be loaded.
 */
public interface ResultsListener {
    void onResultsSucceeded(List<Project> result);
}
