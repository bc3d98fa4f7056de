/*
 * Quick Settings tile that opens VttvActivity, marks the launch as coming from the tile, and
 * collapses the panel. The tile is set inactive both when it is added and when it is tapped.
 */
package com.valrelin.voztextotextovoz.gral.apis.tile_service;

import android.content.Intent;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.valrelin.voztextotextovoz.vttv.ui.VttvActivity;

public class MyTileService extends TileService {

  @Override
  public void onClick() {
    super.onClick();

    Tile tile = this.getQsTile();
    if (tile != null) {
      tile.setState(Tile.STATE_INACTIVE);
      tile.updateTile();
    }

    Intent i = new Intent(getApplicationContext(), VttvActivity.class);
    // NEW_TASK is needed because the activity is started from a service context rather than from
    // an activity.
    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    i.putExtra("PARAM_FROM_MY_TILE_SERVICE", true);
    startActivityAndCollapse(i);
  }

  @Override
  public void onTileAdded() {
    super.onTileAdded();

    Tile tile = this.getQsTile();
    if (tile != null) {
      tile.setState(Tile.STATE_INACTIVE);
      tile.updateTile();
    }
  }
}
