/*
 * Initialization hook that takes a context and instance manager but has an empty body.
 */
package tr.com.pribelix.webconnectbarcodereader;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public class ReactNativeFlipper {
    public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
    }
}
