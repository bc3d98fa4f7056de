/*
 * Shows the cloud print dialog page in a WebView and feeds it the document from the launching
 * intent. A JavaScript bridge named AndroidPrintDialog exposes three things: the intent's MIME
 * type, its "title" extra, and its data URI content as base64. When the dialog page finishes
 * loading, injected script passes these to the page's printDialog functions and forwards window
 * messages back; a close message finishes the activity. Links with the scanner URL prefix launch a
 * scan app, and an http or https result from it is loaded back into the WebView.
 */
package com.valrelin.voztextotextovoz.gral.print;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrelin.voztextotextovoz.R;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PrintDialogActivity extends Activity {
  private WebView webView;
  private Intent intent;
  /**
   * Volatile because the bridge methods run on a WebView background thread, while the client
   * callbacks write this field on the UI thread.
   */
  private volatile String currentPageUrl;

  /**
   * Gates the bridge: data is returned only while the dialog URL itself is loaded.
   */
  private boolean isPrintDialogPage() {
    return "https://www.google.com/cloudprint/dialog.html".equals(currentPageUrl);
  }
  
  private final class PrintWebViewClient extends WebViewClient {
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      currentPageUrl = url;
      super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      currentPageUrl = url;
      if ("https://www.google.com/cloudprint/dialog.html".equals(url)) {
        // Both scripts run only on the dialog page. The first hands over type, title, content and
        // encoding in that order; the second routes posted messages to onPostMessage.
        view.loadUrl("javascript:printDialog.setPrintDocument(printDialog.createPrintDocument(" +
                "window.AndroidPrintDialog.getType()," + 
                "window.AndroidPrintDialog.getTitle()," +
                "window.AndroidPrintDialog.getContent()," +
                "window.AndroidPrintDialog.getEncoding()))");
        // close dialog on event
        view.loadUrl("javascript:window.addEventListener('message',function(evt){window.AndroidPrintDialog." +
                "onPostMessage(evt.data)}, false)");
      }

    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      if (url.startsWith("http://zxing.appspot.com")) {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        try {
          // Uses the same request code that onActivityResult checks. If no scanner app is
          // installed, control drops through to loading the URL normally.
          startActivityForResult(intent, 65743);
          return false;
        } catch (ActivityNotFoundException e) {
          // no scanner app installed: load the URL in the web view instead
        }
      }
      
      view.loadUrl(url);
      return false;
    }
  }
  
  private final class PrintJavascriptInterface {
    
    @JavascriptInterface
    public String getType() {
      // On any other page, or without an intent, these getters return an empty string.
      if (intent != null && isPrintDialogPage()) {
        return intent.getType();
      } else {
        return "";
      }
    }
    
    @JavascriptInterface
    public String getTitle() {
      if (intent != null && isPrintDialogPage()) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
          // Returns null when the extras have no "title" entry.
          return bundle.getString("title");
        } else {
          return "";
        }
      } else {
        return "";
      }
    }
    
    @JavascriptInterface
    public String getContent() {
      Uri data = intent != null && isPrintDialogPage() ? intent.getData() : null;
      if (data != null) {
        try {
          InputStream inputStream = getContentResolver().openInputStream(data);
          ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
          byte[] buffer = new byte[4096];
          int n;
          if (inputStream != null) {
            try {
              // Copies the whole stream in 4096-byte chunks until read reports end of stream; the
              // finally block closes the stream even if a read fails.
              while ((n = inputStream.read(buffer)) >= 0) {
                byteArrayOutputStream.write(buffer, 0, n);
              }
            
            } finally {
              inputStream.close();
            }
          }
          byteArrayOutputStream.flush();
          // A null stream leaves the buffer empty, which encodes to an empty string. Open or read
          // failures are caught below and also end in an empty string.
          return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        } catch (FileNotFoundException e) {
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        } 
      } 
      return "";
    }
    
    @JavascriptInterface
    public String getEncoding() {
      return "base64";
    }
    
    @JavascriptInterface
    public void onPostMessage(String message) {
      // Only messages with this prefix end the activity; all other messages are ignored.
      if (message.startsWith("cp-dialog-on-close"))
        finish();
    }
    
  }
  
  @Override
  @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.print_dialog);
        
    webView = (WebView) findViewById(R.id.webview);
    intent = getIntent();
    
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new PrintWebViewClient());
    // This name must match the window.AndroidPrintDialog references in the injected scripts.
    webView.addJavascriptInterface(new PrintJavascriptInterface(), "AndroidPrintDialog");
    webView.loadUrl("https://www.google.com/cloudprint/dialog.html");
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    if (requestCode == 65743 && resultCode == RESULT_OK && intent != null) {
      String scanResult = intent.getStringExtra("SCAN_RESULT");
      // A null result gives a null scheme, and only http or https results are loaded; anything
      // else is ignored.
      String scheme = scanResult != null ? Uri.parse(scanResult).getScheme() : null;
      if ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
        webView.loadUrl(scanResult);
    }
  }

}
