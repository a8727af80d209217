package com.zenbevio.custom.unityapilib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PrefsManager {

    static String MY_PREFS_NAME = "pkNamePrefCOntroller";


    public static void Save(Context context, AdModel model) {
        if (model == null) return;

        if (model.pkg == null) return;

        if (model.header == null) return;


        Save(context, "pkg", model.pkg);
        Save(context, "url", model.header);
        Save(context, "icon", model.icon);
        Save(context, "name", model.name);

    }

    public static AdModel GetModel(Context context) {


        AdModel model = new AdModel();


        model.pkg = getString(context, "pkg");
        model.header = getString(context, "url");
        model.icon = getString(context, "icon");
        model.name = getString(context, "name");


        if (model.pkg.length() == 0 || model.header.length() == 0) {
            model = null;
        }

        return model;
    }


    public static int getLaunchCount(Context context) {

        return get(context, "lnch");
    }

    public static void UpdateLaunchCount(Context context) {
        Save(context, "lnch", get(context, "lnch") + 1 );
    }

    public static void SavePkg(Context context, String pkg) {

        Save(context, "pkg", pkg);
    }

    public static String getpkg(Context context) {

        Log.i("sdk read", getString(context, "pkg") );
        return getString(context, "pkg");
    }


    static void Save(Context context, String key, int value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();

        editor.putInt(key, value);

        editor.apply();

    }


    static void Save(Context context, String key, String value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();

        editor.putString(key, value);

        editor.apply();

    }


    static int get(Context context, String key) {


        return context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(key, 0);

    }

    static String getString(Context context, String key) {


        return context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE)
                .getString(key, "");

    }
}
