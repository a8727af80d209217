package com.zenbevio.custom.unityapilib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Example, not part of the test run: the game's part against the stand-in promo server
 * (bash stubs/promo-server.sh). An ordinary Activity takes the Unity game's place.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoExample {

    @Test
    public void showAd() throws InterruptedException {
        // Fixed port, so a server must already be listening there before the run.
        Consts.promoURL = "http://127.0.0.1:8765/scrape/";
        Activity game = Robolectric.setupActivity(Activity.class);
        ads.Call(game);
        ads ad = Robolectric.buildActivity(ads.class, shadowOf(game).getNextStartedActivity()).setup().get();
        AdsTest.await(() -> ad.isFinishing() || (ad.img.getDrawable() != null && ad.icon.getDrawable() != null));
        // Advances the looper three seconds so the delayed cross has had time to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // isShown is true only when the view and all of its ancestors are visible, and a null
        // model prints as none.
        System.out.println("name: " + ad.name.getText() + "\npromoted game: " + (ad.model == null ? "none" : ad.model.pkg)
                + "\nimages: " + (ad.img.getDrawable() != null && ad.icon.getDrawable() != null)
                + "\nbadge, cross visible: " + ad.pkgbutton.isShown() + ", " + ad.cross.isShown()
                + "\nfinished: " + ad.isFinishing());
    }
}
