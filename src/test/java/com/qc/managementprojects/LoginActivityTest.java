/*
 * Checks sign-in end to end against the local server. A good sign-in replaces an account stored
 * earlier and passes the chosen mode on. A refused one stores and opens nothing but shows a toast,
 * and an empty password is stopped with a field error before any call.
 */
package com.qc.managementprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.qc.managementprojects.database.Account;
import com.qc.managementprojects.database.MyDBHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    private final MyDBHandler db = new MyDBHandler(RuntimeEnvironment.getApplication());

    @Test
    public void signInReplacesTheStoredAccountAndOpensTheChosenMode() {
        // An account stored beforehand must not survive the sign-in, since onPostExecute deletes
        // the stored account before adding the new one.
        db.addAccount(new Account("old", "Nowhere", 1, "1"));
        LoginActivity login = enter("ahmed", "secret", R.id.btnSearchProject);

        Account account = db.getLoggedInData();
        assertEquals("ahmed", account.getUsername());
        assertEquals("501", account.getEmployeeId());
        assertEquals("Jordan", account.getCountryName());
        assertEquals("2", shadowOf(login).getNextStartedActivity().getStringExtra("typeId"));
    }

    @Test
    public void wrongPasswordIsRefusedAndNothingStored() {
        LoginActivity login = enter("ahmed", "wrong", R.id.btnPendingPhases);

        assertNull(db.getLoggedInData());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldIsRefusedWithoutACall() {
        LoginActivity login = enter("ahmed", "", R.id.btnPendingPhases);

        assertNotNull(((EditText) login.findViewById(R.id.password)).getError());
        // No toast proves no call was made, since only a finished LoginTask shows one.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(db.getLoggedInData());
    }
}
