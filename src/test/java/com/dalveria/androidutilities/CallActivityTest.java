/*
 * Exercises the CallActivity plugin under Robolectric the way Unity drives it. Each test makes a
 * fresh activity current, names the receiving game object, calls one plugin method, then checks
 * what Android shows or writes and what reply came back. Replies are read from the "Unity" log tag
 * that UnityPlayer.UnitySendMessage writes to, in the form "UnitySendMessage object method
 * message". Dialogs are checked through ShadowAlertDialog's latest dialog, toasts through
 * ShadowToast, and saved images through the public DCIM directory and the application's list of
 * sent broadcasts.
 */
package com.dalveria.androidutilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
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
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {

    /**
     * Runs before every test, so each one starts with a built, resumed activity as
     * UnityPlayer.currentActivity and with replies addressed to GameManager, the object every
     * expected message below names.
     */
    @Before
    public void startAsUnityDoes() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        CallActivity.getInstance().setObjectName("GameManager");
    }

    /** The last line the Unity stand-in logged, after the main looper has run what was posted. */
    private static String lastSentToUnity() {
        // Idling first runs anything the plugin posted to the main thread, so a reply sent from a
        // posted task or a click handler is already logged; without it the result could be null or
        // an earlier line.
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Unity");
        // Returns null when nothing was sent, so a test expecting a reply fails on a plain
        // mismatch instead of an index error.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).msg;
    }

    /**
     * Clicks one button of the most recently shown dialog; the caller passes one of AlertDialog's
     * BUTTON_ constants.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void oneButtonDialogShowsItsTextsAndSendsPositiveToTheNamedObject() {
        // The last argument is the tag echoed back, so pressing positive must send pressedPositive
        // with "quit" to GameManager.
        CallActivity.getInstance().dialogBoxWithOneButton("Title", "Message", "OK", "", "quit");

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("UnitySendMessage GameManager pressedPositive quit", lastSentToUnity());
    }

    @Test
    public void twoButtonDialogSendsNegative() {
        CallActivity.getInstance().dialogBoxWithTwoButtons("T", "M", "Yes", "No", "", "save");

        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("UnitySendMessage GameManager pressedNegative save", lastSentToUnity());
    }

    @Test
    public void threeButtonDialogSendsNeutral() {
        CallActivity.getInstance().dialogBoxWithThreeButtons("T", "M", "Yes", "No", "Later", "", "rate");

        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("UnitySendMessage GameManager pressedNeutral rate", lastSentToUnity());
    }

    @Test
    public void dialogIconIsLookedUpByNameAndAnUnknownNameShowsNone() {
        // A name of the form package:type/entry is resolved to a drawable, while an unknown name
        // must still show the dialog, only without an icon.
        CallActivity.getInstance().dialogBoxWithTwoButtons("T", "M", "Yes", "No", "android:drawable/ic_dialog_alert", "a");
        ImageView icon = ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.icon);
        assertNotNull(icon.getDrawable());

        CallActivity.getInstance().dialogBoxWithThreeButtons("T", "M", "Yes", "No", "Later", "no_such_icon", "b");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable());
    }

    @Test
    public void toastsShowTheTextWithTheirDuration() {
        CallActivity.getInstance().toastLong("long one");
        // Idling lets a toast shown from a posted task appear before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("long one", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        CallActivity.getInstance().toastShort("short one");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("short one", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageIsSavedAsPngUnderDcimAndHandedToTheMediaScanner() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes a real 3x2 PNG under native graphics, so the saved file can be decoded again and
        // its size checked.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);

        CallActivity.getInstance().StoreImageToGallery(png.toByteArray(), "Shots", "shot.png");

        // The expected path is the public DCIM directory plus the folder and file name passed in,
        // here DCIM/Shots/shot.png.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Shots/shot.png");
        byte[] written = Files.readAllBytes(file.toPath());
        // Bytes 1 to 3 of any PNG file spell PNG in ASCII, so this shows the file holds PNG data.
        assertEquals("PNG", new String(written, 1, 3, "US-ASCII"));
        Bitmap saved = BitmapFactory.decodeByteArray(written, 0, written.length);
        assertEquals(3, saved.getWidth());
        assertEquals(2, saved.getHeight());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The scan request is expected to be the latest broadcast and to point at the saved file's
        // own URI.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nullOrUndecodableBytesReplyFailedAndWriteNothing() {
        CallActivity.getInstance().StoreImageToGallery(null, "Shots", "none.png");
        assertEquals("UnitySendMessage GameManager bytesToImageResponse failed", lastSentToUnity());

        // Clearing the log keeps the first failure reply from satisfying the second check.
        ShadowLog.clear();
        CallActivity.getInstance().StoreImageToGallery("not an image".getBytes(), "Shots", "text.png");
        assertEquals("UnitySendMessage GameManager bytesToImageResponse failed", lastSentToUnity());
        // Neither failing call may create the Shots folder.
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Shots").exists());
    }
}
