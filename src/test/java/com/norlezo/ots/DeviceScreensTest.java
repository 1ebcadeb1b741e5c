/*
 * Drives each device-specific scan screen in Robolectric through the input path that screen
 * listens to: camera preview frames, a scanner activity's result, broadcasts, hardware and volume
 * keys, or typed keystrokes. Each test checks that the barcode reaches verification and shows the
 * patron returned for it. ShadowBuild.setDevice sets the device a screen runs on, and
 * attachUsbDevice adds USB devices for the screen chooser. Tickets 100000001 and 100000002 yield
 * different patron names from the scanning API.
 */
package com.norlezo.ots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cipherlab.barcode.ReaderManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norlezo.ots.service.ScanActivityClassService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest extends ScanningApiTestBase {

    /**
     * Permission is missing at first, so onResume only requests it. After granting, a pause and
     * resume opens the camera, and the test fires surfaceCreated on every registered holder
     * callback itself so the preview starts. The second ticket is decoded only after the touch,
     * which shows frames are dropped while a result is shown; pausing must release the camera.
     */
    @Test
    public void cameraFramesAreDecodedAndTheNextWaitsForATouch() throws Exception {
        ActivityController<ScanCameraActivity> screen = scanScreen(ScanCameraActivity.class);
        ScanCameraActivity activity = screen.get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.pause().resume();
        SurfaceView preview = (SurfaceView) activity.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The private field is read by reflection; it is the camera whose shadow delivers the
        // frames below.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        assertTrue(shadowOf(camera).isPreviewing());

        shadowOf(camera).invokePreviewCallback(qrFrame(camera, "100000001"));
        idle();
        assertTrue(cameraMessage(activity), cameraMessage(activity).contains("Ada Byron"));
        assertAlerted(activity, true);

        // Scanning is off after the first hit, so this frame is ignored and the first patron's
        // message stays.
        shadowOf(camera).invokePreviewCallback(qrFrame(camera, "100000002"));
        idle();
        assertTrue(cameraMessage(activity).contains("Ada Byron"));

        // Touching the preview resets the message to the prompt and re-enables scanning, so the
        // same ticket is decoded on the next frame.
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("<center>Scan a Ticket</center>", cameraMessage(activity));
        shadowOf(camera).invokePreviewCallback(qrFrame(camera, "100000002"));
        idle();
        assertTrue(cameraMessage(activity), cameraMessage(activity).contains("Alan Turing"));

        screen.pause();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void honeywellScanKeyButtonAndVolumeKeysStartTheScannerWhoseResultIsVerified() {
        // Build.DEVICE is set before the screen is created, so device-dependent code sees it.
        ShadowBuild.setDevice("d7800");
        ActivityController<ScanHoneywellActivity> screen = scanScreen(ScanHoneywellActivity.class);
        ScanHoneywellActivity activity = screen.get();

        // A key-down with scan code 87 and an unknown key code must start the scanner activity for
        // a result.
        activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN, 0, 0, 0, 87));
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // The result code given is neither RESULT_OK nor RESULT_CANCELED, yet the barcode_data
        // extra still gets verified.
        shadowOf(activity).receiveResult(scan, -9999, new Intent().putExtra("barcode_data", "100000001"));
        idle();
        assertTrue(userMessage(activity), userMessage(activity).contains("Ada Byron"));
        assertAlerted(activity, true);

        clickScanButton(activity);
        scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.scanFailed), userMessage(activity));
        assertAlerted(activity, false);

        // Here a scan counts as started when another activity was started for a result.
        assertVolumeKeysScanOnlyWhenEnabled(screen, ScanHoneywellActivity.class,
                () -> shadowOf(screen.get()).getNextStartedActivityForResult() != null);
    }

    @Test
    public void mioTriggersTheReaderAndVerifiesItsFeedback() {
        ShadowBuild.setDevice("V210");
        ActivityController<ScanMioActivity> screen = scanScreen(ScanMioActivity.class);
        ScanMioActivity activity = screen.get();

        // The button sends the trigger broadcast, and the reader's answer comes back as a feedback
        // broadcast carrying the text in EXTRA_TEXT.
        clickScanButton(activity);
        assertTrue(triggerSent());
        Intent feedback = new Intent("oem.android.bcr.ACTION_FEEDBACK").putExtra(Intent.EXTRA_TEXT, "100000001");
        RuntimeEnvironment.getApplication().sendBroadcast(feedback);
        idle();
        assertTrue(userMessage(activity), userMessage(activity).contains("Ada Byron"));

        assertVolumeKeysScanOnlyWhenEnabled(screen, ScanMioActivity.class, DeviceScreensTest::triggerSent);
    }

    @Test
    public void cipherLabReaderIsInitialisedAndReleasedAndItsDataVerified() {
        ShadowBuild.setDevice("RS31");
        ActivityController<ScanCipherLabActivity> screen = scanScreen(ScanCipherLabActivity.class);
        ScanCipherLabActivity activity = screen.get();

        clickScanButton(activity);
        assertTrue(triggerSent());
        // The decoded text arrives in a broadcast under the Decoder_Data extra.
        Intent data = new Intent("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP").putExtra("Decoder_Data", "100000001");
        RuntimeEnvironment.getApplication().sendBroadcast(data);
        idle();
        assertTrue(userMessage(activity), userMessage(activity).contains("Ada Byron"));

        // The reader manager held before a full pause-stop-restart-resume cycle must differ from
        // the one held after, so a new one is created on the way back up.
        ReaderManager released = ReflectionHelpers.getField(activity, "readerManager");
        screen.pause().stop().restart().start().resume();
        assertNotSame(released, ReflectionHelpers.getField(activity, "readerManager"));
        screen.pause().stop();
    }

    /**
     * An onActivityStopped callback is recorded per stop. For both screens, pausing alone must
     * record nothing and stopping must record exactly one.
     */
    @Test
    public void honeywellAndMioScreensStopOnlyWhenTheyAreStopped() {
        List<Activity> stopped = new ArrayList<>();
        // A dynamic proxy implements the whole callback interface. Every method returns null,
        // which suits the void callbacks, and only onActivityStopped records anything.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{Application.ActivityLifecycleCallbacks.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onActivityStopped")) {
                        stopped.add((Activity) args[0]);
                    }
                    return null;
                }));
        String[] devices = {"d7800", "V210"};
        Class<?>[] screens = {ScanHoneywellActivity.class, ScanMioActivity.class};
        for (int i = 0; i < devices.length; i++) {
            ShadowBuild.setDevice(devices[i]);
            ActivityController<? extends ScanActivityBase> screen = scanScreen(screens[i].asSubclass(ScanActivityBase.class));
            // Cleared after the screen is set up, so only this screen's own pause and stop are
            // counted.
            stopped.clear();
            screen.pause();
            assertEquals(0, stopped.size());
            screen.stop();
            assertEquals(1, stopped.size());
        }
    }

    @Test
    public void saveoTypedBarcodesAreVerifiedAndShortOnesRejected() {
        // With only a 0x046d device attached, the chooser still picks the camera screen.
        attachUsbDevice(0x046d);
        assertEquals(ScanCameraActivity.class, ScanActivityClassService.getScanActivityClass(RuntimeEnvironment.getApplication()));
        // The 0x0483 device is added alongside the first; their names differ, so both stay
        // attached.
        attachUsbDevice(0x0483);
        ScanSaveoActivity activity = openScanScreen(ScanSaveoActivity.class);
        EditText input = (EditText) activity.findViewById(R.id.saveoTextInput);

        // A nine-digit code plus Enter is shown as the last barcode, cleared from the field and
        // verified.
        type(input, "100000001");
        assertEquals("Last Barcode: 100000001", ((TextView) activity.findViewById(R.id.lastScannedBarcode)).getText().toString());
        assertEquals("", input.getText().toString());
        assertTrue(userMessage(activity), userMessage(activity).contains("Ada Byron"));

        // An eight-digit code is rejected with a toast instead.
        type(input, "12345678");
        assertEquals("Bad Scan: 12345678", ShadowToast.getTextOfLatestToast());

        // The clear button empties whatever is in the field.
        input.setText("1234");
        activity.findViewById(R.id.saveoClearInput).performClick();
        assertEquals("", input.getText().toString());
    }

    @Test
    public void everyScreenShowsAndHidesDeviceInfoAndClosesOnBack() {
        // The 0x0483 device is attached for the ScanSaveoActivity entry, which runs under the
        // device name generic.
        attachUsbDevice(0x0483);
        // devices[i] is the device name screens[i] runs under, and the text the info panel must
        // contain.
        String[] devices = {"TC70", "V210", "d7800", "RS31", "generic"};
        Class<?>[] screens = {ScanMotorolaActivity.class, ScanMioActivity.class, ScanHoneywellActivity.class,
                ScanCipherLabActivity.class, ScanSaveoActivity.class};
        for (int i = 0; i < devices.length; i++) {
            ShadowBuild.setDevice(devices[i]);
            ScanActivityBase activity = openScanScreen(screens[i].asSubclass(ScanActivityBase.class));
            TextView info = (TextView) activity.findViewById(R.id.systemMessage);
            assertEquals(View.INVISIBLE, info.getVisibility());

            Menu menu = shadowOf(activity).getOptionsMenu();
            // The menu item toggles the panel: the first press shows it and renames the item to
            // hideDeviceInfo, the second hides it again.
            menu.performIdentifierAction(R.id.showDeviceInfo, 0);
            assertEquals(View.VISIBLE, info.getVisibility());
            assertTrue(info.getText().toString().contains("Device: " + devices[i]));
            assertEquals(activity.getString(R.string.hideDeviceInfo), menu.findItem(R.id.showDeviceInfo).getTitle());
            menu.performIdentifierAction(R.id.showDeviceInfo, 0);
            assertEquals(View.INVISIBLE, info.getVisibility());

            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * A volume key scans only once the menu has enabled it, and the setting outlives the screen.
     */
    private static <T extends ScanActivityBase> void assertVolumeKeysScanOnlyWhenEnabled(
            ActivityController<T> screen, Class<T> screenClass, BooleanSupplier scanStarted) {
        T activity = screen.get();
        // Before the menu is used, the item reads enable plus the label joined by a space, and a
        // volume-down key starts nothing.
        String enable = activity.getString(R.string.enable) + " " + activity.getString(R.string.scanWithVolumeButtons);
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals(enable, menu.findItem(R.id.scanWithVolumeButtons).getTitle());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(scanStarted.getAsBoolean());

        // After one toggle the same key starts a scan.
        menu.performIdentifierAction(R.id.scanWithVolumeButtons, 0);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(scanStarted.getAsBoolean());

        // A fresh instance built from the same intent shows the disable title, so the setting is
        // kept outside the first instance.
        T restarted = Robolectric.buildActivity(screenClass, activity.getIntent()).setup().get();
        assertEquals(activity.getString(R.string.disable) + " " + activity.getString(R.string.scanWithVolumeButtons),
                shadowOf(restarted).getOptionsMenu().findItem(R.id.scanWithVolumeButtons).getTitle());
    }

    private static void attachUsbDevice(int vendorId) {
        // The device name ends in the vendor id in decimal, such as /dev/bus/usb/001/1155 for
        // 0x0483 and /dev/bus/usb/001/1133 for 0x046d. Devices with different vendor ids therefore
        // get distinct names, while the product id is 0x5750 for both.
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/" + vendorId, vendorId, 0x5750, 0, 0, 0,
                "Maker", "Scanner", "1.0", new UsbConfiguration[0], "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
    }

    /**
     * Checks every recorded broadcast for the trigger action instead of stopping at the first
     * match, then clears the list it read.
     */
    private static boolean triggerSent() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        boolean found = false;
        for (Intent intent : sent) {
            found |= "oem.android.bcr.ACTION_BCR_TRIGGER".equals(intent.getAction());
        }
        sent.clear();
        return found;
    }

    /**
     * Clicks every Button that is a direct child of the layout's root view; buttons nested deeper
     * are not reached.
     */
    private static void clickScanButton(Activity activity) {
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof Button) {
                root.getChildAt(i).performClick();
            }
        }
    }

    /**
     * Each character becomes the virtual keyboard's key events. Enter is then pressed and
     * released, and idle() is called so verification finishes before the caller checks.
     */
    private static void type(EditText input, String text) {
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            input.dispatchKeyEvent(key);
        }
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    /**
     * Returns the HTML last loaded into the WebView that is the first child of scanResultArea, for
     * example <center>Scan a Ticket</center> after a touch.
     */
    private static String cameraMessage(ScanCameraActivity activity) {
        LinearLayout area = (LinearLayout) activity.findViewById(R.id.scanResultArea);
        return shadowOf((WebView) area.getChildAt(0)).getLastLoadData().data;
    }

    /**
     * An NV21 preview frame whose luminance plane holds a QR code of the text.
     */
    private static byte[] qrFrame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR code's side is half the preview height, and the code sits in the frame's top-left
        // corner.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height / 2, size.height / 2);
        // An NV21 frame is width*height luminance bytes plus half as many chroma bytes, so 640x480
        // gives 460800; the 128 fill leaves the chroma neutral.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = x < code.getWidth() && y < code.getHeight() && code.get(x, y);
                // Only the luminance plane is written, 0 for a dark module and 255 for everything
                // else.
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }
}
