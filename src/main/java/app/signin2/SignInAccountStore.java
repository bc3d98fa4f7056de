/*
 * Process-wide reader for a saved sign-in account kept in a private SharedPreferences file.
 * getInstance creates the single instance under a lock, using the application context.
 * getLastSignedInAccount does a two-step lookup through getStoredString, which serialises reads
 * with its own lock.
 */
package app.signin2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

import app.service.parcel.Checks;

public class SignInAccountStore {

      private static SignInAccountStore instance;
      private static final Lock instanceLock = new ReentrantLock();
      private final SharedPreferences prefs;
      private final Lock prefsLock = new ReentrantLock();

      SignInAccountStore(Context context) {
            // Mode 0 is Context.MODE_PRIVATE.
            this.prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
      }

      public static SignInAccountStore getInstance(Context context) {
            Checks.checkNotNull(context);
            instanceLock.lock();
            try {
                  if (instance == null) {
                        // The application context is kept, so the store does not hold on to the
                        // caller's activity.
                        instance = new SignInAccountStore(context.getApplicationContext());
                  }
                  SignInAccountStore signInAccountStore = instance;
                  return signInAccountStore;
            } finally {
                  instanceLock.unlock();
            }
      }

      private static final String buildKey(String prefix, String suffix) {
            // Produces "prefix:suffix"; for example, ("googleSignInAccount", "abc") gives
            // "googleSignInAccount:abc", and a null suffix becomes the text "null".
            StringBuilder sb = new StringBuilder((prefix.length() + 1) + String.valueOf(suffix).length());
            sb.append(prefix).append(":").append(suffix);
            return sb.toString();
      }

      public GoogleSignInAccount getLastSignedInAccount() {
            GoogleSignInAccount googleSignInAccount = null;
            // The value under the default key becomes the suffix of a second key, and that key's
            // value is handed to GoogleSignInAccount.x. A null or empty first value, a missing
            // second value or a JSONException all give null.
            String storedString = getStoredString("defaultGoogleSignInAccount");
            if (!TextUtils.isEmpty(storedString)) {
                  storedString = getStoredString(buildKey("googleSignInAccount", storedString));
                  if (storedString != null) {
                        try {
                              googleSignInAccount = GoogleSignInAccount.x(storedString);
                        } catch (JSONException e) {
                        }
                  }
            }
            return googleSignInAccount;
      }

      protected final String getStoredString(String key) {
            this.prefsLock.lock();
            try {
                  String string = this.prefs.getString(key, null);
                  return string;
            } finally {
                  this.prefsLock.unlock();
            }
      }
}
