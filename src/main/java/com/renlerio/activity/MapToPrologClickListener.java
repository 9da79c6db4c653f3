/*
 * Click handler that starts the level prolog screen and finishes the map activity; unlike the list
 * click handler, it opens the prolog without checking which level is current.
 */
package com.renlerio.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class MapToPrologClickListener implements OnClickListener {
    final MapActivity mapActivity;

    MapToPrologClickListener(MapActivity aActivity) {
        mapActivity = aActivity;
    }

    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent(mapActivity, LevelPrologActivity.class);
        mapActivity.startActivity(intent);
        mapActivity.finish();
    }
}
