package video.musicplayer.scheduler;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown once, on the first launch. Continue opens the first-launch chooser and finishes, so Back
 * does not return here.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        Button continuebtn = findViewById(R.id.continuebtn);
        continuebtn.setOnClickListener(v -> {
            startActivity(new Intent(getBaseContext(), FreshUserinterfaceActivity.class));
            finish();
        });
    }
}
