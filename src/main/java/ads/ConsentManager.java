/*
 * Runs the consent flow for ads and reports the outcome through a ConsentListener and the
 * application-wide active flag. requestConsentInfo checks the activity, context and network, then
 * asks the consent information for an update, passing this object as both callbacks. onDismiss
 * loads a consent form once ads can be requested. onConsentFormLoaded reads the status, loads the
 * form when consent is required and applies the status; when the form load reports back through
 * onLoadFailure, the form is loaded again. releaseConsent clears every reference, after which
 * requestConsentInfo returns at once.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import com.valrelin.voztextotextovoz.version.VttvApplication;

import app.consent.ConsentFormLoader;
import app.consent.ConsentInformation;
import app.consent.ConsentRequest;
import app.consent.FormError;
import app.consent.UserMessagingPlatform;

import app.ui3.AppUtils;
import app.ui3.NetworkUtils;

public class ConsentManager
		implements ConsentInformation.UpdateListener,
		ConsentInformation.DismissListener,
		UserMessagingPlatform.ConsentFormLoadedListener,
		UserMessagingPlatform.ConsentFormFailedListener,
		ConsentFormLoader.LoadCallback{

	public interface ConsentListener{
		void showMessage(String msg);
		void onConsentFlowDone();
	}

	private final String logTag = this.getClass().getSimpleName();

	private ConsentListener listener;
	private Context context;

	private ConsentInformation consentInformation;
	private Activity activity;

	private ConsentFormLoader consentForm;

	public ConsentManager(Activity activity){
		this.activity = activity;
		// The application context is used for the network check and the SDK lookups; the activity
		// is needed for requestUpdate and for loading the form.
		this.context = activity.getApplicationContext();
	}

	/**
	 * Used only to label statuses in the log.
	 */
	private String describeStatus(int status) {
		switch (status) {
			case 1:
				return "NOT_REQUIRED";
			case 2:
				return "REQUIRED";
			case 3:
				return "OBTAINED";
			case 0:
				return "UNKNOWN";
			default:
				return "DEFAULT- may be error";
		}
	}

	private void loadConsentForm(){
		UserMessagingPlatform.loadConsentForm(context,this, this);
	}

	private ConsentRequest buildRequestParams(){
		// Requests are tagged as not under age.
		ConsentRequest params = new ConsentRequest.RequestBuilder()
				.setTagForUnderAge(false)
				.build();
		return params;
	}

	private void showFormError(FormError formError){
		String msg;
		if(formError == null){
			msg = "Error, FormError NULL";
		}else{
			// For example, code 1 with message "timeout" becomes "Error 1 timeout".
			msg = "Error " + formError.getErrorCode() + " " + formError.getMessage();
		}
		notifyMessage(msg);
	}

	private void notifyMessage(String msg){
		AppUtils.logInfo(logTag, "showMsgErrorUserMessaging " + msg);
		if(listener != null){
			listener.showMessage(msg);
		}
	}

	/**
	 * Statuses 0, 1 and 3 leave the flag true and notify the listener; status 2 leaves the flag
	 * false and returns without notifying; any other value returns without touching either.
	 */
	private void applyConsentStatus(int status) {
		// each case ends with break or return
		switch (status) {
			case 0: // UNKNOWN
				VttvApplication.setActiveFlag(true);
				break;
			case 2: // REQUIRED
				VttvApplication.setActiveFlag(false);
				return;
			case 1: // NOT_REQUIRED
				VttvApplication.setActiveFlag(true);
				break;
			case 3: // OBTAINED
				break;
			default:
				return;
		}
		// Status 3 has no set of its own, so this line is what raises the flag for OBTAINED.
		VttvApplication.setActiveFlag(true);
		if(listener != null){
			listener.onConsentFlowDone();
		}
	}

	public void requestConsentInfo(){
		AppUtils.logInfo(logTag, "requestConsentInfo");
		if(activity == null || context == null){
			return;
		}

		// With no network no update is requested, and the listener gets "No Internet" instead.
		if(!NetworkUtils.isNetworkAvailable(context)){
			notifyMessage("No Internet");
			return;
		}

		ConsentRequest params = buildRequestParams();
		try {
			// A fresh instance is fetched on each request, which also restores it after
			// resetConsent has cleared it.
			consentInformation = UserMessagingPlatform.getConsentInformation(context);
			if(params != null) {
				consentInformation.requestUpdate(activity, params, this, this);
			}
		}catch (Exception e){
			AppUtils.logError(logTag, "ko " + e);
		}
	}

	// consent form loaded
	@Override
	public void onConsentFormLoaded(ConsentFormLoader consentFormLoader) {
		if (consentFormLoader == null) {
			return;
		}
		consentForm = consentFormLoader;
		int status = consentInformation.getConsentStatus();
		// For REQUIRED the form is loaded with this object as callback. The status is still
		// applied, which keeps the flag false and stops before onConsentFlowDone.
		if (2 == status) {
			consentForm.load(activity, this);
		}
		applyConsentStatus(status);
		AppUtils.logVerbose(logTag, "onConsentFormLoadSuccess: " + describeStatus(status));
	}

	@Override
	public void onUpdateFailed(FormError formError) {
		showFormError(formError);
	}

	@Override
	public void onConsentFormFailed(FormError formError) {
		showFormError(formError);
	}

	@Override
	public void onDismiss() {
		if(consentInformation != null){
			boolean isReadyToLoadAds = consentInformation.canRequestAds();
			// If ads cannot be requested, the flow stops here without notifying the listener.
			if (isReadyToLoadAds) {
				loadConsentForm();
			}
		}
	}

	// consent form dismissed
	@Override
	public void onLoadFailure(FormError formError) {
		AppUtils.logInfo(logTag, "onConsentFormDismissed");
		// Loading again makes onConsentFormLoaded re-read the status and apply it.
		loadConsentForm();
	}

	public void releaseConsent(){
		consentForm = null;
		consentInformation = null;
		// Clearing the listener cuts the link back to the banner; with activity and context
		// cleared, requestConsentInfo does nothing afterwards.
		listener = null;
		context = null;
		activity = null;
	}

	public void resetConsent(){
		AppUtils.logInfo(logTag, "resetConsent");
		// With nothing stored, only the request runs and the flag is left unchanged.
		if (consentInformation != null) {
			consentInformation.reset();
			consentInformation = null;
			VttvApplication.setActiveFlag(false);
		}
		requestConsentInfo();
	}

	public void setListener(ConsentListener listener) {
		this.listener = listener;
	}


}
