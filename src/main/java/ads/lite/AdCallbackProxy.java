/*
 * Relays each overridden callback to the wrapped listener under another method name, doing nothing
 * when the listener is null; q0 first turns its AdResponseInfo into the form built by
 * buildResponseInfo.
 */
package ads.lite;

import ads.lite.g1_2;

public final class AdCallbackProxy extends g1_2{

	private final q1.k_2 listener;

	public AdCallbackProxy(q1.k_2 listener){
		this.listener = listener;
	}

	@Override
	public final void b() {
		if (listener != null) {
			listener.a();
		}
	}

	@Override
	public final void c() {
		if (listener != null) {
			listener.d();
		}
	}

	@Override
	public final void d() {
		if (listener != null) {
			listener.b();
		}
	}

	@Override
	public final void e() {
		if (listener != null) {
			listener.e();
		}
	}

	@Override
	public final void q0(AdResponseInfo responseInfo) {
		if (listener != null) {
			listener.c(responseInfo.buildResponseInfo());
		}
	}

}
