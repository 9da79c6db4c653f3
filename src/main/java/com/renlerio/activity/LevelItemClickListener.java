/*
 * Click handler for the level list that compares the tapped position with the map activity's
 * currentLevel: only the current level opens the prolog screen and closes the map; earlier levels
 * show a passed toast and later ones ask the player to start the current level.
 */
package com.renlerio.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

class LevelItemClickListener implements OnItemClickListener {
    final MapActivity mapActivity;

    LevelItemClickListener(MapActivity aActivity) {
        mapActivity = aActivity;
    }

    @Override
    public void onItemClick(final AdapterView parent, final View view, final int position,
            final long id) {
        // currentLevel is 1-based and positions 0-based; with currentLevel 3 only position 2 is
        // playable.
        if (position == mapActivity.currentLevel - 1) {
            final Intent intent = new Intent(mapActivity, LevelPrologActivity.class);
            mapActivity.startActivity(intent);
            mapActivity.finish();
        } else if (position < mapActivity.currentLevel - 1) {
            Toast.makeText(mapActivity, "已过关卡", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mapActivity, "请开始关卡" + mapActivity.currentLevel, Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
