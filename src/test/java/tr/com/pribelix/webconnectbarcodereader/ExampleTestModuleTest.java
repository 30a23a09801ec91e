/*
 * Exercises ExampleTestModule under Robolectric, using the same package the running app registers.
 * The helper makes a given package the resolved handler for a URL, calls goBack, and returns the
 * new-task intent that was started. The other tests check that a scanned barcode is handed back to
 * the launching activity, and that the arguments convertToByteArray passes to its callback survive
 * the bridge's conversion.
 */
package tr.com.pribelix.webconnectbarcodereader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.soloader.SoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ExampleTestModuleTest {

    /**
     * JUnit builds a new test instance per method, so every test gets a fresh context and module.
     */
    private final ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    private final ExampleTestModule module =
            (ExampleTestModule) new ExampleTestPackage().createNativeModules(reactContext).get(0);

    private Intent goBackWithDefaultHandler(String packageName, String url) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        shadowOf(reactContext.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
        module.goBack(url);
        // getNextStartedActivity removes the intent it returns, so each helper call sees only its
        // own start.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started;
    }

    @Test
    public void packageRegistersTheModuleUnderItsJavaScriptName() {
        assertEquals("ExampleTestModule", module.getName());
    }

    @Test
    public void goBackPinsChromeOnlyAndReturnsWhenNothingHandlesTheUrl() {
        // With Chrome as the default handler the intent is pinned to Chrome and carries its
        // application id, while any other handler leaves the intent implicit.
        Intent chrome = goBackWithDefaultHandler("com.android.chrome", "https://a.example");
        assertEquals("com.android.chrome", chrome.getPackage());
        assertEquals("com.android.chrome", chrome.getStringExtra("com.android.browser.application_id"));

        assertNull(goBackWithDefaultHandler("org.example.reader", "https://b.example").getPackage());

        // Once checkActivities is on, starting an intent that nothing resolves would throw, so
        // goBack returning normally shows that this case is absorbed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        module.goBack("nothing:handles");
    }

    @Test
    public void goBackWithScanResultReturnsTheBarcodeToTheLauncher() {
        Activity activity = Robolectric.buildActivity(Activity.class, new Intent().putExtra("session", "42")).setup().get();
        // onHostResume makes this activity current for the module; the session extra on its launch
        // intent is expected back in the result.
        reactContext.onHostResume(activity);
        module.goBackWithScanResult("869");

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("42", result.getStringExtra("session"));
        assertTrue(result.getBooleanExtra("completed", false));
        assertEquals("869", result.getStringExtra("barcode"));
        assertEquals("{barcode:869}", result.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(instrumentedPackages = "com.facebook.react.bridge")
    public void convertToByteArrayCallsBackWhatTheBridgeCanSend() {
        // Test mode and the instrumented bridge package let Arguments run without the real native
        // libraries.
        SoLoader.setInTestMode();
        Object[][] args = new Object[2][];
        module.convertToByteArray("data:text/plain;base64,aGk=", (Object... a) -> args[0] = a);
        module.convertToByteArray("data:,hello", (Object... a) -> args[1] = a);
        // fromJavaArgs rejects values the bridge cannot carry, so reaching the asserts shows that
        // both argument arrays can be sent.
        Arguments.fromJavaArgs(args[0]);
        Arguments.fromJavaArgs(args[1]);
        assertNull(args[0][1]);
        assertNull(args[1][0]);
    }
}
