package com.zenbevio.custom.unityapilib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ads extends Activity {

    static String promoURL = "";

    TextView name;
    ImageView cross, icon, pkgbutton, img;
    ProgressBar progressBar;
    AdModel model = new AdModel();

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        promoURL = Consts.promoURL;
        promoURL += getPackageName();

        if (!isNetworkAvailable()) {
            finish();
        }


        int orientation = this.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            setContentView(R.layout.activity_ads);
        } else {

            setContentView(R.layout.activity_ads_pot);
        }


        Random r = new Random();

        int rn = r.nextInt(5);


        PrefsManager.UpdateLaunchCount(this);

        if (PrefsManager.getLaunchCount(this) > 1 ) {
            int val = PrefsManager.getLaunchCount(this) % 2 ;
        }


        cross = findViewById(R.id.imageView6);
        pkgbutton = findViewById(R.id.imageView7);
        progressBar = findViewById(R.id.progressBar);
        name = findViewById(R.id.name);


        cross.setVisibility(View.GONE);
        pkgbutton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        pkgbutton.setBackgroundResource(R.drawable.gp_badge);


        img = findViewById(R.id.imageView5);

        icon = findViewById(R.id.imageView2);

        model = PrefsManager.GetModel(this);
        if (model == null) {

            new LoadData(promoURL, this).execute(promoURL);

        } else {
            VisibleViews();
            try {
                Glide.with(this).load(model.header).into(img);
                Glide.with(this).load(model.icon).into(icon);
                name.setText(model.name);
            } catch (Exception e) {

            }
        }
    }

    public void close(View view) {


        Random r = new Random();

        int rn = r.nextInt(5);

        if (rn < 3) {
            finish();
        } else {

            openad(null);
        }


    }


    public void openad(View view) {

        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + model.pkg));
        startActivity(playStoreIntent);
        finish();
    }


    public static String getApplicationName(Context context) {

        ApplicationInfo applicationInfo = context.getApplicationInfo();

        int stringId = applicationInfo.labelRes;

        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);

    }


    static Boolean isShowCalled = false;

    public void ShowDialog(final Context context) {
        isShowCalled = true;


        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PrefsManager.getpkg(context)));
                        context.startActivity(playStoreIntent);
                        isShowCalled = false;
                        VisibleViews();

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        isShowCalled = false;
                        VisibleViews();
                        //No button clicked
                        break;
                }
            }
        };

        String msg = getApplicationName(context) + " update available. Download form google play ? ";

        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowCalled = false;
                VisibleViews();
            }
        });

        builder.setMessage( msg ).setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    class LoadData extends AsyncTask<String, Void,String> {
        String url = "";
        Context context ;

        public LoadData(String url, Context context) {
            this.url = url;
            this.context = context ;
        }
        @Override
        protected String doInBackground(String... params) {

            try {
                JSONObject promoJson = new HttpRequest(url).prepare(HttpRequest.Method.GET).sendAndReadJSON();

                 model = new AdModel();

                 model.pkg = promoJson.getString("pakagenname");
                 model.header = promoJson.getString("url");
                 model.icon = promoJson.getString("url");
                 model.name = "NEW FREE GAME" ;

                 // setting up bit

                model.bit = promoJson.getInt("bit");

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            VisibleViews();

            if ( model != null && model.header != null && model.header.length() != 0) {
                try {
                    Glide.with(context).load(model.header).into(img);
                    Glide.with(context).load(model.icon).into(icon);
                    name.setText(model.name);

                } catch (Exception e) {

                }
            } else {
                finish();
            }

        }
    }

    void VisibleViews() {

        try {
            cross.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cross.setVisibility(View.VISIBLE);
                }
            }, 3000);


            pkgbutton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }catch (Exception e ){

        }
    }
    public static void Call(Activity activity) {
        activity.startActivity(new Intent(activity , ads.class));
    }
}
