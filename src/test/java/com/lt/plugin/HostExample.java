/*
 * Runs one plug-in call, picked from system properties, inside a Robolectric activity so that a
 * plug-in can be tried by hand from the build's command line. The prefix of the call picks the
 * branch. qmf calls are looked up by reflection from their method name. qq calls first copy the
 * params into the app's meta-data. scan calls rely on the camera grant made up front. After the
 * call, every intent the activity started is drained and printed, so the output shows the callback
 * replies and then the apps and screens that were opened.
 */
package com.lt.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.lt.plugin.qmf.Qmf;
import com.lt.plugin.qq.QQ;
import com.lt.plugin.scan.Scan;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;

// Plays the plug-in host: calls the job -Dcall with -Dparams, prints each reply and each app or screen started.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample {

    @Test
    public void run() throws Exception {
        // Both properties have defaults, so a run without them only sets up the activity: an empty
        // call matches no branch. For scan.decode the params are a file path, not JSON.
        String call = System.getProperty("call", ""), params = System.getProperty("params", "{}");
        PluginActivity activity = Robolectric.setupActivity(PluginActivity.class);
        // Granted before any call, so a scan call finds the camera already allowed instead of
        // asking for it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        if (call.startsWith("qmf.")) {
            // substring(4) drops the "qmf." prefix, so "qmf.wxPay" invokes Qmf.wxPay. A name with
            // no such public method throws NoSuchMethodException and fails the run.
            Qmf.class.getMethod(call.substring(4), JSONObject.class, PluginActivity.class, PluginCallback.class)
                    .invoke(new Qmf(), new JSONObject(params), activity, (PluginCallback) (code, message, data) -> print(code + ", " + message + ", " + data));
        } else if (call.startsWith("qq.")) {
            // the params' "QQ" is the app id that the app's manifest meta-data holds
            JSONObject json = new JSONObject(params);
            Bundle info = new Bundle();
            // Every param is copied as a string, so {"QQ":101010} is stored as "101010". The same
            // bundle then serves as both the meta-data and the share info.
            json.keys().forEachRemaining(key -> info.putString(key, json.optString(key)));
            // Replaces the meta-data on the package info that Robolectric keeps for this app, so
            // the plug-in's later meta-data reads see these params.
            shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = info;
            if (call.equals("qq.share")) {
                new QQ().share(activity, info, json.optBoolean("shareToZone"), HostExample::print);
            } else {
                // Any qq. call other than qq.share logs in, not only qq.login.
                new QQ().login(activity, (user, error) -> print(user + ", " + error));
            }
        } else if (call.equals("scan.scan")) {
            // The album picker answers at once with an empty text.
            new Scan().scan(activity, HostExample::print, (screen, callback) -> callback.onResult(""));
        } else if (call.equals("scan.decode")) {
            byte[] png = Files.readAllBytes(Paths.get(params));
            // decodeByteArray gives null for bytes it cannot read as a picture.
            print(new Scan().decode(activity, BitmapFactory.decodeByteArray(png, 0, png.length)));
        }
        // Each getNextStartedActivity call removes one intent and gives null when none is left, so
        // every launch is printed once, in start order.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + started + " " + started.getExtras());
        }
    }

    private static void print(Object reply) {
        System.out.println("reply: " + reply);
    }
}
