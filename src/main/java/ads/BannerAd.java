/*
 * Manages one adaptive banner in the activity's ad container, plus a text fallback view that shows
 * whenever no banner is on screen. start() builds the fallback and installs the consent listener.
 * initAds() initializes the ads SDK unless the session flag says that already happened, and
 * requests consent info unless the shared active flag is already true. The consent manager's
 * onConsentFlowDone then calls showAd, which replaces any current banner with a freshly loaded
 * one. The class is its own ad listener: a load shows the banner and hides the fallback, and a
 * failure does the reverse and destroys the banner; after releaseAll the nulled context and
 * activity make later loads return early.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.valrelin.voztextotextovoz.R;
import com.valrelin.voztextotextovoz.version.VttvApplication;

import app.ui3.AppUtils;
import app.ui3.DialogWindowUtils;

public class BannerAd extends AdListener
{
	private final String logTag = this.getClass().getSimpleName();

	protected Activity activity;
	protected Context context;
	protected Resources resources;

	protected LinearLayout container;
	private TextView fallbackView;
	private AdView adView = null;
	private final String dialogMessage;

	/**
	 * Starts from the application-wide session flag, so a later BannerAd in the same process skips
	 * MobileAds.initialize once an earlier one has run it.
	 */
	private boolean initialized;
	private int pendingCode = 0;

	private ConsentManager consentManager;

	public BannerAd(Activity activity, String dialogMessage
			, ConsentManager consentManager){

    	this.activity = activity;
		this.context = this.activity.getApplicationContext();
		this.resources = this.activity.getResources();
		this.dialogMessage = dialogMessage;

		this.consentManager = consentManager;

		if (this.activity != null) {
			// The fallback and every banner are inserted here; if the layout has no such view this
			// stays null, and both are still created but never attached.
			this.container = this.activity.findViewById(R.id.linear_container_admob);
		}

		this.initialized = VttvApplication.isSessionFlag();
	}

	public void start(){
    	// The fallback must exist before consent messages arrive, because showMessage drops any
    	// text while fallbackView is null.
    	ensureFallbackView();
    	setConsentCallback();
	}

	/**
	 * Repeated calls keep the one fallback view, and an exception while building it is only
	 * logged.
	 */
	public void ensureFallbackView(){
		if(fallbackView == null){
			try {
				createFallbackView();
			} catch (Exception e) {
				AppUtils.logError(logTag, "ko " + e);
			}
		}
	}

	protected void initializeAdsOnce() {
		if(!initialized){
			logDebug("initlzAdmobOrNot FIRST TIME initialize...");
			if(context == null){
				return;
			}

			try {
				// initialized is set as soon as the call returns, without waiting for the empty
				// completion callback, so initialize is not called again even while the SDK is
				// still starting.
				MobileAds.initialize(context, BannerAd::onInitComplete);
				initialized = true;
				// Stores the same fact in the session flag, so later instances start with
				// initialized already true.
				VttvApplication.setSessionFlag(true);
			}catch (Exception e){
				logError("ko " + e);
			}
		}else {
			logDebug("initlzAdmobOrNot ALREADY INIT, nothing");
		}
	}

	protected void logInfo(String msg) {
		AppUtils.logInfo(logTag, msg);
	}

	protected void logError(String msg) {
		AppUtils.logError(logTag, msg);
	}

	protected void logDebug(String msg) {
		// Debug messages are written at verbose level.
		AppUtils.logVerbose(logTag, msg);
	}

	@Override
	public void onAdFailedToLoad(LoadAdError loadAdError) {
		super.onAdFailedToLoad(loadAdError);
		int code = loadAdError.getCode();
		// The code is appended on its own line: message "No fill." with code 3 becomes "No
		// fill.\n3", and handleAdFailed then prefixes the code's name.
		String msg = loadAdError.getMessage() + "\n" + code;
		handleAdFailed(msg, code);
	}

	@Override
	public void onAdLoaded() {
		showAdViewHideFallback();
	}

	/**
	 * start() should run first, so that the consent callbacks this triggers find a listener
	 * installed.
	 */
	public void initAds(){
		initializeAdsOnce();
		requestConsentIfNeeded();
	}

	public void onDestroy(){
		// releaseAdView does not pause the banner itself, so the pause happens here, before it is
		// destroyed.
		onPause();
		releaseAll();
	}

	public void releaseAll(){
    	// The consent manager is released first: this drops its listener, so no late consent
    	// callback can call showAd on a half-cleared object.
    	releaseConsentManager();
		releaseAdView();

		fallbackView = null;
		container = null;

		resources = null;
		context = null;
		activity = null;
	}

	public void showAd(){
		logInfo("showAd");
		try {
			// Each call replaces the banner: the old one is paused, detached and destroyed before
			// a new AdView is built.
			if(this.adView != null){
				logDebug("showAd NOT NULL (destroy&init)");
				removeAdView();
			}

			loadBanner();

		} catch (Exception e) {
			logError("ko " + e);
			// The code -1 stands for an exception thrown here, as opposed to an SDK load error
			// code.
			reportFailure(-1, e.toString());
		}
	}

	private static void onInitComplete(InitializationStatus initializationStatus) {
	}

	public void onPause(){
		pauseAd();
	}

	public void onResume(){
		resumeAd();
	}

	/**
	 * Shows the fallback with empty text and hides the current banner; showAd then destroys that
	 * banner and loads a new one, whose successful load hides the fallback again.
	 */
	public void retryLoad(){
		showFallbackHideAd();
		showAd();
	}

	public void discardAd(){
    	removeAdView();
	}

	public void pauseAd(){
		try {
			if (adView != null) {
				adView.pause();
			}
		} catch (Exception e) {
			logError("ko " + e);
		}
	}

	/**
	 * Unlike releaseAdView, this also pauses, hides and detaches the banner; adView is cleared
	 * only when every step succeeds, so an exception leaves the old reference in place.
	 */
	public void removeAdView() {
		logInfo("pauseListenerNullRemoveDestroyAd");
		try {
			if(adView == null){
				return;
			}

			adView.pause();
			// The listener is detached first, so a late result from this banner cannot reach
			// onAdLoaded or onAdFailedToLoad.
			adView.setAdListener(null);
			adView.setVisibility(View.GONE);
			if(container != null) {
				container.removeView(adView);
			}
			adView.destroy();
			adView = null;
		} catch (Exception e) {
			logError("ko " + e);
		}
	}

	/**
	 * Does nothing after releaseAll, which clears consentManager.
	 */
	public void resetConsentAndRequest(){
		if(consentManager != null) {
			consentManager.resetConsent();
			consentManager.requestConsentInfo();
		}
	}

	public void resumeAd(){
		try {
			if (adView != null) {
				adView.resume();
			}
		} catch (Exception e) {
			logError("ko " + e);
		}
	}

	private void setConsentCallback(){
		if(consentManager != null) {
			consentManager.setListener(new ConsentManager.ConsentListener() {
				@Override
				public void showMessage(String msg) {
					// Consent errors and the "No Internet" notice appear as the fallback's text.
					if(fallbackView != null){
						fallbackView.setText(msg);
					}
				}

				@Override
				public void onConsentFlowDone() {
					// Consent is settled, so the banner load starts here.
					showAd();
				}
			});
		}
	}


	private void showAdViewHideFallback(){
		if(fallbackView != null){
			fallbackView.setVisibility(View.GONE);
			// Clearing the text keeps a stale consent or error message from showing the next time
			// the fallback appears.
			fallbackView.setText("");
		}
		showAdView();
	}

	private void showFallbackHideAd(){
		if(fallbackView != null){
			fallbackView.setVisibility(View.VISIBLE);
			fallbackView.setText("");
		}
		hideAdView();
	}

	protected void showAdView(){
		if(adView != null) {
			adView.setVisibility(View.VISIBLE);
		}
	}

	protected void hideAdView(){
		if(adView != null) {
			adView.setVisibility(View.GONE);
		}
	}

	/**
	 * The new banner stays hidden until onAdLoaded calls showAdViewHideFallback; on failure
	 * handleAdFailed restores the fallback.
	 */
	private void loadBanner() {
		logInfo("initBannerYAddToContainerYLoadAdd");

		if(context == null){
			return;
		}

		try {
			adView = new AdView(context);
			setAdUnit(adView);
			AdSize adSize = buildAdSize();
			adView.setAdSize(adSize);

			attachAdListener();
			// The banner stays GONE until it loads. Index 0 puts it ahead of the fallback, which
			// was inserted at 0 earlier.
			adView.setVisibility(View.GONE);
			if(container != null) {
				container.addView(adView, 0);
			}

			AdRequest request = buildAdRequest();
			if (request != null) {
				logInfo("loadAd...");
				adView.loadAd(request);
			}

		} catch (Exception e) {
			logError("ko " + e);
			reportFailure(-1, e.toString());
		}
	}

	private void createFallbackView(){
		if(context == null){
			return;
		}
		fallbackView = new TextView(context);
		fallbackView.setVisibility(View.VISIBLE);
		fallbackView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		fallbackView.setPadding(0,1,0,1);
		fallbackView.setBackgroundResource(R.drawable.admob_background);
		fallbackView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.admob_icon_blue_grey500,
				0,
				0,
				0);
		// Tapping the fallback opens a dialog that shows the dialogMessage given to the
		// constructor.
		fallbackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInfoDialog();
			}
		});
		if(container != null) {
			container.addView(fallbackView, 0);
		}
	}

	private void showInfoDialog() {
		if(activity == null){
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(android.R.drawable.ic_menu_info_details);
		builder.setMessage(dialogMessage);
		// The only button, labelled with the cancel string, just closes the dialog.
		builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		final AlertDialog dialog = builder.create();
		if (dialog != null) {
			dialog.show();
			DialogWindowUtils.setDialogFullWidth(dialog);
		}
	}

	private AdRequest buildAdRequest() {
		logInfo("getAdRequestWithConsent");
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

		prepareRequest();

		final AdRequest request = adRequestBuilder.build();
		if(request != null) {
			// isTestDevice is only logged; the request is returned either way.
			logDebug("isTestDevice " + request.isTestDevice(this.activity));
			return request;
		}
		return null;
	}

	private AdSize buildAdSize() {
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// Converts the screen width from pixels to dp with truncation: 1080 px at density 2.625
		// gives 411.43, so the adaptive size is computed for 411 dp.
		int adWidth = (int) (widthPixels / density);
		AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
		return adSize;
	}

	private void attachAdListener() {
		adView.setAdListener(this);
	}

	/**
	 * Gives a label for the log and the fallback text; the leading space separates it from the SDK
	 * message in handleAdFailed. Codes outside 0 to 3 get "default Adm".
	 */
	protected String describeErrorCode(int code) {
		switch (code) {
			case 3:
				return " CODE_NO_FILL";
			case 2:
				return " NETWORK_ERROR";
			case 1:
				return " INVALID_REQUEST id?";
			case 0:
				return " INTERNAL_ERROR";
			default:
				return "default Adm";
		}
	}

	protected void handleAdFailed(String msg, int code) {
		String codeDesc = describeErrorCode(code);
		// For example, code 2 gives " NETWORK_ERROR" followed by the SDK message and the code.
		msg = codeDesc + msg;
		logInfo("handleAdFailed " + code + " " + msg);
		reportFailure(code, msg);
		// reportFailure has already shown the fallback; removeAdView then destroys the failed
		// banner, so the next showAd starts from a new AdView.
		hideAdView();
		removeAdView();
	}

	private void reportFailure(int errorCode, String detail) {
		// onAdFailed has an empty body, so the visible effect of a failure is the fallback coming
		// back.
		showFallbackHideAd();
		onAdFailed(errorCode, detail);
	}

	private void onAdFailed(int errorCode, String detail) {
	}

	private void setAdUnit(AdView adView) {
		// The ad unit id is read from a string resource, which is why resources must still be set.
		adView.setAdUnitId(resources.getString(R.string.admob_banner_vttv_5932));
	}

	private void prepareRequest() {
	}

	private void releaseConsentManager() {
		if(consentManager != null) {
			consentManager.releaseConsent();
		}
		consentManager = null;
	}

	private void requestConsentIfNeeded() {
		// ConsentManager writes this flag. When it is true no request is made, so nothing on this
		// path reaches showAd; the banner then loads only through a direct showAd or retryLoad
		// call.
		boolean isObtainedConsent33 = VttvApplication.isActiveFlag();
		logDebug("requestConsentInfoOrNot, isObtainedConsent33: "
				+ isObtainedConsent33);
		if (!isObtainedConsent33) {
			logDebug("requestConsentInfoOrNot, isObtainedConsent33 FALSE "
					+ "we requestConsentInfo...");
			consentManager.requestConsentInfo();
		} else {
			logDebug("requestConsentInfoOrNot, isObtainedConsent33 TRUE"
					+ ", we NOT requestConsentInfo");
		}
	}

	/**
	 * adView is cleared even when destroy throws, so a release never leaves the reference behind.
	 */
	protected void releaseAdView() {
		try {
			if(adView != null) {
				adView.setAdListener(null);
				adView.destroy();
			}
		} catch (Exception e) {
			logError("ko " + e);
		}
		adView = null;
	}
}
