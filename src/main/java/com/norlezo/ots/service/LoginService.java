/*
 * Wires the login screen's remember-email and remember-password checkboxes. Each box gets a
 * RememberDataListener backed by its own remember service, and the matching stored value is loaded
 * from shared preferences into its text field. The constructor looks up all four views once, so it
 * must run after the activity's content view is set; otherwise the views are not found.
 */
package com.norlezo.ots.service;

import android.widget.CheckBox;
import android.widget.EditText;

import com.norlezo.ots.LoginActivity;
import com.norlezo.ots.R;
import com.norlezo.ots.constants.Constants;
import com.norlezo.ots.remember.RememberDataListener;
import com.norlezo.ots.remember.RememberServiceEmail;
import com.norlezo.ots.remember.RememberServicePassword;

/**
 * Perform actions in the context of login.
 *
 */
public class LoginService implements Constants {

    private final LoginActivity loginActivity;
    private final SharedPreferencesService sharedPreferencesService;

    private final CheckBox rememberEmailCheckBox;
    private final CheckBox rememberPasswordCheckBox;
    private final EditText username;
    private final EditText password;

    public LoginService(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
        sharedPreferencesService = new SharedPreferencesService(loginActivity);

        rememberEmailCheckBox = (CheckBox) loginActivity.findViewById(R.id.rememberEmail);
        rememberPasswordCheckBox = (CheckBox) loginActivity.findViewById(R.id.rememberPassword);
        username = (EditText) loginActivity.findViewById(R.id.username);
        password = (EditText) loginActivity.findViewById(R.id.password);
    }

    /**
     * Initialize the Remember Email checkbox listener.
     */
    public void setupRememberEmailCheckbox() {
        RememberDataListener rememberDataListener =
                new RememberDataListener(new RememberServiceEmail(loginActivity));
        rememberEmailCheckBox.setOnCheckedChangeListener(rememberDataListener);
        // The listener is attached before the stored email is loaded, so a setChecked(true) in
        // loadStoredEmail that changes the box state also fires this listener.
        loadStoredEmail();
    }

    /**
     * Display the user's email address for when app is newly launched and email remembered.
     */
    private void loadStoredEmail() {
        // getString returns an empty string for a missing key, so a never-stored email leaves the
        // box unchecked and the field empty. A whitespace-only value is still shown but does not
        // check the box.
        String userEmail = sharedPreferencesService.getString(PREFS_USERNAME);
        if (userEmail != null && !userEmail.trim().equals("")) {
            rememberEmailCheckBox.setChecked(true);
        }
        username.setText(userEmail);
    }

    /**
     * Initialize the Remember Password checkbox listener.
     */
    public void setupRememberPasswordCheckbox() {
        RememberDataListener rememberDataListener =
                new RememberDataListener(new RememberServicePassword(loginActivity));
        rememberPasswordCheckBox.setOnCheckedChangeListener(rememberDataListener);
        // Same order as for email: the listener is attached first, then loading runs, so checking
        // the box here also reaches the listener.
        loadStoredPassword();
    }

    /**
     * Display the user's password for when app is newly launched and password remembered.
     */
    private void loadStoredPassword() {
        // Follows the same empty and whitespace rules as the stored email.
        String userPassword = sharedPreferencesService.getString(PREFS_PASSWORD);
        if (userPassword != null && !userPassword.trim().equals("")) {
            rememberPasswordCheckBox.setChecked(true);
        }
        password.setText(userPassword);
    }
}
