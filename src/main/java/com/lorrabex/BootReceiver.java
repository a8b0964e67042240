/*
 * Reacts to any broadcast it receives. When the start-on-boot preference is set, it reads the most
 * recent row of the history table and starts FakeGPSService at that row's coordinates as a
 * one-shot start. If the preference is off or the table is empty, nothing is started.
 */
package com.lorrabex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.lorrabex.fakegps.FakeGPSService;

import unnamed.LocationsDbHelper;
import unnamed.PrefKeys;

public class BootReceiver extends BroadcastReceiver {

    private static final String TAG = BootReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPref.getBoolean(PrefKeys.START_ON_BOOT, false)) {
            LocationsDbHelper dbh = new LocationsDbHelper(context);
            SQLiteDatabase db = dbh.getReadableDatabase();
            // Sorting by _id descending puts the last inserted row first. Indexes 2 and 3 used
            // below are lat and long, taken from this projection.
            Cursor cursor = db.query("history",
                    new String[]{"_id", "name", "lat", "long", "zoom"}, null, null,
                    null, null, "_id desc");
            if (cursor.moveToFirst()) {
                // One-shot start: the service gets writeHistory false and skips the geocoded history
                // write.
                Intent i = new Intent(context, FakeGPSService.class)
                        .setAction(FakeGPSService.actionStart)
                        .putExtra(FakeGPSService.extraLatitude, cursor.getDouble(2))
                        .putExtra(FakeGPSService.extraLongitude, cursor.getDouble(3))
                        .putExtra(FakeGPSService.extraOneShot, true);

                // The extra keys are static fields of FakeGPSService, so loading that class here
                // also needs App.getContext to work.
                context.startService(i);

                // The cursor and the database are closed on both branches.
                cursor.close();
                db.close();
            } else {
                cursor.close();
                db.close();
            }
        }
    }
}
