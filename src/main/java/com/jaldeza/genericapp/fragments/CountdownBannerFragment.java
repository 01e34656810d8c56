package com.jaldeza.genericapp.fragments;

import android.os.Bundle;
import android.os.Handler;

import com.jaldeza.genericapp.classes.ViewCommandListener;
import com.jaldeza.genericapp.models.home.CountdownBanner;
import com.jaldeza.genericapp.models.home.HomeItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Banners in one row, each with the time left until its upto_time (yyyy-MM-dd HH:mm:ss), counted
 * down every second. Once the last banner has run out, the activity is told to hide this
 * section's container.
 */
public class CountdownBannerFragment extends SectionFragment {
    private int fragmentPosition;
    private final Handler handler = new Handler();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long lastEnd = 0;
            for (HomeItem item : items) {
                lastEnd = Math.max(lastEnd, endTime(item));
            }
            if (lastEnd <= System.currentTimeMillis()) {
                ((ViewCommandListener) getActivity()).onCommand("hide", fragmentPosition);
            } else {
                adapter.notifyDataSetChanged();
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    void readArguments(Bundle args) {
        heading = args.getString("heading");
        readItems(args, "countdownBannersList");
        fragmentPosition = args.getInt("fragmentPosition");
    }

    /** An end time that cannot be read counts as passed. */
    private long endTime(HomeItem item) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                    .parse(((CountdownBanner) item).getUpto_time()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    @Override
    String caption(HomeItem item) {
        long left = Math.max(0, (endTime(item) - System.currentTimeMillis()) / 1000);
        return String.format(Locale.US, "%dd %02d:%02d:%02d",
                left / 86400, left / 3600 % 24, left / 60 % 60, left % 60);
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.post(tick);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(tick);
    }
}
