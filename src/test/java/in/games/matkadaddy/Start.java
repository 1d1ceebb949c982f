// The host's part of a start: runs the stand-in server, signs in one of its users as the app's
// sign-in would, opens the launcher under Robolectric, taps "Add Fund" and saves the screen to
// target/add_fund.png. Run it with: mvn test -Dtest=Start
package in.games.matkadaddy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import appserver.AppServer;
import in.games.matkadaddy.Activity.MainActivity;
import in.games.matkadaddy.Fragment.AddFundFragment;
import in.games.matkadaddy.Util.SessionMangement;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes Robolectric render with real graphics, which the start test needs in
 * order to draw the screen into a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Writes the three keys SessionMangement reads, taking the name and wallet from the server's
     * user.<id>.name and user.<id>.wallet settings. An unknown id such as 99 gets an empty name
     * and a wallet of 0. commit writes synchronously, so a screen opened next reads these values.
     */
    public static void signIn(String id) {
        RuntimeEnvironment.getApplication().getSharedPreferences(SessionMangement.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(SessionMangement.KEY_ID, id)
                .putString(SessionMangement.KEY_NAME, AppServer.settings.getProperty("user." + id + ".name", ""))
                .putString(SessionMangement.KEY_WALLET, AppServer.settings.getProperty("user." + id + ".wallet", "0")).commit();
    }

    // Runs the main looper and its clock until done holds, or 10 seconds have passed.
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms make the time limit. done is checked before each round, so a
        // condition that already holds costs no round. On timeout the method returns quietly.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // idleFor moves only Robolectric's clock, so this real sleep gives the server and
            // Volley's network threads time to work.
            Thread.sleep(20);
        }
    }

    @Test
    public void start() throws Exception {
        AppServer.start();
        signIn("1");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // The intent started by the launcher's button builds the Add Fund screen, just as a tap on
        // a device would.
        AddFundFragment screen = Robolectric.buildActivity(AddFundFragment.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView tv_message = screen.findViewById(R.id.tv_message);
        ImageView civ_logo = screen.findViewById(R.id.civ_logo);
        // Waits for the server's message text and for the logo to have a drawable.
        await(() -> tv_message.length() > 0 && civ_logo.getDrawable() != null);
        // Runs one more simulated second of main-looper work before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View view = screen.getWindow().getDecorView();
        // The decor view is drawn at its laid-out size into an ARGB bitmap. The target folder must
        // already exist, or the FileOutputStream below fails.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/add_fund.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
