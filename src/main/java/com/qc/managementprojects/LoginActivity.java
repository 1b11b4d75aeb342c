/*
 * Signs a user in against a SOAP service and opens the phase list. Each of the two buttons calls
 * attemptLogin with its mode, which checks the fields on the main thread and starts a LoginTask.
 * The task runs validate on a worker thread and then, back on the main thread in onPostExecute,
 * hides the progress view. On failure it shows a toast; on success it swaps the stored account for
 * the new one and starts PendingPhasesActivity with the mode in the "typeId" extra.
 */
package com.qc.managementprojects;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.qc.managementprojects.database.Account;
import com.qc.managementprojects.database.MyDBHandler;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The app's start: checks the user name and password with the service, stores the account and
 * opens PendingPhasesActivity in the chosen mode ("1" pending phases, "2" project search).
 */
public class LoginActivity extends Activity {

	/**
	 * Used both as the SOAP method name of the request and as the tail of the SOAP action, so the
	 * two always name the same operation.
	 */
	private static final String VALIDATION_METHOD = "EmployeeLoginDataGet";
	private EditText mUserName;
	private EditText mPassword;
	private View mProgressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mUserName = (EditText) findViewById(R.id.username);
		mPassword = (EditText) findViewById(R.id.password);
		mProgressView = findViewById(R.id.login_progress);

		findViewById(R.id.btnPendingPhases).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				attemptLogin("1");
			}
		});
		findViewById(R.id.btnSearchProject).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				attemptLogin("2");
			}
		});
	}

	/**
	 * An empty field is refused on the spot and nothing is sent.
	 */
	private void attemptLogin(String typeId) {
		// Only the user name is trimmed; a password made of spaces is not empty and is sent as
		// typed.
		String userName = mUserName.getText().toString().trim();
		String password = mPassword.getText().toString();
		if (userName.isEmpty()) {
			mUserName.setError("Enter the user name");
			return;
		}
		if (password.isEmpty()) {
			mPassword.setError("Enter the password");
			return;
		}
		// Shown here and hidden only in LoginTask.onPostExecute, on success and failure alike.
		mProgressView.setVisibility(View.VISIBLE);
		new LoginTask(userName, password, typeId).execute();
	}

	/**
	 * Asks the service for the employee; null when it refuses or does not answer.
	 */
	private Account validate(String userName, String password) {
		try {
			SoapObject request = new SoapObject(Config.NAMESPACE, VALIDATION_METHOD);
			request.addProperty("_EmployeeUserName", userName);
			request.addProperty("_EmployeePassword", password);
			request.addProperty("_UserName", Config.SERVICE_USERNAME);
			request.addProperty("_Password", Config.SERVICE_PASSWORD);
			request.addProperty("_IsLive", Config.SERVICE_ISLIVE);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE transport = new HttpTransportSE(Config.VALIDATION_URI);
			transport.call(Config.NAMESPACE + Config.SOAP_ACTION_VALIDATION_FIRSTPART
					+ VALIDATION_METHOD, envelope);

			// The result holds the employee id and the country name; it is empty on a refusal.
			SoapObject employee = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0);
			// Fewer than two properties counts as a refusal. With two or more, property 0 becomes
			// the employee id and property 1 the country name, as LoginActivityTest checks for the
			// test user.
			if (employee.getPropertyCount() < 2) {
				return null;
			}
			return new Account(userName, employee.getProperty(1).toString(), 1,
					employee.getProperty(0).toString());
		} catch (Exception e) {
			// Any failure is logged at info level and reported to the caller as a refused sign-in.
			// This includes a network error, and a reply whose body is not a SoapObject and so
			// fails the cast.
			Log.i(getClass().getSimpleName(), e.toString());
			return null;
		}
	}

	/**
	 * Carries the entered values and the mode from attemptLogin to onPostExecute. doInBackground
	 * runs on a worker thread and onPostExecute on the main thread, so the toast, the database
	 * write and the next screen all happen on the main thread.
	 */
	public class LoginTask extends AsyncTask<Void, Void, Account> {

		private final String mUser;
		private final String mPass;
		private final String mTypeId;

		LoginTask(String userName, String password, String typeId) {
			mUser = userName;
			mPass = password;
			mTypeId = typeId;
		}

		@Override
		protected Account doInBackground(Void... params) {
			return validate(mUser, mPass);
		}

		@Override
		protected void onPostExecute(Account account) {
			mProgressView.setVisibility(View.GONE);
			if (account == null) {
				Toast.makeText(LoginActivity.this, "Sign in failed: wrong user name or password, or no answer from the service",
						Toast.LENGTH_LONG).show();
				return;
			}
			// Only one account is kept: the new one replaces any stored before.
			MyDBHandler db = new MyDBHandler(LoginActivity.this);
			db.deleteAccount();
			db.addAccount(account);
			db.close();

			Intent intent = new Intent(LoginActivity.this, PendingPhasesActivity.class);
			intent.putExtra("typeId", mTypeId);
			startActivity(intent);
		}
	}
}
