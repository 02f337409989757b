// Stand-in for the plug-in host's utilities. Its in-app broadcasts go to the receivers recorded for their action.
package com.lt.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps in-app receivers in a map and delivers broadcasts by calling onReceive directly, with no
 * system broadcast; result ignores its size argument and reportUnsupported ignores its message.
 */
public class PluginUtils {

    static final Map<BroadcastReceiver, String> receivers = new HashMap<>();

    public static <T extends IPluginModel> T fromJson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static String getMetaValue(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Result result(int size) {
        return new Result();
    }

    public static void reportUnsupported(Context context, String message, String feature) {
        showToast(context, "This app can't do " + feature);
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, String action) {
        receivers.put(receiver, action);
    }

    public static void broadcast(Context context, Intent intent) {
        for (Map.Entry<BroadcastReceiver, String> entry : new ArrayList<>(receivers.entrySet())) {
            if (entry.getValue().equals(intent.getAction())) {
                entry.getKey().onReceive(context, intent);
            }
        }
    }

    public static class Result {
        private final Map<String, Object> values = new HashMap<>();

        public Result put(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public JSONObject build() {
            return new JSONObject(values);
        }
    }
}
