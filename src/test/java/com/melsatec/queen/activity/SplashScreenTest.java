/*
 * Robolectric tests of SplashScreen: the first-run bonus and profile dialogs, the coin and rank
 * labels, the screens its menu buttons start, and picking a profile picture that is shown, stored
 * and handed to MyUploadService. The upload tests run the service by hand and wait in real time
 * for its toast, once with storage working and once with a plain file placed at files/storage.
 */
package com.melsatec.queen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsatec.queen.GameApplication;
import com.melsatec.queen.R;
import com.melsatec.queen.activity.oactivity.CoinOnlineGame;
import com.melsatec.queen.activity.oactivity.OnlineActivity;
import com.melsatec.queen.activity.oactivity.PublicOnlineActivity;
import com.melsatec.queen.prefs.GamePrefs;
import com.melsatec.queen.service.MyUploadService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes the PNG in pickAndUpload really encode and decode, so the 3 pixel
 * width can be checked on the views.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashScreenTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void firstRunShowsBonusThenProfileWhichNeedsAName() {
        SplashScreen activity = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Dialog bonus = ShadowDialog.getLatestDialog();
        assertTrue(bonus.isShowing());
        // The first run grants a 5 coin bonus and the label shows it at once.
        assertEquals(5, GamePrefs.getCoins());
        assertEquals("5", text(activity, R.id.tv_splash_coin_balance));

        bonus.findViewById(R.id.btn_dialog_splash_ok).performClick();
        assertFalse(bonus.isShowing());
        // The profile dialog follows the bonus after exactly 500 ms: at 499 ms the bonus is still
        // the latest dialog, at 500 ms the profile is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(bonus, ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Dialog profile = ShadowDialog.getLatestDialog();
        assertTrue(profile.isShowing());
        assertEquals("5", ((TextView) profile.findViewById(R.id.tv_dialog_coin)).getText().toString());

        EditText name = profile.findViewById(R.id.et_dialog_name);
        // An empty name sets an error and keeps the dialog open; only a non-empty name closes it
        // and is stored.
        profile.findViewById(R.id.btn_dialog_splash_ok).performClick();
        assertNotNull(name.getError());
        assertTrue(profile.isShowing());
        name.setText("Ann");
        profile.findViewById(R.id.btn_dialog_splash_ok).performClick();
        assertFalse(profile.isShowing());
        assertEquals("Ann", GamePrefs.getUserName());

        // A second start after the first run is done must add no dialog within a second, so the
        // shown-dialog count stays the same.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(SplashScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("a later start shows no dialog", shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void coinsAndRankFollowTheGamesAndButtonsOpenTheirScreens() {
        // Skips the first-run dialogs so they do not cover the screen under test.
        GamePrefs.markFirstRunDone();
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        SplashScreen activity = controller.get();
        GamePrefs.setCoins(42);
        GamePrefs.setRank(7);
        // Coins and rank are changed after setup, so the labels can only show them if the screen
        // reads them again as it restarts.
        controller.pause().stop().restart().start().resume();
        assertEquals("42", text(activity, R.id.tv_splash_coin_balance));
        assertEquals("#Rank 7", text(activity, R.id.tv_splash_rank));

        // Buttons and screens are paired by index.
        int[] buttons = {R.id.btnLudoVsComp, R.id.btnLudoMultiplayer, R.id.btn_with_friend, R.id.btn_public, R.id.btn_coin_match};
        Class<?>[] screens = {LudoMainSubCompActivity.class, LudoMainSubActivity.class, OnlineActivity.class,
                PublicOnlineActivity.class, CoinOnlineGame.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against the activity that click started.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Opens the profile, picks a real 3x2 PNG and runs the upload service the app started. */
    private SplashScreen pickAndUpload(boolean storageWritable) throws Exception {
        GamePrefs.markFirstRunDone();
        SplashScreen activity = Robolectric.buildActivity(SplashScreen.class).setup().get();
        activity.findViewById(R.id.iv_profile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_profile).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;

        File png = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // For the failure case a plain file named "storage" is created in the files directory
        // before the picture result arrives.
        if (!storageWritable) assertTrue(new File(activity.getFilesDir(), "storage").createNewFile());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        assertTrue(GamePrefs.getProfilePhotoUri().startsWith("content://media/"));
        assertEquals(3, ((ImageView) activity.findViewById(R.id.iv_profile)).getDrawable().getIntrinsicWidth());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Robolectric only records started services, so the intent is fetched and the service is
        // built and started by hand with start id 1.
        Intent service = shadowOf(GameApplication.getInstance()).getNextStartedService();
        assertEquals("action_upload", service.getAction());
        assertEquals(GamePrefs.getProfilePhotoUri(), service.getParcelableExtra("extra_file_uri").toString());
        Robolectric.buildService(MyUploadService.class, service).create().startCommand(0, 1);
        // The upload finishes off the main thread, so the loop sleeps in real time, up to 500
        // times 10 ms, idling the main looper so posted callbacks run, until a toast appears.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("the progress is hidden", ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    @Test
    public void pickedPictureIsShownStoredAndUploaded() throws Exception {
        SplashScreen activity = pickAndUpload(true);
        assertEquals("Upload Successfully", ShadowToast.getTextOfLatestToast());
        // The service sets this flag only in its success listener.
        assertTrue(GamePrefs.isPhotoUploaded());
        ImageView dialogPicture = activity.profileDialog.findViewById(R.id.iv_dialog_profile);
        assertEquals(3, dialogPicture.getDrawable().getIntrinsicWidth());

        // with no picture on the phone, a later start shows the uploaded photo once it has come
        GamePrefs.setProfilePhotoUri("");
        // The new screen loads the photo asynchronously, so the test polls the same way until the
        // 3 pixel picture appears.
        SplashScreen later = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ImageView profile = later.findViewById(R.id.iv_profile);
        for (int i = 0; i < 500 && profile.getDrawable().getIntrinsicWidth() != 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, profile.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void failedUploadShowsItsToast() throws Exception {
        pickAndUpload(false);
        assertEquals("Failed To UpLoad Retry", ShadowToast.getTextOfLatestToast());
        // The upload failed, so the flag set only on success stays false.
        assertFalse(GamePrefs.isPhotoUploaded());
    }
}
