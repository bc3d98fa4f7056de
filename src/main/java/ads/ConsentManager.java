package ads;

import android.app.Activity;
import android.content.Context;

import com.valrelin.voztextotextovoz.version.VttvApplication;

import app.consent.b_2;
import app.consent.c_2;
import app.consent.d_2;
import app.consent.e_2;
import app.consent.f_2;

import app.ui3.AppUtils;
import app.ui3.NetworkUtils;

/**
 * Runs the consent flow, records in the application's active flag whether it has finished, and
 * reports messages and completion to the listener.
 */
public class ConsentManager
		implements c_2.b_2,
		c_2.a_2,
		f_2.b_2,
		f_2.a_2,
		b_2.a_2{

	public interface ConsentListener{
		void showMessage(String msg);
		void onConsentFlowDone();
	}

	private final String logTag = this.getClass().getSimpleName();

	private ConsentListener listener;
	private Context context;

	private c_2 consentInformation;
	private Activity activity;

	private b_2 consentForm;

	public ConsentManager(Activity activity){
		this.activity = activity;
		this.context = activity.getApplicationContext();
	}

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
		f_2.b(context,this, this);
	}

	private d_2 buildRequestParams(){
		d_2 params = new d_2.a_2()
				.b(false)
				.a();
		return params;
	}

	private void showFormError(e_2 formError){
		String msg;
		if(formError == null){
			msg = "Error, FormError NULL";
		}else{
			msg = "Error " + formError.a() + " " + formError.b();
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
	 * Every status from 0 to 3 leaves the flag true and notifies the listener; any other value
	 * returns without touching either.
	 */
	private void applyConsentStatus(int status) {
		// cases fall through on purpose
		switch (status) {
			case 0: // UNKNOWN
				VttvApplication.setActiveFlag(true);
			case 2: // REQUIRED
				VttvApplication.setActiveFlag(false);
			case 1: // NOT_REQUIRED
				VttvApplication.setActiveFlag(true);
				break;
			case 3: // OBTAINED
				break;
			default:
				return;
		}
		VttvApplication.setActiveFlag(true);
		if(listener != null){
			listener.onConsentFlowDone();
		}
	}

	public void requestConsentInfo(){
		AppUtils.logInfo(logTag, "requestConsentInfo");
		// After releaseConsent both are null, so later calls return here.
		if(activity == null || context == null){
			return;
		}

		// With no network the listener gets "No Internet" and no request is made.
		if(!NetworkUtils.isNetworkAvailable(context)){
			notifyMessage("No Internet");
			return;
		}

		d_2 params = buildRequestParams();
		try {
			consentInformation = f_2.a(context);
			if(params != null) {
				consentInformation.a(activity, params, this, this);
			}
		}catch (Exception e){
			AppUtils.logError(logTag, "ko " + e);
		}
	}

	// consent form loaded
	@Override
	public void a(b_2 consentFormLoader) {
		if (consentFormLoader == null) {
			return;
		}
		consentForm = consentFormLoader;
		// consentInformation is assigned in requestConsentInfo before the form is loaded.
		int status = consentInformation.b();
		if (2 == status) {
			// The form opens only for status 2, and applyConsentStatus runs right after without
			// waiting for it.
			consentForm.a(activity, this);
		}
		applyConsentStatus(status);
		AppUtils.logVerbose(logTag, "onConsentFormLoadSuccess: " + describeStatus(status));
	}

	@Override
	public void b(e_2 formError) {
		showFormError(formError);
	}

	@Override
	public void c(e_2 formError) {
		showFormError(formError);
	}

	@Override
	public void d() {
		if(consentInformation != null){
			boolean isReadyToLoadAds = consentInformation.c();
			if (isReadyToLoadAds) {
				loadConsentForm();
			}
		}
	}

	// consent form dismissed
	@Override
	public void e(e_2 formError) {
		AppUtils.logInfo(logTag, "onConsentFormDismissed");
		// Loading again makes a() re-read the status and apply it.
		loadConsentForm();
	}

	public void releaseConsent(){
		consentForm = null;
		consentInformation = null;
		listener = null;
		context = null;
		activity = null;
	}

	public void resetConsent(){
		AppUtils.logInfo(logTag, "resetConsent");
		if (consentInformation != null) {
			consentInformation.reset();
			consentInformation = null;
			// The flag is cleared only when info existed; the new request runs either way.
			VttvApplication.setActiveFlag(false);
		}
		requestConsentInfo();
	}

	public void setListener(ConsentListener listener) {
		this.listener = listener;
	}


}
