/*
 * Drives the scan screens end to end under Robolectric against the HTTP server that
 * ScanningApiTestBase starts fresh for each test. Each test logs in, opens a scan activity and
 * sends it barcodes as DataWedge-style broadcasts, then checks the HTML message, sound and image
 * the screen shows. Every broadcast or spinner change is followed by idle(), which delivers the
 * queued main-looper work, including results of background tasks that the base runs inline. The
 * server rebuilds its tickets and tokens from its data file in each @Before, so a ticket marked
 * scanned in one test is unscanned in the next. Invalidating a token through
 * NorleZoScanningApiServiceImpl makes the server refuse that session.
 */
package com.norlezo.ots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.norlezo.ots.api.model.AuthorizationData;
import com.norlezo.ots.api.model.ScannableTicket;
import com.norlezo.ots.api.model.ScannableTicketsRequest;
import com.norlezo.ots.api.model.ScannableTicketsResponse;
import com.norlezo.ots.api.service.impl.NorleZoScanningApiServiceImpl;
import com.norlezo.ots.scanner.model.IntentResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanFlowTest extends ScanningApiTestBase {

    @Test
    public void aTicketPassesOnceThenFailsAsAlreadyScanned() {
        // The device model must be set before logging in, because scanScreen asserts which scan
        // activity the login starts; the last test sets none and gets ScanCameraActivity.
        ShadowBuild.setDevice("TC70");
        ScanMotorolaActivity activity = openScanScreen(ScanMotorolaActivity.class);

        // A first valid scan makes the server mark the ticket as scanned and answer with a success
        // message whose first line is the production name.
        motorolaScan("100000001");
        assertTrue(userMessage(activity), userMessage(activity).contains("Hamlet"));
        // Checks that the last MediaPlayer created played the pass sound and that the screen shows
        // the tick image.
        assertAlerted(activity, true);

        // The same barcode again now hits the server's scanned flag, so the answer is the
        // already-scanned refusal and the fail sound and image.
        motorolaScan("100000001");
        assertTrue(userMessage(activity), userMessage(activity).contains("already been scanned"));
        assertAlerted(activity, false);
    }

    @Test
    public void theChosenClientProductionAndPerformanceGoIntoTheScan() {
        ShadowBuild.setDevice("TC70");
        ScanMotorolaActivity activity = openScanScreen(ScanMotorolaActivity.class);
        Spinner clients = (Spinner) activity.findViewById(R.id.clientIds);
        Spinner productions = (Spinner) activity.findViewById(R.id.productionIds);
        Spinner performances = (Spinner) activity.findViewById(R.id.performanceIds);
        // On opening, the first client is chosen and both lower spinners sit on their "Any" entry.
        assertEquals("City Theatre", label(clients));
        assertEquals("Any Production", label(productions));
        assertEquals("Any Performance", label(performances));

        // Index 0 is "Any Production", so index 1 is the first real production.
        productions.setSelection(1);
        // Spinner selection callbacks are posted to the looper, so the screen only sees the new
        // choice after idle().
        idle();
        assertEquals("Hamlet", label(productions));
        performances.setSelection(2);
        idle();
        assertEquals("01/16/2027 02:00 PM", label(performances));
        // The server rejects a ticket whose client, production or performance id differs from a
        // non-null id sent with the scan.
        motorolaScan("100000001");
        assertTrue(userMessage(activity), userMessage(activity).contains("another performance"));
        motorolaScan("100000003");
        assertTrue(userMessage(activity), userMessage(activity).contains("Grace Hopper"));

        // Changing the client resets the production spinner to "Any", as the next assert checks.
        clients.setSelection(1);
        idle();
        assertEquals("Any Production", label(productions));
        // This ticket is refused after the client change, so the scan now carries ids from the new
        // choice.
        motorolaScan("100000002");
        assertTrue(userMessage(activity), userMessage(activity).contains("another performance"));
    }

    @Test
    public void aScanWhileOneIsPendingIsNotSentAndCancellingFreesTheScreen() {
        ShadowBuild.setDevice("TC70");
        ScanMotorolaActivity activity = openScanScreen(ScanMotorolaActivity.class);

        // The scan is fed to the activity directly, without idle(), so the first request's answer
        // has not been delivered when the second scan arrives.
        activity.processValidScanResult(new IntentResult("100000001", null));
        activity.processValidScanResult(new IntentResult("100000002", null));
        assertEquals("We are currently waiting for a response.", ShadowToast.getTextOfLatestToast());

        // Cancelling the waiting dialog clears the pending request; the following idle() runs
        // whatever callbacks were queued.
        activity.getDialog().cancel();
        idle();
        // Had the earlier second scan reached the server, this ticket would already be marked
        // scanned and the message would not name its patron.
        motorolaScan("100000002");
        assertTrue(userMessage(activity), userMessage(activity).contains("Alan Turing"));
    }

    @Test
    public void anUnknownTokenSendsTheUserBackToLogin() {
        ShadowBuild.setDevice("TC70");
        // The controller is kept so the test can drive the activity's lifecycle.
        ActivityController<ScanMotorolaActivity> resumed = scanScreen(ScanMotorolaActivity.class);
        new NorleZoScanningApiServiceImpl().invalidateToken(authorization(resumed.get()));

        // With the token gone, each authorised call the resumed screen makes gets a 403 whose
        // errorDetails set forceLogout.
        resumed.pause().resume();
        idle();
        Intent login = shadowOf(resumed.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(resumed.get().isFinishing());
        // The login screen is started with the intent the scan screen sent, so that its extras
        // make it show the token-expired dialog.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        List<String> titles = new ArrayList<>();
        // All shown dialogs are collected because the login screen can also show others, such as
        // the upgrade offer.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            titles.add(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
        }
        assertTrue(titles.toString(), titles.contains(RuntimeEnvironment.getApplication().getString(R.string.token_expired_title)));

        // The second half checks that an expired session found during a scan, not only on resume,
        // also leads back to login.
        ScanMotorolaActivity scanning = openScanScreen(ScanMotorolaActivity.class);
        new NorleZoScanningApiServiceImpl().invalidateToken(authorization(scanning));
        motorolaScan("100000001");
        assertEquals(LoginActivity.class.getName(), shadowOf(scanning).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheScanScreenLogsOut() {
        ShadowBuild.setDevice("TC70");
        ActivityController<ScanMotorolaActivity> screen = scanScreen(ScanMotorolaActivity.class);
        AuthorizationData authorization = authorization(screen.get());
        assertFalse(new NorleZoScanningApiServiceImpl().validateToken(authorization).isError());

        // Destroying the screen logs out; idle() delivers the logout request's result before the
        // token is checked again.
        screen.pause().stop().destroy();
        idle();
        assertTrue(new NorleZoScanningApiServiceImpl().validateToken(authorization).isError());
    }

    @Test
    public void theTicketCacheHoldsTheUsersTickets() {
        // No device model is set, so the login opens the camera scan screen.
        ScanCameraActivity activity = openScanScreen(ScanCameraActivity.class);
        ScannableTicketsResponse response = new NorleZoScanningApiServiceImpl()
                .getTicketData(authorization(activity), new ScannableTicketsRequest());

        // The server returns only tickets of clients listed for the logged-in user.
        assertEquals(5, response.getScannableTickets().size());
        ScannableTicket ticket = response.getScannableTickets().get(3);
        assertEquals("100000004", ticket.getBarcode());
        // Refunded or voided tickets are still cached, with the flag set.
        assertTrue(ticket.isRefundedOrVoided());
        assertEquals("Edsger Dijkstra", ticket.getPatron().getName());
    }

    /**
     * Uses the username and token that the login passed to the scan screen, so service calls act
     * on that screen's own session.
     */
    static AuthorizationData authorization(ScanActivityBase activity) {
        AuthorizationData authorization = new AuthorizationData();
        authorization.setUsername(activity.getIntent().getStringExtra("username"));
        authorization.setAccessToken(activity.getIntent().getStringExtra("accessToken"));
        return authorization;
    }

    private static String label(Spinner spinner) {
        // The cast holds only while the spinner's adapter shows its selection in a TextView.
        return ((TextView) spinner.getSelectedView()).getText().toString();
    }

    /**
     * The action, category and extra key must match the scan screen's broadcast receiver, or the
     * barcode is never seen; idle() delivers both the broadcast and the server's answer.
     */
    static void motorolaScan(String barcode) {
        Intent intent = new Intent("com.norlezo.ots.moto.SCAN");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.motorolasolutions.emdk.datawedge.data_string", barcode);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }
}
