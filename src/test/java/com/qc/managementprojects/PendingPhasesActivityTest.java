/*
 * Checks PendingPhasesActivity in both modes against the local server. Mode "1" lists pending
 * phases grouped under project header rows and filters them locally. Mode "2" starts empty and
 * fetches one project's phases from the service. Offline, mode "1" falls back to the stored phases
 * and mode "2" refuses with an alert. The static helpers, also used by MediaTest, read the list
 * adapter and a row's background colour, and run a search the way the keyboard's search key does.
 */
package com.qc.managementprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qc.managementprojects.database.MediaFiles;
import com.qc.managementprojects.database.MyDBHandler;
import com.qc.managementprojects.database.Project;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class PendingPhasesActivityTest extends AppTest {

    private final MyDBHandler db = new MyDBHandler(RuntimeEnvironment.getApplication());

    static CustomAdapter rows(PendingPhasesActivity activity) {
        return (CustomAdapter) activity.getListView().getAdapter();
    }

    static int background(PendingPhasesActivity activity, int row) {
        View view = rows(activity).getView(row, null, activity.getListView());
        // Fails with a ClassCastException if the row's background is not a plain colour.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static void search(PendingPhasesActivity activity, String projectId) {
        EditText field = (EditText) activity.findViewById(R.id.inputSearch);
        field.setText(projectId);
        // Only the search action starts a search; idle then lets its result reach the list.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /** Enter or done in the search field starts no search, so the screen must not wait for one. */
    static void pressDone(PendingPhasesActivity activity) {
        ((EditText) activity.findViewById(R.id.inputSearch)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(View.GONE, activity.findViewById(R.id.pending_progress).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.inputSearch).getVisibility());
    }

    @Test
    public void pendingPhasesReplaceTheCacheGroupedByProjectAndTinted() {
        // A project stored before sign-in must be gone afterwards, which shows that the list
        // replaces the stored phases.
        db.addProject(new Project("Old", "", "", "9999", "Old", "999", "", ""));
        // The third phase of project 300 has media not yet uploaded.
        db.addMediaFile(new MediaFiles("a.jpg", "/media/a.jpg", "7003", "1", "0"));
        PendingPhasesActivity list = signIn("1");

        assertEquals("ahmed  |  Jordan", ((TextView) list.findViewById(R.id.loginNameAndCountry)).getText().toString());
        CustomAdapter rows = rows(list);
        // Six rows: a header for project 300 and its three phases, then a header for 301 and its
        // one phase.
        assertEquals(6, rows.getCount());
        assertEquals("300-Water Well", rows.getItem(0));
        assertEquals("Pump-7003", rows.getItem(3));
        assertEquals("301-School", rows.getItem(4));
        // The count covers the four phases, not the two headers.
        assertEquals("Total Item Counts 4", ((TextView) list.findViewById(R.id.txtCounts)).getText().toString());
        // Row 3 is tinted because its phase 7003 has a not-uploaded media row; row 2, a phase
        // without one, stays white.
        assertEquals(Color.parseColor("#FCCFC4"), background(list, 3));
        assertEquals(Color.WHITE, background(list, 2));
    }

    @Test
    public void localSearchByProjectIdAndBlankShowsAll() {
        PendingPhasesActivity list = signIn("1");
        pressDone(list);

        search(list, "301");
        assertEquals(2, rows(list).getCount());
        assertEquals("Roof-7011", rows(list).getItem(1));
        // A blank search shows all six rows again.
        search(list, " ");
        assertEquals(6, rows(list).getCount());
    }

    @Test
    public void serviceSearchStoresAndShowsThatProjectsPhases() {
        PendingPhasesActivity list = signIn("2");
        // Mode "2" shows no list until a search is made.
        assertNull(list.getListView().getAdapter());
        pressDone(list);

        search(list, "300");
        // The service returns four phases of project 300, one more than the pending list shows,
        // and all four are stored.
        assertEquals(5, rows(list).getCount());
        assertEquals("Handover-7004", rows(list).getItem(4));
        assertEquals(4, db.getProjectListByProjectId("300").size());
    }

    @Test
    public void offlineShowsTheCacheOrRefusesTheServiceSearch() {
        // The earlier online sign-in stored the phases, so the offline list still has six rows.
        PendingPhasesActivity cached = offline(signIn("1"));
        assertEquals(6, rows(cached).getCount());

        PendingPhasesActivity search = offline(signIn("2"));
        search(search, "300");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("No Internet Access"));
        // After the refused search, the empty view replaces the list.
        assertEquals(View.VISIBLE, search.findViewById(R.id.noDataExist).getVisibility());
        assertEquals(View.GONE, search.findViewById(android.R.id.list).getVisibility());
    }

    /** Opens the same screen again with the network gone. */
    private static PendingPhasesActivity offline(PendingPhasesActivity online) {
        ActivityController<PendingPhasesActivity> controller =
                Robolectric.buildActivity(PendingPhasesActivity.class, online.getIntent());
        // The network is removed before setup, so onCreate already finds no connection.
        shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        controller.setup();
        idle();
        return controller.get();
    }

    @Test
    public void logOutRemovesTheAccountAndOpensSignIn() {
        PendingPhasesActivity list = signIn("1");

        list.findViewById(R.id.LogoutButton).performClick();
        assertNull(db.getLoggedInData());
        open(list, LoginActivity.class);
    }
}
