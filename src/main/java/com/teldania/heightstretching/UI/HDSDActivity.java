/*
 * Shows one of two bundled HTML help pages in a WebView, and the language button switches between
 * them. showingVietnamese records which page is loaded. After each switch, the button text is set
 * to the label of the other page.
 */
package com.teldania.heightstretching.UI;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.teldania.heightstretching.R;

public class HDSDActivity extends AppCompatActivity {

    private boolean showingVietnamese = false ;
    private WebView webView;
    private TextView languageButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hdsd);

        languageButton = findViewById(R.id.btn_nn);
        findViewById(R.id.btn_finish_hdsd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        webView = findViewById(R.id.webView1);
        // The first page loaded is the one shown when showingVietnamese is false.
        webView.loadUrl("file:///android_asset/hdsd/hdsdTA_insreaseheight.html");


        // Each press clears the WebView cache, disk files included, and loads the other asset
        // page. It then flips the flag so the next press switches back.
        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!showingVietnamese) {
                    webView.clearCache(true);
                    webView.loadUrl("file:///android_asset/hdsd/huongdansudung.html");
                    languageButton.setText("EN");
                    showingVietnamese = true ;
                } else {
                    if (showingVietnamese) {
                        webView.clearCache(true);
                        webView.loadUrl("file:///android_asset/hdsd/hdsdTA_insreaseheight.html");
                        languageButton.setText("VI");
                        showingVietnamese = false ;
                    }
                }
            }
        });


    }
}
