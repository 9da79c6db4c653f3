/*
 * Click handler that leaves the level map for the main menu: it starts MainMenuActivity and
 * finishes the map activity so the map does not stay on the back stack.
 */
package com.renlerio.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class MapToMenuClickListener implements OnClickListener {
    final MapActivity mapActivity;

    MapToMenuClickListener(MapActivity aActivity) {
        mapActivity = aActivity;
    }

    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent(mapActivity, MainMenuActivity.class);
        mapActivity.startActivity(intent);
        mapActivity.finish();
    }
}
