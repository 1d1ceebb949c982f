/*
 * Runs Robolectric tests that drive AddFundFragment, which is an activity, against AppServer, and
 * check both what the screen shows and what the server records. setUp starts the server, signs in
 * user 1 and clears the static gatewayStatus. open sets gateway_status on the server, builds the
 * screen and waits until gatewayStatus, minAmount and the WhatsApp number have all been filled.
 * Server answers come back asynchronously, so the helpers wrap Start.await, which polls while it
 * runs the main looper. The tests use gateway values 0 (manual request), 1 (UPI app), 2 (WhatsApp
 * only), 4 (screenshot and UTR), 12 (QR link) and 13 (web page).
 */
package in.games.matkadaddy.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import appserver.AppServer;
import com.shreyaspatil.EasyUpiPayment.EasyUpiPayment;
import com.shreyaspatil.EasyUpiPayment.model.PaymentApp;
import in.games.matkadaddy.Activity.MainActivity;
import in.games.matkadaddy.R;
import in.games.matkadaddy.Start;
import in.games.matkadaddy.Util.SessionMangement;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddFundFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        Start.signIn("1");
        // gatewayStatus is static and outlives each activity, so it is cleared here. await treats
        // its becoming non-null as the sign that this screen's settings have arrived.
        AddFundFragment.gatewayStatus = null;
    }

    static AddFundFragment open(String gatewayStatus) throws Exception {
        // The setting is in place before the activity is built, so the screen's first settings
        // load already sees it.
        AppServer.settings.setProperty("gateway_status", gatewayStatus);
        // Cleared again because a test may call open twice, and await must not accept the previous
        // screen's value.
        AddFundFragment.gatewayStatus = null;
        return await(Robolectric.buildActivity(AddFundFragment.class).setup().get());
    }

    static AddFundFragment await(AddFundFragment screen) throws Exception {
        // Waits for all three, because a test may read any of them. If they never arrive,
        // Start.await returns after its time limit and the assertions that follow fail.
        Start.await(() -> AddFundFragment.gatewayStatus != null && !screen.minAmount.isEmpty() && screen.tv_whatsapp.length() > 0);
        return screen;
    }

    static void submit(AddFundFragment screen, String points) {
        screen.et_points.setText(points);
        // Checks the screen makes before any request show their results at once, which the asserts
        // right after submit rely on; results of server calls need an await.
        screen.btn_add.performClick();
    }

    static Intent started(Activity activity) throws Exception {
        // peek leaves the intent queued, so the get that follows returns that same intent and
        // removes it.
        Start.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static String toast(String expected) throws Exception {
        // A toast that answers a server call appears only once the looper runs, so this waits for
        // that exact text. It then returns the latest text either way, so a timeout shows up as a
        // failing assertEquals.
        Start.await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void launcherOpensScreenWithServerSettings() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).performClick();
        AddFundFragment screen = await(Robolectric.buildActivity(AddFundFragment.class, started(main)).setup().get());
        assertEquals("Add Fund", screen.tv_title.getText().toString());
        assertEquals("Rs. 500", screen.tv_walletAmount.getText().toString());
        assertEquals("919876543210", screen.tv_whatsapp.getText().toString());
        assertEquals("Pay to the UPI id and send the screenshot.", screen.tv_message.getText().toString());
        assertEquals("admin@okbank", screen.tvUpiId.getText().toString());
        assertEquals(View.VISIBLE, screen.lin_qr_offline.getVisibility());
        assertEquals(View.GONE, screen.tv_or.getVisibility());
    }

    @Test
    public void sectionsFollowGatewaySettings() throws Exception {
        AppServer.settings.setProperty("whatsapp_status", "0");
        AppServer.settings.setProperty("upi_id", "");
        AddFundFragment upi = open("1");
        assertEquals(View.VISIBLE, upi.rg_upi.getVisibility());
        assertEquals(View.VISIBLE, upi.tv_or.getVisibility());
        assertEquals(View.GONE, upi.lin_whats.getVisibility());
        assertEquals(View.GONE, upi.tvUpiId.getVisibility());
        assertEquals(View.GONE, upi.ivCopy.getVisibility());
        AppServer.settings.setProperty("whatsapp_status", "1");
        AddFundFragment whatsappOnly = open("2");
        assertEquals(View.GONE, whatsappOnly.lin_main.getVisibility());
        assertEquals(View.VISIBLE, whatsappOnly.lin_whats.getVisibility());
    }

    @Test
    public void withoutNetworkShowsNoInternet() {
        // With no active network, the no-internet toast appears during setup itself, so no await
        // is needed.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(AddFundFragment.class).setup();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverDownShowsVolleyError() throws Exception {
        AppServer.stop();
        try {
            Robolectric.buildActivity(AddFundFragment.class).setup();
            assertEquals("Server not responding. Please try again", toast("Server not responding. Please try again"));
        } finally {
            AppServer.start();
        }
    }

    @Test
    public void manualRequestIsCheckedThenStored() throws Exception {
        AddFundFragment screen = open("0");
        screen.btn_add.performClick();
        assertEquals("Enter Some Points", screen.et_points.getError().toString());
        submit(screen, "50");
        assertEquals("Minimum Range for points is 100", ShadowToast.getTextOfLatestToast());
        submit(screen, "150");
        assertEquals(MainActivity.class.getName(), started(screen).getComponent().getClassName());
        assertEquals("Fund request submitted", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals("150", AppServer.requests.get(0).get("points"));
        assertEquals("pending", AppServer.requests.get(0).get("request_status"));
    }

    @Test
    public void submitBeforeMinimumAmountLoadsIsRefused() throws Exception {
        AppServer.settings.remove("minimum_amount");
        AppServer.settings.setProperty("gateway_status", "0");
        AddFundFragment screen = Robolectric.buildActivity(AddFundFragment.class).setup().get();
        Start.await(() -> AddFundFragment.gatewayStatus != null);
        submit(screen, "150");
        assertEquals("Minimum amount not loaded yet", ShadowToast.getTextOfLatestToast());
        assertTrue(AppServer.requests.isEmpty());
    }

    @Test
    public void unknownUserIsRefused() throws Exception {
        Start.signIn("99");
        AddFundFragment manual = open("0");
        submit(manual, "150");
        assertEquals("Unknown user", toast("Unknown user"));
        assertFalse(manual.isFinishing());
        for (String gateway : new String[] {"12", "13"}) {
            AddFundFragment gatewayScreen = open(gateway);
            submit(gatewayScreen, "150");
            Start.await(() -> gatewayScreen.et_points.length() == 0);
            assertEquals("Unknown user", ShadowToast.getTextOfLatestToast());
            assertEquals(null, shadowOf(gatewayScreen).getNextStartedActivity());
        }
        assertTrue(AppServer.requests.isEmpty());
    }

    @Test
    public void upiPaymentApprovedGrowsWallet() throws Exception {
        AddFundFragment screen = open("1");
        submit(screen, "200");
        assertEquals("Please select a payment method", ShadowToast.getTextOfLatestToast());
        screen.rb_googlePay.performClick();
        submit(screen, "200");
        assertEquals("App Not Found", ShadowToast.getTextOfLatestToast());
        PackageInfo googlePay = new PackageInfo();
        googlePay.packageName = PaymentApp.GOOGLE_PAY.packageName;
        shadowOf(screen.getPackageManager()).installPackage(googlePay);
        submit(screen, "200");
        // showedToast searches every toast shown so far, not only the latest.
        assertTrue(ShadowToast.showedToast("Payment Failed."));
        assertEquals("upi", started(screen).getData().getScheme());
        EasyUpiPayment.setReply("txnId=UPI42&Status=SUCCESS");
        submit(screen, "200");
        Start.await(() -> screen.isFinishing());
        Map<String, String> request = AppServer.requests.get(0);
        assertEquals("approved", request.get("request_status"));
        assertEquals("UPI42", request.get("trans_id"));
        assertEquals("700", AppServer.settings.getProperty("user.1.wallet"));
    }

    @Test
    public void offlineRequestCarriesScreenshotAndUtr() throws Exception {
        AddFundFragment screen = open("4");
        submit(screen, "150");
        assertEquals("Please upload screenshot", ShadowToast.getTextOfLatestToast());
        screen.btn_file.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Uri image = Uri.parse("content://media/picked/1");
        // The path is relative to the working directory of the test run.
        shadowOf(screen.getContentResolver()).registerInputStream(image, new FileInputStream("stubs/qr.png"));
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals("Uploaded", screen.btn_file.getText().toString());
        submit(screen, "150");
        assertEquals("Enter UTR Number", screen.et_utr_no.getError().toString());
        screen.et_utr_no.setText("UTR123");
        submit(screen, "150");
        Start.await(() -> screen.isFinishing());
        assertEquals("UTR123", AppServer.requests.get(0).get("utr_number"));
        assertEquals(screen.imgString, AppServer.requests.get(0).get("screenshot"));
    }

    @Test
    public void qrGatewayShowsPayLink() throws Exception {
        AddFundFragment screen = open("12");
        submit(screen, "150");
        Intent qr = started(screen);
        assertEquals(QrCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertTrue(qr.getStringExtra("qr_image").startsWith("https://app-server.example/payment/qr/REF"));
    }

    @Test
    public void webGatewayLoadsPaymentPage() throws Exception {
        AddFundFragment screen = open("13");
        submit(screen, "150");
        PaymentWebViewActivity web = Robolectric.buildActivity(PaymentWebViewActivity.class, started(screen)).setup().get();
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://app-server.example/payment/page/"));
    }

    @Test
    public void whatsappRowOpensChatWithAdmin() throws Exception {
        AddFundFragment screen = open("4");
        screen.lin_whatsapp.performClick();
        Uri chat = shadowOf(screen).getNextStartedActivity().getData();
        assertEquals("919876543210", chat.getQueryParameter("phone"));
        assertEquals("Hello! Admin ", chat.getQueryParameter("text"));
    }

    @Test
    public void copyIconPutsUpiIdOnClipboard() throws Exception {
        AddFundFragment screen = open("4");
        screen.ivCopy.performClick();
        ClipboardManager clipboard = screen.getSystemService(ClipboardManager.class);
        assertEquals("admin@okbank", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshShowsServerWallet() throws Exception {
        AppServer.settings.setProperty("user.1.wallet", "800");
        AddFundFragment screen = open("4");
        SessionMangement session = new SessionMangement(screen);
        Start.await(() -> "800".equals(session.getUserDetails().get(SessionMangement.KEY_WALLET)));
        assertEquals("Rs. 500", screen.tv_walletAmount.getText().toString());
        screen.swipe.setRefreshing(true);
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // field is read by reflection and called; this depends on that field name inside the
        // library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.swipe)).onRefresh();
        assertEquals("Rs. 800", screen.tv_walletAmount.getText().toString());
    }

    @Test
    public void backArrowAndBackKeyCloseScreen() {
        AddFundFragment arrow = Robolectric.buildActivity(AddFundFragment.class).setup().get();
        arrow.img_back.performClick();
        assertTrue(arrow.isFinishing());
        AddFundFragment key = Robolectric.buildActivity(AddFundFragment.class).setup().get();
        key.onBackPressed();
        assertTrue(key.isFinishing());
    }

    @Test
    public void myErrorClosesScreenOnResume() {
        FundFragment.my_error = "error";
        try {
            assertTrue(Robolectric.buildActivity(AddFundFragment.class).setup().get().isFinishing());
        } finally {
            FundFragment.my_error = "";
        }
    }

    @Test
    public void successDialogOkOpensMain() {
        AddFundFragment screen = Robolectric.buildActivity(AddFundFragment.class).setup().get();
        screen.SuccessBidDailoge();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Payment Successful !", ((TextView) dialog.findViewById(R.id.tv_luck)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
