/*
 * Login screen that sets up the remember-email and remember-password checkboxes, shows the app
 * version and starts an upgrade check when it is created. A click on the login button opens a
 * cancellable progress dialog and starts an AuthenticateAsync with the typed username and
 * password. Cancelling that dialog cancels the task. When the screen is opened with the
 * "forcedLogout" extra set, it first shows an expired-token alert. A granted permission result
 * starts the upgrade download. Public getters hand the dialog, the clicked view and the scan
 * activity class to code that holds this activity.
 */
package com.norlezo.ots;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norlezo.ots.api.model.AuthenticateRequest;
import com.norlezo.ots.constants.Constants;
import com.norlezo.ots.service.LoginService;
import com.norlezo.ots.service.ScanActivityClassService;
import com.norlezo.ots.service.UpgradeService;
import com.norlezo.ots.service.async.AuthenticateAsync;

public class LoginActivity extends Activity implements Constants {

    /**
     * A new dialog replaces this one on every login click.
     */
    private ProgressDialog dialog;
    private View loginView;

    private UpgradeService upgradeService;
    /**
     * The latest task only, reassigned on each click, so the dialog's cancel listener can stop the
     * request that is running.
     */
    private AuthenticateAsync authenticateAsync;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        final LoginService loginService = new LoginService(this);
        loginService.setupRememberEmailCheckbox();
        loginService.setupRememberPasswordCheckbox();

        setupLoginButton();
        alertForcedLogin();

        displayVersion();

        // onRequestPermissionsResult calls this field, so it depends on this assignment.
        upgradeService = new UpgradeService(this);
        upgradeService.checkForUpgrade();
    }

    private void displayVersion() {
        try {
            // Flag 0 asks for no extra package details; only versionName is read.
            final PackageInfo pInfo =
                    getPackageManager().getPackageInfo(getPackageName(), 0);
            final String version = pInfo.versionName;
            final TextView versionText = (TextView) findViewById(R.id.softwareVersion);
            versionText.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(APP_LOG_TAG, "Error while displaying version information: " + e.getMessage(), e);
        }
    }

    private void setupLoginButton() {
        final Button loginButton = (Button) findViewById(R.id.loginButton);

        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The final true makes the progress indeterminate.
                dialog = ProgressDialog.show(v.getContext(), "Logging In", "Loading. Please wait...", true);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                // Back or a touch outside the dialog cancels it, which stops the authentication
                // task unless it is already cancelled.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (authenticateAsync != null && !authenticateAsync.isCancelled()) {
                            authenticateAsync.cancel(true);
                        }
                    }
                });
                // Kept so getLoginView can return the clicked view while the request is running.
                loginView = v;
                performLoginCall();
            }
        });
    }

    private void alertForcedLogin() {
        // Defaults to false, so a normal launch shows no alert; ScanActivityBase.sendToLogin sets
        // it to true.
        if (getIntent().getBooleanExtra("forcedLogout", false)) {
            AlertDialog.Builder forcedLogoutAlertBuilder = new AlertDialog.Builder(this);
            forcedLogoutAlertBuilder.setTitle(R.string.token_expired_title);
            forcedLogoutAlertBuilder.setMessage(R.string.error_authorization_token_invalid);

            forcedLogoutAlertBuilder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            forcedLogoutAlertBuilder.show();
        }
    }

    private void performLoginCall() {
        final EditText usernameText = (EditText) findViewById(R.id.username);
        final EditText passwordText = (EditText) findViewById(R.id.password);

        final AuthenticateRequest form = createLoginForm(usernameText, passwordText);
        authenticateAsync = new AuthenticateAsync(this);
        // Each click starts a fresh task and does not cancel an earlier one.
        authenticateAsync.execute(form);
    }

    private AuthenticateRequest createLoginForm(final EditText usernameText,
                                                final EditText passwordText) {
        final AuthenticateRequest form = new AuthenticateRequest();
        // The raw field text is sent without trimming; an empty field gives an empty string.
        form.setUsername(usernameText.getText().toString());
        form.setPassword(passwordText.getText().toString());
        return form;
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode,
            final String permissions[],
            final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are empty when the permission request was cancelled
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only the first result is checked and requestCode is ignored; for example,
            // grantResults {PERMISSION_GRANTED} starts the download.
            Log.v(APP_LOG_TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
            upgradeService.downloadNewVersion();
        }
    }

    public ProgressDialog getDialog() {
        return dialog;
    }

    public View getLoginView() {
        return loginView;
    }

    /**
     * The choice of scan screen is delegated to ScanActivityClassService, which is given this
     * activity.
     */
    public Class<? extends ScanActivityBase> getScanActivityClass() {
        return ScanActivityClassService.getScanActivityClass(this);
    }
}
