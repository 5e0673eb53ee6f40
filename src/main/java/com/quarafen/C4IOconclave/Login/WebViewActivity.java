/*
 * Java-side wiring for an in-app browser: onCreate sets up the WebView, checks the URL and starts
 * the first load. The inner client then handles each later navigation and keeps the spinner in
 * step with page loads. Back and destroy tear the WebView's history and loading down in that
 * order. The only state the client and the activity share is the webView and progress fields,
 * which onCreate fills before anything else runs.
 */
package com.quarafen.C4IOconclave.Login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quarafen.C4IOconclave.CommonUse.ProgressBarCircle;
import com.quarafen.C4IOconclave.CommonUse.Utils.InternetConnectionDetector;
import com.quarafen.C4IOconclave.R;

/**
 * In-app web page for the URL in EXTRA_URL, opened by the register button for in-house
 * ("quarafen") registrations. Links stay inside the WebView, a spinner shows while a page loads
 * and Back goes back through the visited pages first.
 */
public class WebViewActivity extends AppCompatActivity {

    public static final String EXTRA_URL = "extra_url";
    private static final String TAG = "WebViewActivity";

    WebView webView;
    ProgressBarCircle progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = (WebView) findViewById(R.id.webView);
        progress = (ProgressBarCircle) findViewById(R.id.progress);

        // This can be null when the intent carries no such extra; the check below catches that
        // case.
        String url = getIntent().getStringExtra(EXTRA_URL);
        Log.e(TAG, "url " + url);

        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are switched on together because pages that use one usually
        // need the other. The overview and wide-viewport settings make a desktop-width page fit
        // the screen.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // The client must be set before loadUrl, so that the first page's spinner events and any
        // redirect go through InsideWebViewClient too.
        webView.setWebViewClient(new InsideWebViewClient());

        // A blank URL such as "   " counts as missing, like null. The return stops loadUrl from
        // being called with nothing to load.
        if (url == null || url.trim().isEmpty()) {
            progress.setVisibility(View.GONE);
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Error")
                    .setContentText("The page is not available.")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            finish();
                        }
                    })
                    .show();
            return;
        }
        // This warning does not return, so the load below still runs. With no connection,
        // onReceivedError is what hides the spinner again.
        if (!new InternetConnectionDetector(this).isConnectingToInternet()) {
            progress.setVisibility(View.GONE);
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getResources().getString(R.string.no_internet_connection))
                    .setContentText(getResources().getString(R.string.internet_message))
                    .show();
        }
        progress.setVisibility(View.VISIBLE);
        // Surrounding spaces are trimmed, matching the check above, which looked at the trimmed
        // text.
        webView.loadUrl(url.trim());
    }

    /**
     * Keeps every navigation inside this WebView and drives the spinner.
     */
    private class InsideWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load http and https pages itself, so they stay
            // inside it.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return false;
            }
            // mailto:, tel: and similar links go to the app that handles them.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                Log.e(TAG, "no app for " + url);
            }
            // This returns true even when no app took the link, so the WebView never tries to
            // render a scheme it cannot load.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progress.setVisibility(View.GONE);
        }

        /**
         * This older four-argument callback reports main-page failures. It also hides the spinner
         * so it does not spin forever.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e(TAG, "error " + errorCode + " " + description + " " + failingUrl);
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The null check covers a Back press if onCreate failed before the view was found.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading is stopped before destroy so no callback reaches the client while the view
            // is being released.
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
