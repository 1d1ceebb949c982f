/*
 * Shows a full-screen WebView that loads the URL from the "payment_url" extra; the tests show the
 * Add Fund screen's web gateway starting it.
 */
package in.games.matkadaddy.Fragment;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class PaymentWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("payment_url"));
    }
}
