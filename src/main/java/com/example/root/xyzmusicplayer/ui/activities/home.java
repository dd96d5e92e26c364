/*
 * Splash screen that leads to mainm only after four permissions hold: read storage, phone state
 * and write storage, which are runtime grants, plus drawing over other apps. Below API 23 all four
 * flags start true. Otherwise checkpermission and checkdraweroverlaypermission set the flags for
 * what is already allowed and launch requests for the rest. When all four hold in onCreate, a
 * background thread waits 3 s and then opens mainm. Otherwise onRequestPermissionsResult opens
 * mainm once the three runtime permissions are granted, and onActivityResult does so once all four
 * flags are true. onPause finishes the splash when every flag is set.
 */
package com.example.root.xyzmusicplayer.ui.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.xyzmusicplayer.R;

public class home extends AppCompatActivity {
    /**
     * Request code for the runtime permission request, matched in onRequestPermissionsResult.
     */
    static final int callback = 100;
    Animation moveimage;
    ImageView xyzicon;
    View view;
    /**
     * The flags are read storage (first), phone state (second), write storage (third) and overlay
     * (fourth).
     */
    boolean secondpermission = false;
    boolean firstpermission = false;
    boolean thirdpermission = false;
    boolean fourthpermission = false;
    /**
     * Request code for the overlay settings screen, matched in onActivityResult.
     */
    int REQUEST_CODE = 5555;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splashscreen);
        xyzicon = findViewById(R.id.xyzicon);
        view = getCurrentFocus();
        // Below API 23 permissions are granted at install, so all four flags start true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            secondpermission = true;
            firstpermission = true;
            thirdpermission = true;
            fourthpermission = true;
        } else {
            // Both checks run together, so the overlay settings screen may open while the runtime
            // permission dialog is still pending.
            checkpermission();
            checkdraweroverlaypermission();
        }
        // & on booleans gives the same result as && here; every flag must be true for the timed
        // launch.
        if (firstpermission & secondpermission & thirdpermission&fourthpermission) {
            Thread thread = new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The 3 s splash wait runs off the main thread; finally opens
                                // mainm even if the sleep is interrupted.
                                Thread.sleep(3000);

                            } catch (Exception e) {

                            } finally {
                                musichome();
                            }
                        }
                    });
            thread.start();

        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the splash finishes it once all four permissions hold; while the overlay settings
        // screen covers it, the splash stays to receive that screen's result.
        if(firstpermission & secondpermission & thirdpermission & fourthpermission)
        {
            finish();
        }
    }

    /**
     * Only starts mainm; the splash itself is finished by onPause.
     */
    void musichome() {

        Intent intent = new Intent(this, mainm.class);
        startActivity(intent);

    }

    public void checkpermission() {
        int permissioncheckpart1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissioncheckpart1 = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int permissioncheckpart2 = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            int permissioncheckpart3 = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // A request is needed when any of the three is not granted.
            if ((permissioncheckpart1 != PackageManager.PERMISSION_GRANTED) || (permissioncheckpart2 != PackageManager.PERMISSION_GRANTED) || (permissioncheckpart3 != PackageManager.PERMISSION_GRANTED))

            {
                // The explanation dialog shows first only when all three want a rationale;
                // otherwise the request goes out directly. The dialog's array names write storage
                // twice, so its result has four entries, and indexes 0 to 2 still follow request
                // order.
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                        && shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE) && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        showMessageOkcancel
                                ("You have to give XYZ Music Player in order to use this app", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermissions(new String[]
                                                            {
                                                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                                                    Manifest.permission.READ_PHONE_STATE,
                                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                            },
                                                    callback);
                                        }
                                    }
                                });


                    }


                } else {

                    requestPermissions(new String[]
                                    {
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_PHONE_STATE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    },
                                callback);
                }

            } else {
                // All three are already granted, so no request is made and only the overlay flag
                // can still be false.
                firstpermission = true;
                secondpermission = true;
                thirdpermission = true;
            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestcode, String[] permissions, int[] grantedpermission) {

        super.onRequestPermissionsResult(requestcode, permissions, grantedpermission);
        // A cancelled request gives empty results; onCreate asks again when the splash is made anew.
        if (requestcode == callback && grantedpermission.length >= 3) {

            // Result indices follow request order: 0 storage read, 1 phone state, 2 storage write.
            firstpermission = (grantedpermission[0] == PackageManager.PERMISSION_GRANTED);
            secondpermission = (grantedpermission[1] == PackageManager.PERMISSION_GRANTED);
            thirdpermission = (grantedpermission[2] == PackageManager.PERMISSION_GRANTED);

            if (firstpermission && secondpermission && thirdpermission) {

                firstpermission = true;
                secondpermission = true;

                // Opens mainm without checking the overlay flag.
                musichome();

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The dialog shows when any denied permission wants a rationale (a granted one
                    // never does); only when all were denied with "don't ask again" does none show.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                            || shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)
                            || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Ok asks for the three permissions again; Cancel only closes the dialog
                        // and leaves the splash showing.
                        showMessageOkcancel
                                ("You have to give XYZ music player permission  in order to use this app",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick
                                                    (DialogInterface
                                                             dialogInterface, int i) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions
                                                            (new String[]
                                                                            {Manifest.permission.
                                                                                    READ_EXTERNAL_STORAGE,
                                                                                    Manifest.permission.READ_PHONE_STATE,
                                                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                    callback);

                                                }

                                            }
                                        });


                    }
                }
            }
        }
    }

    /**
     * Shows a two-button dialog; Cancel has no listener, so it only dismisses.
     */
    public void showMessageOkcancel(String message, DialogInterface.OnClickListener move) {
        AlertDialog.Builder builder = new AlertDialog.Builder(home.this);
        builder.setMessage(message)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Ok", move)
                .create()
                .show();
    }

    /**
     * When overlays are not allowed, opens this app's overlay settings page through a "package:"
     * URI; its result comes back to onActivityResult with REQUEST_CODE.
     */
    public void checkdraweroverlaypermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse(("package:" + getPackageName())));
                startActivityForResult(intent, REQUEST_CODE);
            } else {
                fourthpermission = true;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the overlay settings result is handled here.
        if (requestCode == REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Permission is read back from Settings, since the settings screen gives no
                // meaningful result code. Once all four permissions hold, mainm opens.
                if (Settings.canDrawOverlays(getApplicationContext())) {
                    fourthpermission = true;
                }
                if (firstpermission & secondpermission & thirdpermission & fourthpermission) {
                    musichome();
                }
            }

        }
    }
}
