/*
 * Shows an exit confirmation; Yes finishes the context's activity together with the activities
 * below it in its task that share its affinity.
 */
package com.alritia.psd.tracupdate.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * Map helpers: creteDialog asks before leaving the app; yes closes the app's screens.
 */
public class Maputils {
    private Context context;

    /**
     * The context is kept both for building the dialog and for the cast on Yes.
     */
    public Maputils(Context context) {
        this.context = context;
    }

    public void creteDialog() {
        new AlertDialog.Builder(context)
                .setTitle("Exit")
                .setMessage("Do you want to exit the app?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The context must be an Activity, or this cast fails when Yes is pressed.
                        ActivityCompat.finishAffinity((Activity) context);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
