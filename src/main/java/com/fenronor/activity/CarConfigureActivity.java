/*
 * Shows a vehicle configuration page from a local HTML file in a WebView and passes the vehicle's
 * details into it. initWebView must run before loadHtml, because the WebViewClient it installs
 * calls the page's getModelConfigure function once each page finishes loading. That call passes
 * the model, mileage, registration date, city name and current server. If the HTML file is
 * missing, dataLoader.getHTMLs runs on a worker thread and reports through htmlHandler, which
 * tries loading once more.
 */
package com.fenronor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fenronor.component.LoadingDialog;
import com.fenronor.component.ProgressWebChromeClient;
import com.fenronor.data.BaseAssessInfo;
import com.fenronor.data.Data;
import com.fenronor.data.DataLoader;
import com.fenronor.util.AppManager;
import com.fenronor.util.CarloanUtils;

import java.io.File;
import java.text.MessageFormat;

public class CarConfigureActivity extends BaseActivity {
	private WebView webView;
	private String htmlName;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_configure);

        setTitleWithLeftIcon("车辆配置", R.drawable.left_arrow, 0);
        findViewById(R.id.icon1).setOnClickListener(this);

        initWebView();

        // Must exist before loadHtml runs, because loadHtml shows it when the file is missing.
        loadingView = new LoadingDialog(this);

        htmlName = "model_configure.html";
        loadHtml(htmlName, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon1:
                finish();
                break;
        }
    }
    
    private void initWebView() {
		webView = (WebView)findViewById(R.id.webview);
		ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBar);
		webView.setWebChromeClient(new ProgressWebChromeClient(progressBar));
		
		WebSettings settings = webView.getSettings();
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// Read once. The "info" extra must be present and its city must be a numeric string;
		// otherwise onPageFinished throws a NullPointerException or NumberFormatException.
		final BaseAssessInfo assessInfo = (BaseAssessInfo) getIntent().getSerializableExtra("info");
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
		    @Override
		    public void onPageFinished(WebView view, String url) {
		    	// Runs after every finished page load, filling the five placeholders with the
		    	// quoted values in order.
		    	view.loadUrl(MessageFormat.format("javascript:getModelConfigure({0}, {1}, {2}, {3}, {4})", CarloanUtils.quote(assessInfo.getModel())
		    			, CarloanUtils.quote(assessInfo.getMile()), CarloanUtils.quote(assessInfo.getRegDate())
		    			, CarloanUtils.quote(Data.getCityName(Integer.parseInt(assessInfo.getCity()))), CarloanUtils.quote(DataLoader.CURRENT_SERVER)));
        	}
        });
	}
	
	/**
	 * first is true only on the retry from htmlHandler; if the file is still missing then, nothing
	 * is loaded and no further download starts, so the retry cannot loop.
	 */
	private void loadHtml(String htmlName, boolean first) {
		String htmlPath = AppManager.getHtmlDir().getAbsolutePath() + File.separator + htmlName;
		File file = new File(htmlPath);
		if (!file.exists()) {
			if (!first) {
				loadingView.show();
				
				// Fetching the HTML files happens on a background thread; the result comes back
				// through htmlHandler on the main thread.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						dataLoader.getHTMLs(htmlHandler);
					}
				}).start();
			}
		} else {
			webView.loadUrl("file:///" + htmlPath);
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there whichever thread dataLoader posts from.
	 */
	private Handler htmlHandler = new Handler(){
    	@Override
    	public void handleMessage(Message message){
    		// Ignores results that arrive after the screen has started finishing.
    		if(isFinishing()){
    			return;
    		}
    		switch (message.what) {
    		// HTML files are ready
    		case 52:
    			loadingView.dismiss();
    			loadHtml(htmlName, true);
    			break;
			default:
				break;
			}
    		// Runs for every message code, so the dialog also closes when the download reports
    		// something other than success.
    		loadingView.dismiss();
    	}
     };
}
