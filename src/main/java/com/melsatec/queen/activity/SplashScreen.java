/*
 * Acts as the home screen: it shows the stored profile picture, coin balance and rank, and routes
 * its buttons to the local, vs-computer and three online screens. On first run it grants a joining
 * bonus, then opens the profile dialog half a second after the bonus dialog closes. Tapping the
 * dialog's picture opens an image picker. The chosen image is copied into the media store, its URI
 * is saved and shown, and an upload service is started behind a progress dialog. Local broadcasts
 * from that service, handled only between onStart and onStop, close the progress dialog and report
 * the result.
 */
package com.melsatec.queen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melsatec.queen.R;
import com.melsatec.queen.activity.oactivity.CoinOnlineGame;
import com.melsatec.queen.activity.oactivity.OnlineActivity;
import com.melsatec.queen.activity.oactivity.PublicOnlineActivity;
import com.melsatec.queen.prefs.GamePrefs;
import com.melsatec.queen.service.CameraHelper;
import com.melsatec.queen.service.MyUploadService;
import com.melsatec.queen.sound.UiUtils;

public class SplashScreen extends Activity {

    Button vsComputerButton, multiplayerButton;
    TextView coinBalanceText, rankText;
    ImageView dialogProfileImage, profileImage;
    /**
     * Holds the most recent dialog built by showProfileDialog; the upload receiver checks it to
     * decide whether to refresh dialogProfileImage.
     */
    Dialog profileDialog;
    private String TAG = "Splash";
    private Uri pickedUri=null;
    /**
     * Built in onCreate, registered in onStart and unregistered in onStop, so upload results that
     * arrive while the screen is stopped are not handled here.
     */
    private BroadcastReceiver uploadReceiver;
    /**
     * Created lazily by showProgress and reused for later uploads; it is null until the first
     * upload.
     */
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash_screen);
        vsComputerButton = findViewById(R.id.btnLudoVsComp);
        multiplayerButton = findViewById(R.id.btnLudoMultiplayer);
        coinBalanceText = findViewById(R.id.tv_splash_coin_balance);
        rankText = findViewById(R.id.tv_splash_rank);
        profileImage = findViewById(R.id.iv_profile);

        // A stored picture URI wins. The photo named by ANDROID_ID is loaded only when no URI is
        // stored and isPhotoUploaded is true.
        final String photoUri=GamePrefs.getProfilePhotoUri();
        if (!TextUtils.isEmpty(photoUri)){
            // Clearing the image first makes ImageView load the URI again even when it equals the
            // one already set.
            profileImage.setImageURI(null);
            profileImage.setImageURI(Uri.parse(photoUri));
        }
        else {
            if (GamePrefs.isPhotoUploaded()) {
                // The device's ANDROID_ID is used as the photo name passed to UiUtils.loadPhoto.
                final String photoName = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                Bitmap bitmap = (UiUtils.loadPhoto(photoName, profileImage));
                profileImage.setImageBitmap(bitmap);
            }
        }

        multiplayerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashScreen.this, LudoMainSubActivity.class);
                startActivity(intent);
            }
        });


        vsComputerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashScreen.this,
                        LudoMainSubCompActivity.class);
                startActivity(intent);
            }
        });

        (findViewById(R.id.btn_with_friend)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashScreen.this, OnlineActivity.class);
                startActivity(intent);
            }
        });

        (findViewById(R.id.btn_public)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashScreen.this, PublicOnlineActivity.class);
                startActivity(intent);
            }
        });

        (findViewById(R.id.btn_coin_match)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashScreen.this, CoinOnlineGame.class);
                startActivity(intent);
            }
        });

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfileDialog();
            }
        });


        // showJoiningBonus clears the first-run flag itself, so the bonus dialog appears on one
        // launch only.
        if (GamePrefs.isFirstRun()) {
            showJoiningBonus();
        }

        uploadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "onReceive:" + intent);

                // The progress dialog is closed for every broadcast before the action is checked;
                // any other action does nothing more.
                hideProgress();
                switch (intent.getAction()) {
                    case "upload_completed":
                        // The dialog picture is refreshed only while the profile dialog is open,
                        // because onActivityResult has already set the main picture.
                        if (profileDialog!=null&&profileDialog.isShowing()) {
                            dialogProfileImage.setImageURI(null);
                            dialogProfileImage.setImageURI(Uri.parse(GamePrefs.getProfilePhotoUri()));
                        }
                        Toast.makeText(context,"Upload Successfully",Toast.LENGTH_SHORT).show();
                        break;
                    case "upload_error":

                        Toast.makeText(context,"Failed To UpLoad Retry",Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so coin and rank changes made on other screens show when the
        // user comes back.
        coinBalanceText.setText("" + GamePrefs.getCoins());
        rankText.setText("#Rank " + GamePrefs.getRank());
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(uploadReceiver, MyUploadService.getIntentFilter());
    }



    @Override
    public void onStop() {
        super.onStop();
        // Undoes the registration from onStart, so the receiver is never left registered while the
        // screen is stopped.
        LocalBroadcastManager.getInstance(SplashScreen.this).unregisterReceiver(uploadReceiver);
    }
    private void hideProgress() {
        // Does nothing when no upload has created the dialog yet or when it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    private void launchImagePicker() {
        Log.d(TAG, "launchCamera");
        Intent intent=new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // 1981 is the request code that onActivityResult checks; if the two differ, the picked
        // image is ignored.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1981);
    }

    private void showJoiningBonus() {
        // The flag is cleared before anything else, so closing the app with this dialog open still
        // prevents the bonus from being granted again.
        GamePrefs.markFirstRunDone();
        final Dialog joiningBonusDialog = new Dialog(this);
        joiningBonusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 90% of the screen width, e.g. 1080 px gives 972 px; the window is sized to it after
        // show() below.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
        joiningBonusDialog.setContentView(R.layout.dialog_joining_bonus);
        Button okButton = joiningBonusDialog.findViewById(R.id.btn_dialog_splash_ok);
        int bonus = 5;
        // This sets the balance to 5 rather than adding 5 to it.
        GamePrefs.setCoins(bonus);

        coinBalanceText.setText(GamePrefs.getCoins() + "");

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                joiningBonusDialog.dismiss();

                // The profile dialog opens 500 ms after the bonus dialog is dismissed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showProfileDialog();
                    }
                }, 500);
            }
        });

        // The dialog is not cancelable, so only the OK button closes it and leads on to the
        // profile dialog.
        joiningBonusDialog.setCancelable(false);
        joiningBonusDialog.show();
        joiningBonusDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void showProfileDialog() {
        // Each call builds a new dialog and replaces profileDialog and dialogProfileImage, so the
        // upload receiver updates only the latest one.
        profileDialog = new Dialog(this);
        profileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
        profileDialog.setContentView(R.layout.dialog_profile);
        Button okButton = profileDialog.findViewById(R.id.btn_dialog_splash_ok);
        // These locals shadow the screen's fields of the same names and point at the dialog's own
        // views.
        TextView coinBalanceText = profileDialog.findViewById(R.id.tv_dialog_coin);
        TextView rankText = profileDialog.findViewById(R.id.tv_dialog_rank);
        final EditText name = profileDialog.findViewById(R.id.et_dialog_name);
        dialogProfileImage = profileDialog.findViewById(R.id.iv_dialog_profile);
        if (!TextUtils.isEmpty(GamePrefs.getUserName()))
            name.setText(GamePrefs.getUserName());
        final String photoUri=GamePrefs.getProfilePhotoUri();
        // The picture follows the same rule as in onCreate: a stored URI first, otherwise the
        // ANDROID_ID photo if isPhotoUploaded is true.
        if (!TextUtils.isEmpty(photoUri)){
            dialogProfileImage.setImageURI(null);
            dialogProfileImage.setImageURI(Uri.parse(photoUri));
        }
        else {
            if (GamePrefs.isPhotoUploaded()) {
                final String photoName = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                Bitmap bitmap = (UiUtils.loadPhoto(photoName, dialogProfileImage));
                dialogProfileImage.setImageBitmap(bitmap);
            }
        }
        rankText.setText("#Rank " + GamePrefs.getRank());
        coinBalanceText.setText(GamePrefs.getCoins() + "");
        dialogProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchImagePicker();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name keeps the dialog open with an error. Because the dialog is not
                // cancelable, a name must be entered to close it.
                if (TextUtils.isEmpty(name.getText().toString())){
                    name.setError(Html.fromHtml("<font color='black'>Please Enter</font>"));
                }
                else {
                    GamePrefs.setUserName(name.getText().toString());
                    profileDialog.dismiss();
                }
            }
        });

        profileDialog.setCancelable(false);
        profileDialog.show();
        profileDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void uploadImage(Uri file) {
        // Passes the URI to MyUploadService as extra_file_uri with action action_upload. The
        // progress dialog shown here is closed by uploadReceiver when the service broadcasts a
        // result.
        Log.d(TAG, "uploadFromUri:src:" + file.toString());
        pickedUri = file;
        startService(new Intent(this, MyUploadService.class)
                .putExtra("extra_file_uri", file)
                .setAction("action_upload"));
        showProgress(getString(R.string.progress_uploading));
    }
    private void showProgress(String message) {
        // The dialog is created once; later calls only change the message and show it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
        }

        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        try {
            Log.d(TAG, "onActivityResult:" + requestCode + ":" + resultCode + ":" + data);

            // Only results for the picker's request code are handled; results for other codes are
            // ignored.
            if (requestCode==1981) {
                if (resultCode == Activity.RESULT_OK) {
                        pickedUri = data.getData();

                        if (pickedUri != null) {
                            // CameraHelper turns the result into a bitmap. A null bitmap means the
                            // image could not be read, and the user is told it failed.
                            Bitmap bitmap = CameraHelper.getBitmapFromResult(SplashScreen.this, resultCode, data);
                            if (bitmap == null)
                                Toast.makeText(SplashScreen.this, "Taking picture failed.", Toast.LENGTH_SHORT).show();
                            else {
                                // Copies the bitmap into the media store and saves the returned
                                // content URI string as the profile photo, which then wins over
                                // the ANDROID_ID photo on later starts.
                                String url=MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "asbd", null);
                                GamePrefs.setProfilePhotoUri(url);
                                Uri uri= Uri.parse(url);
                                    // Updates the home screen picture now; the dialog picture
                                    // waits for upload_completed.
                                    profileImage.setImageURI(null);
                                    profileImage.setImageURI(uri);

                                uploadImage(uri);
                            }

                        } else Log.w(TAG, "File URI is null");

                } else Toast.makeText(SplashScreen.this, "Taking picture failed.", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // Any exception in this flow, such as a null data intent at getData, is only printed,
            // and the screen stays as it was.
            e.printStackTrace();
        }
    }
}
