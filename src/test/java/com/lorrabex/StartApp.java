/*
 * Launches Main as the launcher would, on a ready device with the service already created. Prints
 * the map controller's class, center and zoom, every visible text and described button, and the
 * titles of both menus. Then draws the decor view into a bitmap and saves it as a PNG; if that
 * fails, it prints only a note.
 */
package com.lorrabex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrabex.fakegps.ui.Main;
import com.lorrabex.fakegpsdonatf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, as a user opening it: the host creates App, then the launcher activity Main.
 * Prints what the main screen shows and writes a picture of it to target/main-screen.png.
 * Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestDevice.ready();
        // open creates the service first, since Main binds to it during setup; get returns the
        // created activity.
        Main main = TestDevice.open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
        View root = main.getWindow().getDecorView();
        System.out.println("== Main screen");
        System.out.println("Map: " + Main.getMapController(main).getClass().getSimpleName()
                + " at " + Main.getMapController(main).getCenter() + ", zoom " + Main.getMapController(main).getZoom());
        print(root);
        System.out.println("Toolbar menu:" + items(((Toolbar) main.findViewById(R.id.toolbar)).getMenu()));
        System.out.println("Drawer menu:" + items(((NavigationView) main.findViewById(R.id.nav_view)).getMenu()));
        try {
            // The size comes from layout; a zero width or height makes createBitmap throw, and the
            // catch below reports that.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/main-screen.png");
            FileOutputStream out = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Picture: " + png.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("No picture on this machine (" + e + "); the views above are what shows.");
        }
    }

    private static void print(View view) {
        // A view that is not visible hides its whole subtree, so the walk returns without visiting
        // its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        } else if (view.isClickable() && view.getContentDescription() != null) {
            System.out.println("Button: " + view.getContentDescription() + (view.isEnabled() ? "" : " (disabled)"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    private static String items(Menu menu) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) text.append(" [").append(menu.getItem(i).getTitle()).append(']');
        return text.toString();
    }
}
