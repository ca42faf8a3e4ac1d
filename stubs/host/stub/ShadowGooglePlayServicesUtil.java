/*
 * Stand-in for the device's Google Play Services: the emulated device has none, so this Robolectric
 * shadow answers SUCCESS to isGooglePlayServicesAvailable unless a test's own call sets another code.
 */
package stub;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GooglePlayServicesUtil.class)
public class ShadowGooglePlayServicesUtil {

    public static int status = ConnectionResult.SUCCESS;

    /**
     * Ignores the context and returns the set status, whereas the real method checks the device's
     * Play Services.
     */
    @Implementation
    public static int isGooglePlayServicesAvailable(Context context) {
        return status;
    }
}
