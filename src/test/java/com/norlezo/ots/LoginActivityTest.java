package com.norlezo.ots;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ScanningApiTestBase {

    @Test
    public void startShowsTheVersion() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        idle();
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.softwareVersion)).getText().toString());
    }
}
