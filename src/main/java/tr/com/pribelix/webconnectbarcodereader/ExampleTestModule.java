/*
 * Bridge module registered with React Native as "ExampleTestModule" that gives JavaScript three
 * independent actions: open a URL in an external viewer, hand a scanned barcode back as the result
 * of the current activity and close it, and decode a base64 data URL into bytes returned through a
 * callback. The methods keep no shared state; each reads the application context or current
 * activity when it is called.
 */
package tr.com.pribelix.webconnectbarcodereader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ExampleTestModule extends ReactContextBaseJavaModule {

    public ExampleTestModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "ExampleTestModule";
    }

    /**
     * Emits a named event with its payload to JavaScript listeners through the device event
     * emitter.
     */
    private void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    @ReactMethod
    public void goBack(String url) {
        Context context = this.getReactApplicationContext();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the launch comes from the application context, not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        final PackageManager pm = context.getPackageManager();
        // Finds the default handler for the URL only to learn its package; the intent itself stays
        // implicit unless the check below pins it.
        final ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

        String packageName = null;

        if (info != null && info.activityInfo != null) {
            packageName = info.activityInfo.packageName;
        }

        // Keep the stock browser or Chrome as the explicit target when it resolves the URL
        if ((packageName != null) && (packageName.equals("com.android.browser") || packageName.equals("com.android.chrome"))) {
            intent.setPackage(packageName);
            // This key is the Browser.EXTRA_APPLICATION_ID extra, which lets the browser reuse one
            // window for this id.
            intent.putExtra("com.android.browser.application_id", packageName);
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            Log.w("TAG", "Can't find anything to handle VIEW of URI");
        }
    }

    @ReactMethod
    public void goBackWithScanResult(String barcodeResult) {
        Activity activity = getCurrentActivity();
        String barcodeNewData = "{barcode:" + barcodeResult + "}";
        Uri uri = Uri.parse(barcodeNewData);
        // The launching intent is reused as the result, so its original extras go back to the
        // caller along with the added barcode fields.
        Intent intent = activity.getIntent();
        intent.putExtra("completed", true);
        intent.putExtra("barcode", barcodeResult);
        intent.setData(uri);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @ReactMethod
    public void convertToByteArray(String dataUrl, Callback callback) {
        // For "data:image/png;base64,AAA" this takes "AAA", the text after the first comma.
        final String base64 = dataUrl.split(",")[1];
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(Base64.decode(base64, Base64.DEFAULT));
            callback.invoke(Arguments.makeNativeArray(baos.toByteArray()), null);
        } catch (IOException | IllegalArgumentException e) {
            // Errors go in the callback's second argument as a map with both message forms,
            // leaving the first argument null.
            callback.invoke(null, Arguments.makeNativeMap(toStringMap(e)));
        }
    }

    public Map<String, Object> toStringMap(Exception e) {
        final HashMap<String, Object> map = new HashMap<>();
        map.put("localizedMessage", e.getLocalizedMessage());
        map.put("message", e.getMessage());
        return map;
    }
}
