package com.norlezo.ots;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way a launcher icon does, in Robolectric (the app's host), and prints what the
 * login screen shows. Not a test: the README's start command runs it, with ots.api.url pointing
 * the app at a scanning API.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        long deadline = System.currentTimeMillis() + 10000;
        // The upgrade check runs in the background; its answer may open a dialog.
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        System.out.println("== " + activity.getTitle() + " ==");
        print((ViewGroup) activity.findViewById(android.R.id.content));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("[dialog] " + shadowOf((AlertDialog) dialog).getTitle() + ": "
                    + shadowOf((AlertDialog) dialog).getMessage());
        }
    }

    private static void print(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof ViewGroup) {
                print((ViewGroup) view);
            } else if (view instanceof CheckBox) {
                System.out.println("[" + (((CheckBox) view).isChecked() ? "x" : " ") + "] " + ((CheckBox) view).getText());
            } else if (view instanceof EditText) {
                EditText field = (EditText) view;
                CharSequence shown = field.getTransformationMethod() == null
                        ? field.getText() : field.getTransformationMethod().getTransformation(field.getText(), field);
                System.out.println(field.getHint() + ": " + (shown.length() > 0 ? shown : "(empty)"));
            } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(((TextView) view).getText());
            }
        }
    }
}
