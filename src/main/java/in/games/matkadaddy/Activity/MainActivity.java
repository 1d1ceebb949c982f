/*
 * Launcher screen whose whole content is one "Add Fund" button built in code; tapping it starts
 * AddFundFragment, which is launched here as an activity.
 */
package in.games.matkadaddy.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import in.games.matkadaddy.Fragment.AddFundFragment;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button btn_add_fund = new Button(this);
        btn_add_fund.setText("Add Fund");
        btn_add_fund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AddFundFragment.class));
            }
        });
        // The button itself is the content view, so tests find it as the first child of
        // android.R.id.content.
        setContentView(btn_add_fund);
    }
}
