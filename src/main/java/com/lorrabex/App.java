/*
 * Keeps a weak reference to the application so other classes can fetch a Context statically, then
 * runs the library initializer, records whether mock locations are allowed, and hides the hardware
 * menu key through reflection. FakeGPSService and Settings call getContext while their static
 * fields are initialized, so this class's onCreate must run before either class is loaded. The
 * result of the mock-location check lives in two public static flags that any class can read.
 */
package com.lorrabex;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.ViewConfiguration;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import unnamed.AppInit;
import unnamed.InitCallback;
import unnamed.InitConfig;
import unnamed.PrefKeys;

public class App extends Application {
    /**
     * Stays null until onCreate runs, so calling getContext earlier fails with a
     * NullPointerException instead of the RuntimeException below.
     */
    private static WeakReference<Context> contextRef;
    private static final String TAG = App.class.getSimpleName();
    public static boolean secureSettingsGranted = false;
    public static boolean mockLocationAllowed = true;

    public static Context getContext() {
        // The referent can be cleared once the Application is collected, so callers get an
        // exception rather than a null Context.
        Context context = contextRef.get();
        if (context == null) {
            throw new RuntimeException("err");
        }
        return context;
    }

    /**
     * Both flags are reset to false first, so any exception in the empty catch makes the method
     * return false. From M on, only the app-op for this process's uid is checked and nothing is
     * written. Before M, the secure setting is read and written back. For example, a stored 0
     * gives mockLocationAllowed false, but a successful putInt still sets secureSettingsGranted to
     * true, so the method returns true.
     */
    public static boolean checkMockPermission(Context context) {
        mockLocationAllowed = false;
        secureSettingsGranted = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AppOpsManager opsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                mockLocationAllowed = (opsManager
                        .checkOp("android:" + PrefKeys.MOCK_LOCATION,
                                android.os.Process.myUid(),
                                "com.example.fakegpsdonate") == AppOpsManager.MODE_ALLOWED);
                secureSettingsGranted = false;
            } else {
                mockLocationAllowed = Settings.Secure.getInt(
                        context.getContentResolver(),
                        PrefKeys.MOCK_LOCATION) > 0;
                secureSettingsGranted = Settings.Secure.putInt(
                        context.getContentResolver(),
                        PrefKeys.MOCK_LOCATION,
                        mockLocationAllowed ? 1 : 0);
            }
        } catch (Exception e) {
        }
        return  (mockLocationAllowed || secureSettingsGranted);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        contextRef = new WeakReference<Context>(this);
        // contextRef is assigned before this call, so getContext already works during
        // initialization.
        AppInit.init(this,
                new InitConfig(),
                new InitCallback());
        // The returned value is dropped; only the static flags keep the outcome.
        checkMockPermission(this);
        try {
            // Pretend there is no hardware menu key so the overflow menu is always shown
            ViewConfiguration config = ViewConfiguration.get(this);
            // getDeclaredField throws NoSuchFieldException instead of returning null, so a missing
            // field ends in the empty catch below.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
        }
    }


}
