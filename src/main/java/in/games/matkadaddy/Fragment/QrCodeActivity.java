/*
 * Fills the screen with an image that Picasso loads from the URL in the "qr_image" extra; the Add
 * Fund QR gateway starts it.
 */
package in.games.matkadaddy.Fragment;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import in.games.matkadaddy.R;

public class QrCodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView iv_qr = new ImageView(this);
        setContentView(iv_qr);
        // If loading fails, R.drawable.load is shown instead.
        Picasso.with(this).load(getIntent().getStringExtra("qr_image")).error(R.drawable.load).into(iv_qr);
    }
}
