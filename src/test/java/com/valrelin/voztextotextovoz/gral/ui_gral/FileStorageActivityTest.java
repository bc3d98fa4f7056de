/*
 * Checks that picking another storage folder survives a restart. A shadow of the context
 * implementation reports two external app folders, so the screen lists two choices. Selecting the
 * second shows the confirm buttons, and confirming stores "2" as the storage preference and asks
 * by toast for the app to be reopened. A newly built screen must then have the second choice
 * checked.
 */
package com.valrelin.voztextotextovoz.gral.ui_gral;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import com.valrelin.voztextotextovoz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.ui3.PrefsStore;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileStorageActivityTest.SdCardShadow.class)
public class FileStorageActivityTest {

    /** A device with an SD card: a second app folder on external storage. */
    @Implements(className = "android.app.ContextImpl")
    public static class SdCardShadow extends ShadowContextImpl {
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // super.getExternalFilesDir gives the normal app folder; the second folder is created
            // beside it so it really exists on disk when the screen inspects it.
            File primary = super.getExternalFilesDir(type);
            File sdCard = new File(primary.getParentFile(), "sdcard1");
            sdCard.mkdirs();
            return new File[]{primary, sdCard};
        }
    }

    @Test
    public void choosingTheSecondStorageIsKeptAfterConfirming() {
        FileStorageActivity activity = Robolectric.buildActivity(FileStorageActivity.class).setup().get();
        RadioGroup group = activity.findViewById(R.id.radio_group_file_storage);
        assertEquals(2, group.getChildCount());

        group.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_container_confirmation_btns).getVisibility());
        activity.findViewById(R.id.btn_ok_confirmation_change_file_storage_pref).performClick();
        // Idling runs any work the confirm tap posted to the main thread before the stored value
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2", new PrefsStore(activity, activity.getResources()).getFileStorage());
        assertEquals(activity.getString(R.string.exit_app_and_enter_again), ShadowToast.getTextOfLatestToast());

        // After the restart the SD card is the storage in use.
        FileStorageActivity restarted = Robolectric.buildActivity(FileStorageActivity.class).setup().get();
        RadioGroup restartedGroup = restarted.findViewById(R.id.radio_group_file_storage);
        assertEquals(1, restartedGroup.getCheckedRadioButtonId());
    }
}
