/*
 * Runs the app from launch until the server list is filled and the splash is gone, then prints
 * every visible non-empty text depth-first in view order and renders the whole decor view into a
 * PNG. The two waits come in that order so that the printed texts and the picture are taken only
 * after both conditions hold.
 */
package de.lantario.supervpn.shuhang;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): DPMainActivity in its host until the server cards show; prints the screen's
 * texts and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void run() throws Exception {
        DPMainActivity activity = AppHost.launch().get();
        AppHost.await(() -> AppState.serverList.size() > 0);
        AppHost.await(() -> activity.findViewById(de.lantario.supervpn.R.id.sh_main_splash).getVisibility() == View.GONE);
        View screen = activity.getWindow().getDecorView();
        print(screen);
        // The bitmap takes the decor view's laid-out size; ARGB_8888 keeps alpha for the PNG, and
        // the quality of 100 has no effect on the lossless PNG format.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    private static void print(View view) {
        // A view that is invisible or gone cuts off its whole subtree, so texts inside a hidden
        // container are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
