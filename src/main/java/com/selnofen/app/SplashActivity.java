/*
 * Start-up screen that runs InitLoadService's load and reacts to its callback. On success it opens
 * MainActivity and finishes itself; on failure it shows a dialog with the given title and message,
 * whose only button closes the screen.
 */
package com.selnofen.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.selnofen.app.config.AppMsgConstants;
import com.selnofen.app.service.InitLoadService;

/**
 * The launcher: loads the start-up data, then opens the main screen, or shows why it could not.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        InitLoadService.startLoadService(this, new InitLoadService.LoadCallback() {
            @Override
            public void onComplete(final boolean isError, final String title, final String msg) {
                // The callback may come on the loader's thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isError) {
                            showErrorDialog(title, msg);
                        } else {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            // Finishing removes the splash from the back stack, so pressing Back
                            // on the main screen does not return here.
                            finish();
                        }
                    }
                });
            }
        });
    }

    private void showErrorDialog(String title, String msg) {
        // The dialog is not cancellable, so Back or a tap outside cannot dismiss it and the button
        // is the only way out.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(AppMsgConstants.ERROR_DIALOG_POSITIVE_BTN, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing retries the load, so closing the screen is the only outcome of
                        // an error.
                        finish();
                    }
                })
                .show();
    }
}
