/*
 * Loads the web page named by the "url" extra, titles it from the "type" extra, and finishes when
 * the back button is clicked.
 */
package de.lantario.supervpn.shuhang;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import de.lantario.supervpn.R;

public class DPWebActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sh_webview);
        TextView title = findViewById(R.id.sh_webview_title);
        // Type 0, or no extra at all since the default is 0, gives "User Agreement"; any other
        // value gives the privacy title.
        if(getIntent().getIntExtra("type", 0) == 0) {
            title.setText("User Agreement");
        } else {
            title.setText("Privacy agreement");
        }
        WebView webView = findViewById(R.id.sh_webview_webview);
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);

        // Uses the sh_menu_layout_back id, looked up in the sh_webview layout.
        RelativeLayout btnBack = findViewById(R.id.sh_menu_layout_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
