/*
 * Shows a banner ad page inside the horizontal reader. Tap zones on the page forward to a
 * DownloadCallbacks listener, and a button opens the subscription screen. The listener comes only
 * through setListener, not from the host activity, so taps made before that call do nothing.
 */
package com.devs.jungle.newmangapower.activities.reading.horizontal.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.activities.settings.SubscriptionActivity;
import com.devs.jungle.newmangapower.callback.DownloadCallbacks;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ReadingAdsFragment extends Fragment {
  // Instance Vars
  private DownloadCallbacks listener;

  // Public
  public static ReadingAdsFragment newInstance() {
    // The bundle stays empty because the fragment takes no parameters.
    Bundle args = new Bundle();
    ReadingAdsFragment fragment = new ReadingAdsFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.horizontal_reading_fragment_ads, container, false);


    // Admob
    AdView mAdView = view.findViewById(R.id.horizontal_reading_adView);
    // A default request with no extras; the ad starts loading as soon as the view is created.
    AdRequest adRequest = new AdRequest.Builder()
      .build();
    mAdView.loadAd(adRequest);

    ConstraintLayout adsLayout = view.findViewById(R.id.ads_layout);
    // The callbacks act as reader commands here: the ad area sends onPaused, the left zone
    // onStarted and the right zone onCancelled, the same calls ReadingPageFragment makes for the
    // same taps.
    adsLayout.setOnClickListener(v -> {
      if (listener != null) {
        listener.onPaused();
      }
    });

    FrameLayout tapView = view.findViewById(R.id.left_tap_view);
    tapView.setOnClickListener(v -> {
      if (listener != null) listener.onStarted();
    });
    tapView = view.findViewById(R.id.right_tap_view);
    tapView.setOnClickListener(v -> {
      if (listener != null) listener.onCancelled();
    });

    Button button = view.findViewById(R.id.remove_ads_button);
    button.setOnClickListener(v -> {
      // Request code 100 lets the host activity recognise the subscription result in
      // onActivityResult; the launch is skipped when the fragment has no activity.
      Intent subPage = new Intent(getActivity(), SubscriptionActivity.class);
      FragmentActivity activity = getActivity();
      if (activity != null) activity.startActivityForResult(subPage, 100);
    });

    return view;
  }


  // Setters

  public void setListener(
      DownloadCallbacks listener) {
    this.listener = listener;
  }
}
