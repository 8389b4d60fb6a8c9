package cz.talriria.bor3;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page given in the String extra {@link BorApplication#WEB_CONTENT_URL}. Links
 * open in the same view; back goes back in the page history before closing.
 */
public class WebContentActivity extends Activity
{
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra(BorApplication.WEB_CONTENT_URL);
        if (url == null)
        {
            finish();
            return;
        }

        webView = new WebView(this);
        // The pages shown (such as the e-shop) need scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed()
    {
        if (webView != null && webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        if (webView != null)
            webView.destroy();
        super.onDestroy();
    }
}
