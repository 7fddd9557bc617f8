/*
 * Stand-in for a device's screen settings, which Robolectric's device lacks: a real device always
 * holds a screen brightness (0 to 255) in Settings.System, which the reader's brightness bar
 * starts from and writes back.
 */
package device;

import android.content.Context;
import android.provider.Settings;

public final class DeviceScreen {

    /** Gives the device a screen brightness, as a real device has. */
    public static void setUp(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
    }
}
