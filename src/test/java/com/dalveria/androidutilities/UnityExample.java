/*
 * Runs the plugin end to end as a printed walkthrough, with no assertions. It makes an activity
 * current, names GameManager as the receiver, answers a dialog, shows a toast, saves a PNG to the
 * gallery and sizes an AdView, printing each outcome. Replies to Unity appear in the output
 * because the log stream goes to standard output. The main looper is idled after each step, so
 * posted work runs before its result is printed.
 */
package com.dalveria.androidutilities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View.MeasureSpec;

import com.my.target.core.ui.views.AdView;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * The example: plays Unity's part against the plugin, then lays out one AdView, printing what
 * happens. Not a test (surefire's default run leaves it out); run it with
 * {@code mvn -q test -Dtest=UnityExample}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityExample {

    @Test
    public void run() {
        // Sends every Log call, including the lines under the "Unity" tag, to standard output.
        ShadowLog.stream = System.out;

        // Unity's player makes its activity current, then the C# side takes the plugin.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        CallActivity plugin = CallActivity.getInstance();
        plugin.setObjectName("GameManager");

        System.out.println("Showing a two-button dialog and pressing its positive button:");
        plugin.dialogBoxWithTwoButtons("Quit", "Leave the game?", "Yes", "No", "android:drawable/ic_dialog_alert", "quitDialog");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work, so the pressedPositive reply for quitDialog is printed
        // here.
        shadowOf(Looper.getMainLooper()).idle();

        plugin.toastShort("Game saved");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Toast shown: " + ShadowToast.getTextOfLatestToast());

        System.out.println("Saving a 64x32 PNG to the gallery:");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Native graphics mode on the class is what lets this encode a real 64x32 PNG.
        Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        plugin.StoreImageToGallery(png.toByteArray(), "MyGame", "shot.png");
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "MyGame/shot.png");
        // File.length() gives 0 when no file exists, so a failed save shows up as 0 bytes.
        System.out.println("Saved " + saved + " (" + saved.length() + " bytes)");
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        System.out.println("Media scanner asked for " + broadcasts.get(broadcasts.size() - 1).getData());

        AdView adView = new AdView(activity);
        adView.setDesiredSize(320, 50);
        // By the rule AdViewTest checks, 320x50 in a 300x100 AT_MOST slot scales by 300/320 and
        // should print 300x46.
        adView.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST));
        System.out.println("AdView desired 320x50 in a 300x100 slot takes "
                + adView.getMeasuredWidth() + "x" + adView.getMeasuredHeight());
    }
}
