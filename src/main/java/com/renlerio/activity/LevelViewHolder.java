/*
 * Holds the five child views of one level row, filled in by LevelAdapter after inflation, so a
 * reused row can be refilled without looking them up again.
 */
package com.renlerio.activity;

import android.widget.ImageView;
import android.widget.TextView;

class LevelViewHolder {
    final LevelAdapter adapter;

    LevelViewHolder(final LevelAdapter adapter) {
        this.adapter = adapter;
    }

    ImageView levelIcon;
    TextView titleText;
    TextView infoText;
    TextView timeText;
    ImageView statusIcon;
}
