/*
 * Drives MainActivity to a loaded home screen and captures it. After setup() the main looper is
 * idled in a loop, because answers from the server reach the screen only when the looper runs.
 * Once the product list is visible, the decor view is laid out at the display size and drawn. Its
 * visible texts are then walked depth-first.
 */
package com.quavafen.quavafen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavafen.testing.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start, a run and not a test (`mvn test` leaves it out, and it asserts nothing): it
 * starts the replacement server, points the base-URL setting at it, starts MainActivity as Android
 * would, lets the home load, and writes what the screen shows under target/: its texts in order
 * (start-screen.txt) and a picture drawn with Robolectric's native graphics (start-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void run() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start and resume to visible, as a launch
        // would.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View list = null;
        // There is a 15 s budget; if it runs out, the loop just stops and the screen is captured
        // as it is, with nothing failing.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && (list == null || list.getVisibility() != View.VISIBLE)) {
            // idle() runs the tasks queued on the main looper, which is how results posted by
            // server threads get applied; the sleep gives those threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            // The lookup is repeated each round; a null or non-visible list keeps the loop going.
            list = activity.findViewById(R.id.product_list);
        }
        // Images arrive after the data.
        for (int i = 0; i < 20; i++) {
            // 20 rounds of 50 ms give about one more second of looper time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Measuring EXACTLY at the display size, then laying out, gives the views the same size as
        // the bitmap, so drawing fills it.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));

        // mkdirs makes target/ if it is absent, as FileOutputStream cannot create the folder.
        new File("target").mkdirs();
        OutputStream png = new FileOutputStream("target/start-screen.png");
        // PNG is lossless, so Android ignores the quality argument of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        OutputStream txt = new FileOutputStream("target/start-screen.txt");
        txt.write(texts.toString().getBytes(StandardCharsets.UTF_8));
        txt.close();
        System.out.println("Wrote target/start-screen.png and target/start-screen.txt");
    }

    /**
     * Walks depth-first in child order, so texts come out top to bottom as laid out in the tree. A
     * view that is INVISIBLE or GONE is skipped along with its whole subtree. Every TextView
     * subclass, buttons included, adds one line when its text is non-empty.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
