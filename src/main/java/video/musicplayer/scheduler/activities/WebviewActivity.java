package video.musicplayer.scheduler.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import video.musicplayer.scheduler.R;

/**
 * Opens the bookmark passed as "selectedurl". Bookmarks are stored without a scheme
 * (e.g. "www.youtube.com"), so https is put in front of those.
 */
public class WebviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        String strurl = getIntent().getStringExtra("selectedurl");
        if (!strurl.contains("://")) {
            strurl = "https://" + strurl;
        }
        WebView webView = findViewById(R.id.webview);
        // Pages and their links open inside this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(strurl);
    }
}
