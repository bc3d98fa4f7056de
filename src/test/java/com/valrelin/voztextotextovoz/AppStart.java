/*
 * The one test picks the activity to run, brings it to resumed and visible, and drains the main
 * looper. It then renders the decor view into an ARGB bitmap and saves it as a PNG named after the
 * class's simple name. Finally it walks the view tree and prints the visible non-empty texts. The
 * fixed qualifiers give a 360dp by 640dp screen at xhdpi, so the screenshot size does not depend
 * on the machine.
 */
package com.valrelin.voztextotextovoz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the manifest's launcher activity with the Intent the launcher
 * sends (or -Dscreen=class with a plain Intent) under Robolectric, draws its window to
 * target/screenshots/ as PNG and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // An empty value means the launcher activity is looked up instead of naming one.
        String screen = System.getProperty("screen", "");
        Intent main = null;
        if (screen.isEmpty()) {
            main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0);
            // Takes the first match; get(0) throws if the manifest declares no launcher activity
            // in this package.
            screen = found.get(0).activityInfo.name;
            // As the launcher sends it: the resolved component in a new task.
            main.setClassName(found.get(0).activityInfo.packageName, screen)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        // main stays null when a class was given, so only the launcher case prints its Intent.
        System.out.println("starting " + screen + (main != null ? " with " + main : ""));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(screen);
        Activity activity = Robolectric.buildActivity(cls, main).setup().visible().get();
        // Runs work posted during start-up so it is done before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so the decor view must already be
        // laid out; visible() above ensures that.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The path is relative to the working directory, and a rerun overwrites the PNG for the
        // same class.
        File out = new File("target/screenshots", cls.getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
        printTexts(root);
    }

    /**
     * Depth-first in view order. A view that is not VISIBLE ends the walk for its whole subtree,
     * so texts inside a hidden group are never printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
