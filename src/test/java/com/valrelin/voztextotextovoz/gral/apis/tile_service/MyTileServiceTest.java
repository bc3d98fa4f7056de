/*
 * Checks that clicking the quick-settings tile service starts the main voice screen, with a
 * boolean extra marking the tile as the launcher.
 */
package com.valrelin.voztextotextovoz.gral.apis.tile_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.valrelin.voztextotextovoz.vttv.ui.VttvActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyTileServiceTest {

    @Test
    public void clickOpensTheMainScreen() {
        // create() runs the service's onCreate before onClick, as the system would before any tile
        // click.
        Robolectric.buildService(MyTileService.class).create().get().onClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VttvActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("PARAM_FROM_MY_TILE_SERVICE", false));
    }
}
