/*
 * Sends broadcasts to the app's receiver and checks what they change. The lighting action flips
 * the torch of camera 0. Screen off clears CleanFloatWindowService.enabled and starts
 * HomeActivity, and screen on sets the flag again. Every broadcast is queued, so each send is
 * followed by an idle of the main looper.
 */
package com.lannevel.box.service.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import com.lannevel.box.service.CleanFloatWindowService;
import com.torraria.video.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    @Test
    public void theFlashlightButtonTogglesTheTorch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // A camera whose characteristics report a flash unit is registered as id 0 before the
        // receiver looks for one.
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", flash);

        // setPackage makes the broadcast explicit to this app. It is delivered only when the main
        // looper idles.
        app.sendBroadcast(new Intent("action_open_lighting").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // A second identical broadcast turns the torch off again, so the action toggles rather
        // than only switching on.
        app.sendBroadcast(new Intent("action_open_lighting").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    /** The system's screen-off broadcast carries no extras. */
    @Test
    public void screenOffTurnsTheFloatWindowOffAndBringsUpHomeAndScreenOnTurnsItBackOn() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent carries no package and no extras, as the system's would.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CleanFloatWindowService.enabled);
        // HomeActivity is started from the application, so the application's shadow records it.
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // enabled is static, so screen on must follow screen off for this final true to show a
        // change.
        assertTrue(CleanFloatWindowService.enabled);
    }
}
