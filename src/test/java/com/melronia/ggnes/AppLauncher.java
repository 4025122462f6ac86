/*
 * Builds the app's launcher activity under Robolectric with native graphics, prints each visible
 * view that has an app id along with its text or class name, and renders the decor view to a PNG.
 */
package com.melronia.ggnes;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a launcher would: `mvn -B test -Dtest=AppLauncher`. Prints the visible views
 * and writes target/start-screen.png. Not part of the default test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Restricting the intent to the app's own package makes resolveActivity find only this
        // app's launcher entry.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
        assertNotNull("no launcher activity", info);
        // Setting the class makes the intent explicit, so the activity receives the same launch
        // intent a launcher would send.
        launch.setClassName(context, info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
        System.out.println("Started " + info.activityInfo.name + ": " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        print(root);
        // setup() has already laid out the window; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, as it does in a Maven build.
        FileOutputStream out = new FileOutputStream("target/start-screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen written to target/start-screen.png");
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Only ids above 0x7f000000, the range of the app's own resources, are printed, which
        // skips framework views and views without an id.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000)
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": "
                    + (view instanceof TextView ? ((TextView) view).getText() : view.getClass().getSimpleName()));
        // Children are visited depth-first in order, and an invisible parent hides its whole
        // subtree.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
