/*
 * Launches the app from its manifest launcher under Robolectric with native graphics and lets it
 * run for about three seconds while Program follows the activities it starts. It then prints the
 * top activity's class name and visible text and saves a PNG of that screen. The screenshot draws
 * the activity's decor view first. It then draws every other visible window that Program.windows
 * reports for the activity, bottom first, so dialogs land above the content.
 */
package com.lanlalin.myip.ipaddress.speedtest;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import com.lanlalin.myip.ipaddress.speedtest.support.Program;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (mvn -q test -Dtest=StartProgram): starts the API stand-in, launches the
 * program from the manifest's launcher, follows the activities it starts, then prints the visible
 * text of the screen and writes a screenshot to target/screenshot-<activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws IOException {
        Program program = Program.launch();
        // This is a fixed idle, not a wait for a class: whatever activity is on top after about
        // three seconds is the one reported.
        program.idle(3000);
        Activity activity = program.current();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : Program.screenText(activity)) {
            System.out.println("  " + text);
        }
        // The name comes from the activity's simple class name, e.g.
        // target/screenshot-MainActivity.png; FileOutputStream does not create the target
        // directory, so it must already exist.
        String file = "target/screenshot-" + activity.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value 100 is ignored for PNG, which is lossless.
            screenshot(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    // The activity's window with its dialogs drawn over it, each centred and dimmed behind
    public static Bitmap screenshot(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the activity must already be laid
        // out: a width or height of zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (View root : Program.windows(activity)) {
            // The activity's own window was drawn above; skipping it keeps it from being painted
            // twice.
            if (root == decor) {
                continue;
            }
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            // The dim is painted over everything drawn so far, e.g. dimAmount 0.6 gives alpha
            // (int)(0.6*255) = 153 of black.
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            canvas.save();
            // Centres the window, e.g. a 1080x1920 decor and a 900x600 dialog give an offset of
            // (90, 660).
            canvas.translate((decor.getWidth() - root.getWidth()) / 2f, (decor.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            // restore undoes the translate, so the next window is centred from the canvas origin
            // again.
            canvas.restore();
        }
        return bitmap;
    }
}
