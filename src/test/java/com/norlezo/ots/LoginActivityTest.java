/*
 * Drives LoginActivity through its widgets against the scanning API, letting background work
 * finish with idle() before reading what changed. It inspects the intent of the scan screen
 * started, toasts, the system message, the progress dialog, and the fields and checkboxes a fresh
 * instance restores. logIn is the common step: it fills the form, clicks login and returns the
 * started screen.
 */
package com.norlezo.ots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norlezo.ots.api.model.ScanClient;
import com.norlezo.ots.api.model.ScanProduction;
import com.norlezo.ots.model.ScanClients;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ScanningApiTestBase {

    @Test
    public void startShowsTheVersion() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.softwareVersion)).getText().toString());
    }

    @Test
    public void loginOpensTheScanScreenWithAnyProductionFirst() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // A successful login opens ScanCameraActivity and hands it the username, an access token
        // and the clients as a serialized ScanClients extra.
        Intent scan = logIn(activity, "scanner@example.com", "scan-pass");

        assertEquals(ScanCameraActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("scanner@example.com", scan.getStringExtra("username"));
        assertNotNull(scan.getStringExtra("accessToken"));
        ScanClients clients = (ScanClients) scan.getSerializableExtra("clientLabels");
        assertEquals(2, clients.getClients().size());
        ScanClient theatre = clients.getClients().get(0);
        assertEquals("City Theatre", theatre.getName());
        // An Any Production entry with id -1 heads the client's productions. The first real
        // production's performances also start with an id -1 entry, which is one of the three
        // counted.
        ScanProduction any = theatre.getProductions().get(0);
        assertEquals("Any Production", any.getProductionName());
        assertEquals(Integer.valueOf(-1), any.getProductionId());
        ScanProduction hamlet = theatre.getProductions().get(1);
        assertEquals(Integer.valueOf(-1), hamlet.getPerformances().get(0).getPerformanceId());
        assertEquals(3, hamlet.getPerformances().size());
        // Login finishes the activity and empties the password field.
        assertTrue(activity.isFinishing());
        assertEquals("", ((EditText) activity.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void wrongOrEmptyCredentialsShowTheServerError() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        String expected = activity.getString(R.string.error_authentication_failed);

        // A rejected login starts no screen, shows the same failure text as a toast and in
        // systemMessage, and closes the progress dialog.
        assertNull(logIn(activity, "scanner@example.com", "wrong"));
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        assertEquals(expected, ((TextView) activity.findViewById(R.id.systemMessage)).getText().toString());
        assertFalse(activity.getDialog().isShowing());

        // Empty fields are not caught separately: they end in the same failure toast.
        assertNull(logIn(activity, "", ""));
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingTheProgressDialogCancelsTheLogin() {
        List<Runnable> background = new ArrayList<>();
        // Background tasks are queued instead of run, so the dialog can be cancelled while login
        // is still pending.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.username)).setText("scanner@example.com");
        ((EditText) activity.findViewById(R.id.password)).setText("scan-pass");
        activity.findViewById(R.id.loginButton).performClick();

        activity.getDialog().cancel();
        idle();
        // Running the queued task after the cancel must neither start the scan screen nor finish
        // the activity.
        background.forEach(Runnable::run);
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutInternetLoginSaysSo() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the login fails with the fixed no-connection toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);

        assertNull(logIn(activity, "scanner@example.com", "scan-pass"));
        assertEquals("Internet connection not available, please check and try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rememberedEmailAndPasswordAreRestoredAndClearedWhenUnchecked() {
        LoginActivity first = Robolectric.setupActivity(LoginActivity.class);
        ((CheckBox) first.findViewById(R.id.rememberEmail)).setChecked(true);
        ((CheckBox) first.findViewById(R.id.rememberPassword)).setChecked(true);
        // With both boxes checked, a successful login stores email and password for the next
        // instance.
        logIn(first, "scanner@example.com", "scan-pass");

        LoginActivity second = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("scanner@example.com", ((EditText) second.findViewById(R.id.username)).getText().toString());
        assertEquals("scan-pass", ((EditText) second.findViewById(R.id.password)).getText().toString());
        assertTrue(((CheckBox) second.findViewById(R.id.rememberPassword)).isChecked());

        ((CheckBox) second.findViewById(R.id.rememberPassword)).setChecked(false);
        // Unchecking the box just before, with no further login, is enough for this instance to
        // leave the password empty while keeping the email.
        LoginActivity third = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("scanner@example.com", ((EditText) third.findViewById(R.id.username)).getText().toString());
        assertEquals("", ((EditText) third.findViewById(R.id.password)).getText().toString());
        assertFalse(((CheckBox) third.findViewById(R.id.rememberPassword)).isChecked());
    }

    /**
     * Types the credentials, clicks the login button and returns the scan screen it opened, if
     * any. That screen is started for a result, which the host records in both of its lists.
     */
    static Intent logIn(LoginActivity activity, String username, String password) {
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
        // idle() lets the login request and its callbacks finish before the started screens are
        // read.
        idle();
        shadowOf(activity).getNextStartedActivityForResult();
        // Null when login failed and no screen was started.
        return shadowOf(activity).getNextStartedActivity();
    }
}
