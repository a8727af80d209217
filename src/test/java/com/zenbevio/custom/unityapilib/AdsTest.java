/*
 * Robolectric tests that run the ads activity as the game would start it, against a local HTTP
 * server created for each test. The server answers /game.png with PNG bytes read from disk and
 * every other path with reply at status, and it records each path and can hold responses on a
 * latch. Tests either save a model through PrefsManager or let the activity fetch one, then drive
 * the main looper and check views, saved prefs, dialogs and started intents.
 */
package com.zenbevio.custom.unityapilib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    HttpServer server;
    String base;
    /**
     * Applies only to non-image paths; /game.png is always answered with 200.
     */
    int status = 200;
    String reply;
    /**
     * Written from the server thread and read from the test thread, hence a concurrent list.
     */
    final List<String> asked = new CopyOnWriteArrayList<>();
    /**
     * With a count of 0, await returns at once; a test that swaps in a count of 1 keeps every
     * reply pending until countDown.
     */
    CountDownLatch hold = new CountDownLatch(0);

    @Before
    public void startPromoServer() throws Exception {
        byte[] png = Files.readAllBytes(Path.of("stubs/promo/game.png"));
        // Port 0 lets the system choose a free port, and a backlog of 0 asks for the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            boolean image = path.equals("/game.png");
            try {
                // Blocks on the server thread, not the test thread, so the activity stays in its
                // loading state meanwhile.
                hold.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] body = image ? png : reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(image ? 200 : status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The activity's request path comes out as /scrape/ followed by its package name, as
        // showsPromoFetchedFromServer asserts.
        Consts.promoURL = base + "/scrape/";
        // The image URL uses the server's own port, so image loads reach this server too.
        reply = "{\"pakagenname\":\"com.other.game\",\"url\":\"" + base + "/game.png\",\"bit\":1}";
    }

    @After
    public void stopPromoServer() {
        server.stop(0);
    }

    Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Saves a complete model whose header and icon both point at the local PNG, so the activity
     * can show it without fetching.
     */
    void storeModel() {
        AdModel model = new AdModel();
        model.pkg = "com.stored.game";
        model.header = model.icon = base + "/game.png";
        model.name = "Stored Game";
        PrefsManager.Save(app(), model);
    }

    /** The game's part: an ordinary activity calls ads.Call; this is the intent it started. */
    Intent fromGame() {
        Activity game = Robolectric.setupActivity(Activity.class);
        ads.Call(game);
        // Pops the intent that ads.Call started, so each call of fromGame yields a new one.
        return shadowOf(game).getNextStartedActivity();
    }

    ads launch() {
        // setup drives the activity through create, start and resume before the test looks at it.
        return Robolectric.buildActivity(ads.class, fromGame()).setup().get();
    }

    /**
     * Polls up to 500 times with 20 ms sleeps, about ten seconds, and drains the main looper on
     * each pass so that work posted from background threads can reach the views.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static ads loaded(ads a) throws InterruptedException {
        // Done when the activity has either given up and finished or hidden its spinner after a
        // load.
        await(() -> a.isFinishing() || a.progressBar.getVisibility() == View.GONE);
        return a;
    }

    static String startedUri(Activity a) {
        // Consumes the intent, so a second call returns the next started activity or null.
        Intent started = shadowOf(a).getNextStartedActivity();
        return started == null ? null : started.getDataString();
    }

    @Test
    public void callFromGameStartsAdsActivity() {
        assertEquals(ads.class.getName(), fromGame().getComponent().getClassName());
    }

    @Test
    public void showsPromoFetchedFromServer() throws Exception {
        // Holds the server reply so that the loading state (spinner shown, badge hidden) can be
        // asserted before release.
        hold = new CountDownLatch(1);
        ads a = launch();
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        assertEquals(View.GONE, a.pkgbutton.getVisibility());

        hold.countDown();
        loaded(a);
        assertFalse(a.isFinishing());
        assertEquals("/scrape/" + a.getPackageName(), asked.get(0));
        assertEquals("NEW FREE GAME", a.name.getText().toString());
        assertEquals(View.VISIBLE, a.pkgbutton.getVisibility());
        assertNotNull(a.pkgbutton.getBackground());
        await(() -> a.img.getDrawable() != null && a.icon.getDrawable() != null);

        assertEquals(View.GONE, a.cross.getVisibility());
        // The cross appears only after three seconds of main-looper time; idleFor advances the
        // looper's clock without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, a.cross.getVisibility());
    }

    @Test
    public void showsStoredPromoWithoutFetching() throws Exception {
        storeModel();
        ads a = launch();
        assertEquals(View.GONE, a.progressBar.getVisibility());
        assertEquals(View.VISIBLE, a.pkgbutton.getVisibility());
        assertEquals("Stored Game", a.name.getText().toString());
        await(() -> a.img.getDrawable() != null && a.icon.getDrawable() != null);
        // Only image paths should have been requested when a saved model exists.
        assertFalse(asked.stream().anyMatch(path -> path.startsWith("/scrape/")));
    }

    @Test
    public void everyShowCountsALaunch() {
        storeModel();
        launch();
        launch();
        // Each of the two launches adds one to the saved count.
        assertEquals(2, PrefsManager.getLaunchCount(app()));
    }

    @Test
    public void badgeOpensPromotedGameInStore() throws Exception {
        ads a = loaded(launch());
        a.findViewById(R.id.imageView7).performClick();
        // The package comes from the server reply, not from any saved model.
        assertEquals("market://details?id=com.other.game", startedUri(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void crossFinishesOrOpensStore() throws Exception {
        storeModel();
        ads a = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        a.findViewById(R.id.imageView6).performClick();
        assertTrue(a.isFinishing());
        String uri = startedUri(a);
        // Either outcome is accepted: the activity finishes with no intent, or it opens the store
        // for the saved package.
        assertTrue(uri, uri == null || uri.equals("market://details?id=com.stored.game"));
    }

    @Test
    public void updateDialogOpensStoredPackageOrShowsAd() {
        storeModel();
        PrefsManager.SavePkg(app(), "com.update.game");
        ads a = launch();

        // The positive button opens the package saved through SavePkg, not the package of the
        // shown model.
        a.ShowDialog(a);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("unityapilib update available. Download form google play ? ",
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.update.game", startedUri(a));

        // Views are first put into the loading state so that the negative button's effect is
        // visible: the badge is shown, the spinner is hidden and no intent is started.
        a.pkgbutton.setVisibility(View.GONE);
        a.progressBar.setVisibility(View.VISIBLE);
        a.ShowDialog(a);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(startedUri(a));
        assertEquals(View.VISIBLE, a.pkgbutton.getVisibility());
        assertEquals(View.GONE, a.progressBar.getVisibility());
    }

    @Test
    public void finishesWithoutNetwork() {
        var controller = Robolectric.buildActivity(ads.class, fromGame());
        ConnectivityManager cm = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before setup, so the network check during creation sees no active network.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(controller.setup().get().isFinishing());
    }

    @Test
    public void finishesWhenServerFailsOrReplyLacksFields() throws Exception {
        // A 404 reply and a reply of "{}" both make the activity finish.
        status = 404;
        assertTrue(loaded(launch()).isFinishing());

        status = 200;
        reply = "{}";
        assertTrue(loaded(launch()).isFinishing());
    }

    @Test
    public void storedModelNeedsPackageAndUrl() {
        // GetModel returns null with nothing saved, and still null with only a package saved; it
        // returns a model only after storeModel saves one with a package and URLs.
        assertNull(PrefsManager.GetModel(app()));
        PrefsManager.SavePkg(app(), "com.stored.game");
        assertNull(PrefsManager.GetModel(app()));
        storeModel();
        assertEquals("com.stored.game", PrefsManager.GetModel(app()).pkg);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeUsesOtherLayout() {
        storeModel();
        ads a = launch();
        ViewGroup content = a.findViewById(android.R.id.content);
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) content.getChildAt(0)).getOrientation());
    }
}
