/*
 * Switches the device flashlight through the camera2 CameraManager. flashCameraId scans the camera
 * list on every call and returns the first id that reports a flash unit, or null; isSupported and
 * setTorch both depend on it. lightingOn records only the outcome of this class's last successful
 * setTorch call.
 */
package core;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.lannevel.box.BaseApplication;

import answer.core.Logger;

/**
 * The flashlight: the torch of the first camera that has a flash unit.
 */
public class LightingController {
    /**
     * Static, so it outlives any activity; it starts false each time the process starts.
     */
    private static boolean lightingOn;

    /**
     * Looked up from the application context on every call rather than cached.
     */
    private static CameraManager cameraManager() {
        return (CameraManager) BaseApplication.getContext().getSystemService(Context.CAMERA_SERVICE);
    }

    private static String flashCameraId() {
        try {
            for (String id : cameraManager().getCameraIdList()) {
                // get returns null when the key is absent, and Boolean.TRUE.equals treats that the
                // same as no flash.
                Boolean flash = cameraManager().getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(flash)) {
                    return id;
                }
            }
        } catch (Exception e) {
            // Any failure while reading the cameras ends the scan and is logged, so the result is
            // null, the same as having no flash camera.
            Logger.log(e);
        }
        return null;
    }

    public static boolean isSupported() {
        return flashCameraId() != null;
    }

    public static boolean isLightingOn() {
        return lightingOn;
    }

    public static void turnOn() {
        setTorch(true);
    }

    public static void turnOff() {
        setTorch(false);
    }

    private static void setTorch(boolean on) {
        try {
            // A null id from flashCameraId makes setTorchMode throw; the catch below then logs it
            // and lightingOn keeps its old value.
            cameraManager().setTorchMode(flashCameraId(), on);
            // Set only after setTorchMode has returned without throwing, so a failed switch leaves
            // the flag as it was.
            lightingOn = on;
        } catch (Exception e) {
            Logger.log(e);
        }
    }
}
