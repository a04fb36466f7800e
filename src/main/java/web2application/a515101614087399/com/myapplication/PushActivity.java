package web2application.a515101614087399.com.myapplication;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the link of a push, passed as the extra "pushLink", in a WebView.
 */
public class PushActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // Without a "pushLink" extra, getStringExtra returns null, and that null is what loadUrl
        // receives.
        webView.loadUrl(getIntent().getStringExtra("pushLink"));
    }
}
