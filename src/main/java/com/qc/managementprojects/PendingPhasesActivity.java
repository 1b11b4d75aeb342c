/*
 * Shows the logged-in user's funded project phases as a list with a header per project, fetched
 * from a SOAP service into the local database and then read back from it. onCreate picks a mode
 * from the "typeId" extra and starts MyAsyncTask, either at once or when the search key is
 * pressed. The task runs getPendingPhases or performSearch on a background thread, which rewrite
 * Project rows through MyDBHandler, then reads rows back and hands the list to onResultsSucceeded
 * through ResultsListener. onResultsSucceeded calls DrowTablePhases to build the sectioned
 * CustomAdapter, and showProgress swaps the spinner and the list around each load.
 */
package com.qc.managementprojects;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.qc.managementprojects.database.Account;
import com.qc.managementprojects.database.MediaFiles;
import com.qc.managementprojects.database.MyDBHandler;
import com.qc.managementprojects.database.Project;
import com.qc.managementprojects.util.ResultsListener;

import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class PendingPhasesActivity extends ListActivity implements
		ResultsListener, PopupMenu.OnMenuItemClickListener {

	public static final String NAMESPACE = Config.NAMESPACE;
	public static final String SOAP_ACTION_VALIDATION_FIRSTPART = Config.SOAP_ACTION_VALIDATION_FIRSTPART;
	/**
	 * These method names are sent as the SOAP method and also appended to the namespace and action
	 * prefix to form the SOAPAction header in transport.call.
	 */
	private static final String PENDING_PHASES_METHOD = "ProjectsFundedPhasesPendingDataGet";
	private static final String PROJECT_PHASES_METHOD = "ProjectsFundedPhasesDataGet";
	private CustomAdapter mAdapter;
	private View mListView;
	private View mProgressView;
	private TextView mTextCounts;
	private EditText mTextView;
	EditText searchText;

	/**
	 * Fetches the phases of one project and upserts them into the local Project table, leaving
	 * other projects' rows alone. It returns false when there is no response body or when anything
	 * throws, such as a failed cast, a missing logged-in account or a network error. It does
	 * network I/O, so it must run off the UI thread; its only caller here is doInBackground.
	 */
	public boolean performSearch(String projectId) {

		try {

			SoapObject request = new SoapObject(NAMESPACE, PROJECT_PHASES_METHOD);
			MyDBHandler db = new MyDBHandler(this);
			// Logged in data from the local database.
			Account loggedInData = db.getLoggedInData();
			request.addProperty("_EmployeeId", loggedInData.getEmployeeId());
			request.addProperty("_ProjectId", projectId);
			request.addProperty("_UserName", Config.SERVICE_USERNAME);
			request.addProperty("_Password", Config.SERVICE_PASSWORD);
			request.addProperty("_IsLive", Config.SERVICE_ISLIVE);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE transport;
			transport = new HttpTransportSE(Config.VALIDATION_URI);
			transport.debug = true;

			transport.call(NAMESPACE + SOAP_ACTION_VALIDATION_FIRSTPART
					+ PROJECT_PHASES_METHOD, envelope);

			SoapObject resultObj = (SoapObject) envelope.bodyIn;
			if (resultObj == null) { // We have no any response!

				return false;

			} else {

				// The first property of the response body holds the collection, with one child per
				// phase.
				SoapObject obj = (SoapObject) resultObj.getProperty(0);
				// how many phases
				if (obj.getPropertyCount() > 0) {

					SoapObject s_phase;

					for (int k = 0; k < obj.getPropertyCount(); k++) {

						// soapObject that contains phase info
						Object temp = obj.getProperty(k);

						// Children that are not SoapObjects are skipped, so they add no row.
						if (temp instanceof SoapObject) {
							s_phase = (SoapObject) temp;
							// The old row is deleted by the phase id at index 3 before the fresh
							// copy is inserted. The Project constructor takes index 2 first, then
							// 0, 1 and 3 to 7, and this order must match the one in
							// getPendingPhases.
							db.deletePhase(s_phase.getProperty(3).toString());
							db.addProject(new Project(s_phase.getProperty(2)
									.toString(), s_phase.getProperty(0)
									.toString(), s_phase.getProperty(1)
									.toString(), s_phase.getProperty(3)
									.toString(), s_phase.getProperty(4)
									.toString(), s_phase.getProperty(5)
									.toString(), s_phase.getProperty(6)
									.toString(), s_phase.getProperty(7)
									.toString()));
						}

					}

				}
				return true;
			}

		} catch (Exception e) {

			e.printStackTrace();

			Log.i(getClass().getSimpleName(), e.toString());

			return false;

		}

	}

	/**
	 * Refreshes the whole local phase list for the logged-in employee. It follows the same
	 * request, response and error path as performSearch, but replaces every stored row instead of
	 * one project's rows.
	 */
	public boolean getPendingPhases() {

		try {

			SoapObject request = new SoapObject(NAMESPACE, PENDING_PHASES_METHOD);
			MyDBHandler db = new MyDBHandler(this);
			// Logged in data from the local database.
			Account loggedInData = db.getLoggedInData();
			request.addProperty("_EmployeeId", loggedInData.getEmployeeId());
			request.addProperty("_UserName", Config.SERVICE_USERNAME);
			request.addProperty("_Password", Config.SERVICE_PASSWORD);
			request.addProperty("_IsLive", Config.SERVICE_ISLIVE);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE transport;
			transport = new HttpTransportSE(Config.VALIDATION_URI);
			transport.debug = true;

			transport.call(NAMESPACE + SOAP_ACTION_VALIDATION_FIRSTPART
					+ PENDING_PHASES_METHOD, envelope);

			SoapObject resultObj = (SoapObject) envelope.bodyIn;
			if (resultObj == null) { // We have no any response!

				return false;

			} else {

				SoapObject obj = (SoapObject) resultObj.getProperty(0);
				// how many phases
				if (obj.getPropertyCount() > 0) {

					// The table is cleared only when the response has at least one child, so an
					// empty reply keeps the cached rows, which doInBackground then shows.
					db.deleteProjects();
					SoapObject s_phase;

					for (int k = 0; k < obj.getPropertyCount(); k++) {

						// soapObject that contains phase info
						Object temp = obj.getProperty(k);

						if (temp instanceof SoapObject) {

							s_phase = (SoapObject) temp;

							Project project = new Project(s_phase.getProperty(2)
									.toString(), s_phase.getProperty(0)
									.toString(), s_phase.getProperty(1)
									.toString(), s_phase.getProperty(3)
									.toString(), s_phase.getProperty(4)
									.toString(), s_phase.getProperty(5)
									.toString(), s_phase.getProperty(6)
									.toString(), s_phase.getProperty(7)
									.toString());

							db.addProject(project);

						}

					}

				}
				return true;
			}

		} catch (Exception e) {

			e.printStackTrace();

			Log.i(getClass().getSimpleName(), e.toString());

			return false;

		}

	}

	/**
	 * Returns false when there is no active network (null) or when it exists but is not connected.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pending_phases);

		// This is final because the logout listener below uses it.
		final MyDBHandler db = new MyDBHandler(this);
		Account loggedInData = db.getLoggedInData();
		TextView loginNameAndCountry = (TextView) findViewById(R.id.loginNameAndCountry);
		loginNameAndCountry.setText(loggedInData.getUsername() + "  |  "
				+ loggedInData.getCountryName());

		ImageButton btnLogout = (ImageButton) findViewById(R.id.LogoutButton);
		btnLogout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The stored account is deleted before LoginActivity opens. This activity is not
				// finished here.
				db.deleteAccount();

				Intent in = new Intent(PendingPhasesActivity.this,
						LoginActivity.class);
				startActivity(in);
			}
		});
		// Event for upload button
		ImageButton uploadAllButton = (ImageButton) findViewById(R.id.uploadAllButton);

		uploadAllButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent(PendingPhasesActivity.this,
						MyActivityGrid.class).setFlags(
						Intent.FLAG_ACTIVITY_NEW_TASK);
				// MyActivityGrid is opened with an empty phase id and isUploaded "2", not tied to
				// one phase.
				intent.putExtra("phaseId", "");
				intent.putExtra("isUploaded", "2");
				startActivity(intent);
			}
		});
		mListView = findViewById(android.R.id.list);
		mProgressView = findViewById(R.id.pending_progress);
		mTextView = (EditText) findViewById(R.id.inputSearch);

		// An instance brought back to the front closes at once, without loading or wiring the
		// search field.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {
			// With typeId "1", the list loads at once (mode "0") and search filters only the local
			// database (mode "3"). Any other typeId loads nothing until a search, which fetches
			// that project online (mode "1"). If the extra is missing, getStringExtra returns null
			// and this line throws.
			if (getIntent().getStringExtra("typeId").equals("1")) {
				showProgress(true);
				MyAsyncTask MyTask = new MyAsyncTask("0", "");
				MyTask.setOnResultsListener(this);
				MyTask.execute();

				searchText = (EditText) findViewById(R.id.inputSearch);
				searchText.setVisibility(EditText.VISIBLE);
				searchText
						.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {

								if (actionId == EditorInfo.IME_ACTION_SEARCH) {
									showProgress(true);
									MyAsyncTask MyTask = new MyAsyncTask("3",
											v.getText().toString());
									MyTask.setOnResultsListener(PendingPhasesActivity.this);
									MyTask.execute();
									return true;
								} else {
									return false;
								}
							}
						});

			} else {

				searchText = (EditText) findViewById(R.id.inputSearch);
				searchText.setVisibility(EditText.VISIBLE);
				searchText
						.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								if (actionId == EditorInfo.IME_ACTION_SEARCH) {
									showProgress(true);
									MyAsyncTask MyTask = new MyAsyncTask("1",
											v.getText().toString());
									MyTask.setOnResultsListener(PendingPhasesActivity.this);
									MyTask.execute();

									return true;
								} else {
									return false;
								}
							}
						});

			}

		}

	}

	@Override
	public void onResultsSucceeded(List<Project> result) {

		// showProgress(false) makes the list visible, and the branches below then hide it again
		// when there is nothing to show. A null result comes from an offline mode "1" search.
		showProgress(false);
		TextView noDataExist = (TextView) findViewById(R.id.noDataExist);
		if (result != null) {
			if (result.size() > 0) {
				noDataExist.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				DrowTablePhases(result);
				// The count label is updated only for a non-empty result, so on an empty one it
				// keeps its last value and visibility.
				mTextCounts = (TextView) findViewById(R.id.txtCounts);
				mTextCounts.setText("Total Item Counts "
						+ String.valueOf(result.size()));
				mTextCounts.setVisibility(View.VISIBLE);

			} else {
				noDataExist.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		} else {
			noDataExist.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onRestart() {

		super.onRestart();
		// mAdapter is null until a non-empty result has been drawn.
		if (mAdapter != null) {
			mAdapter.refresh();
		}
	}

	public void showMenu(View v) {
		PopupMenu popup = new PopupMenu(this, v);

		// This activity implements OnMenuItemClickListener
		popup.setOnMenuItemClickListener(this);
		popup.inflate(R.menu.delete_menu);
		popup.show();
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {

		if (item.getItemId() == R.id.delete_action) {
			return true;

		}
		return false;
	}

	/**
	 * Sets each project's count of media files not yet uploaded, then builds the adapter. A
	 * section header is added whenever a row's project id differs from the previous row's. The
	 * order of result decides the grouping: project ids A, A, B, A give headers A, B, A.
	 */
	private void DrowTablePhases(List<Project> result) {

		MyDBHandler db = new MyDBHandler(this);

		// Count the media files of each phase that are not uploaded yet.
		for (Project p : result) {

			List<MediaFiles> countsMediaList = db.getNotUploadedMediaFileList(p
					.get_phaseid());
			int mediaCounts = 0;
			if (countsMediaList != null) {
				mediaCounts = countsMediaList.size();
			}
			p.set_mediaCounts(mediaCounts);
		}

		db.close();

		Log.i("Info", "Finish");
		// Phases grouped under a header for each project.
		mAdapter = new CustomAdapter(this, result);
		String projectId = "";
		for (int i = 0; i < result.size(); i++) {
			if (!projectId.equals(result.get(i).get_projectid())) {
				mAdapter.addSectionHeaderItem(result.get(i).get_projectid()
						+ "-" + result.get(i).getProjectName());
			}
			projectId = result.get(i).get_projectid();
			// The row label is "phasename-phaseid", and the phase id is also passed on separately.
			mAdapter.addItem(result.get(i).get_phasename() + "-"
					+ result.get(i).get_phaseid(), result.get(i).get_phaseid());
		}

		ListView ll = (ListView) findViewById(android.R.id.list);

		ll.setAdapter(mAdapter);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_pending_phases, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows the progress UI and hides the search field and the list.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void showProgress(final boolean show) {
		mTextView.setVisibility(show ? View.GONE : View.VISIBLE);
		mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);

		mListView.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	/**
	 * Loads the phase list, from the service or from the local database.
	 */
	public class MyAsyncTask extends AsyncTask<Void, Void, List<Project>> {

		/**
		 * This must be set before execute, because onPostExecute calls it without a null check.
		 */
		ResultsListener listener;
		private final String misSearchByProjectId;
		private final String mprojectId;

		public void setOnResultsListener(ResultsListener listener) {
			this.listener = listener;
		}

		MyAsyncTask(String isSearchByProjectId, String projectId) {
			misSearchByProjectId = isSearchByProjectId;
			mprojectId = projectId;
		}

		@Override
		protected List<Project> doInBackground(Void... params) {

			List<Project> pList = null;
			MyDBHandler db = new MyDBHandler(PendingPhasesActivity.this);
			if (misSearchByProjectId.equals("1")) {
				if (isOnline()) {

					performSearch(mprojectId);
					pList = db.getProjectListByProjectId(mprojectId);
				} else {
					// Dialogs must be shown on the UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							AlertDialog alertDialog = new AlertDialog.Builder(
									PendingPhasesActivity.this).create();

							// Setting Dialog Title
							alertDialog.setTitle("Alert");

							// Setting Dialog Message
							alertDialog
									.setMessage("No Internet Access ,Try to connect to the internet");

							// Setting OK Button
							alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});

							// Showing Alert Message
							alertDialog.show();
						}
					});
					return null;
				}

			}

			else if (misSearchByProjectId.equals("3")) {
				if (mprojectId.trim().equals("")) {

					pList = db.getProjectList();
				} else {
					pList = db.getProjectListByProjectId(mprojectId);
				}

			} else {

				if (isOnline()) {

					// The boolean result is not checked, so a failed fetch still shows whatever
					// rows are cached.
					getPendingPhases();
					pList = db.getProjectList();
				} else {

					pList = db.getProjectList();
				}
			}

			return pList;
		}

		@Override
		protected void onPostExecute(final List<Project> result) {

			// This runs on the UI thread, so the listener can touch views.
			listener.onResultsSucceeded(result);

		}

	}

}
