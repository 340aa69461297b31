package de.cyvivel.m.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;

import de.cyvivel.m.android.activity.Welcome;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.ServerStandIn;

/**
 * The app's start under its host: Robolectric creates EHL and launches the launcher activity as
 * Android would, with the server stand-in serving stubs/www; once the update check and the button
 * animations are over, or the update dialog shows, the screen is saved as target/welcome.png. Run
 * it with {@code mvn test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ServerStandIn.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("de.cyvivel.m.android");
        Activity welcome = Robolectric.buildActivity(Welcome.class, launch).setup().get();
        Run.until(() -> {
            Animation last = welcome.findViewById(R.id.btn_digisolution).getAnimation();
            Dialog dialog = ShadowDialog.getLatestDialog();
            return (last != null && last.hasEnded()) || (dialog != null && dialog.isShowing());
        });

        File png = new File("target/welcome.png").getAbsoluteFile();
        View screen = welcome.getWindow().getDecorView();
        endAnimations(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        StringBuilder buttons = buttonTexts(screen, new StringBuilder());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawARGB(100, 0, 0, 0);
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            buttonTexts(window, buttons.append(" | dialog: "));
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
        System.out.println("Buttons: " + buttons);
    }

    /**
     * A direct draw takes the last frame's time, which an animation started in that frame sees as
     * before its start; the ended fill-after animations leave their views as they are without them.
     */
    private static void endAnimations(View view) {
        if (view.getAnimation() != null && view.getAnimation().hasEnded()) {
            view.clearAnimation();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static StringBuilder buttonTexts(View view, StringBuilder texts) {
        if (view instanceof Button && view.isShown()) {
            texts.append(texts.length() > 0 && !texts.toString().endsWith(" ") ? ", " : "").append(((Button) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                buttonTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
