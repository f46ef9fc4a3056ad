/*
 * Displays one page of a chapter in the horizontal pager, loading its image from a remote URL or
 * from a local file path given to newInstance. Page events go to a DownloadCallbacks host captured
 * in onAttach. Becoming visible sends onProgress with the page position, the left and right tap
 * zones send onStarted and onCancelled, and a tap on the image sends onPaused. A remote page with
 * no network, or a failed remote load, swaps the image area for an error layout. Its reload button
 * detaches and reattaches the fragment to rebuild the view.
 */
package com.devs.jungle.newmangapower.activities.reading.horizontal.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.callback.DownloadCallbacks;
import com.devs.jungle.newmangapower.helpers.ImageLoader;
import com.devs.jungle.newmangapower.helpers.AppUtils;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

public class ReadingPageFragment extends Fragment {
  // Logger
  private static final String TAG = ReadingPageFragment.class.getName();

  // Instance Vars
  private DownloadCallbacks listener;
  /**
   * Holds the latest visibility hint so that onAttach can still report progress when the hint
   * arrived before the listener existed.
   */
  private boolean isUserVisible = false;

  // Reports the visible page to the listener, resets the zoom once hidden
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    isUserVisible = isVisibleToUser;
    View view;
    if (isVisibleToUser) {
      int pagePostion = getArguments().getInt("FRAGMENT_POSITION");
      if (listener != null)
        listener.onProgress(pagePostion);
    } else if ((view = getView()) != null) {
      // onCreateView stores the PhotoView as a tag on the root view. The tag is absent when the
      // page was built in the offline branch, so the null check skips the zoom reset in that case.
      PhotoView pageImage = (PhotoView) view.getTag(R.id.pageImage);
      if (pageImage != null)
        pageImage.setScale(1.0f);
    }
  }

  // Public
  public static ReadingPageFragment newInstance(int pagePostion, String pageUrl) {
    ReadingPageFragment fragment = new ReadingPageFragment();
    Bundle args = new Bundle();
    args.putInt("FRAGMENT_POSITION", pagePostion);
    args.putString("FRAGMENT_URL", pageUrl);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Covers the case where the pager sets the hint before attach; without this, the first visible
    // page would never report its position.
    if (context instanceof DownloadCallbacks) {
      listener = (DownloadCallbacks) context;
      if (isUserVisible)
        listener.onProgress(getArguments().getInt("FRAGMENT_POSITION"));
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.reading_fragment_page, container, false);
    final ConstraintLayout userArea = rootView.findViewById(R.id.reading_user_area);
    final ConstraintLayout noConnectionLayout = rootView.findViewById(R.id.no_connection_layout);

    final String pageUrl = getArguments().getString("FRAGMENT_URL");
    // Both http and https URLs count as remote, and any other string is loaded as a file path.
    final boolean isLocal = !pageUrl.startsWith("http");

    FrameLayout tapView = rootView.findViewById(R.id.left_tap_view);
    // These tap zones and the loading tap call listener with no null check, so they assume the
    // host implements DownloadCallbacks.
    tapView.setOnClickListener(view -> {
      Log.i(TAG, "left tap");
      listener.onStarted();
    });
    tapView = rootView.findViewById(R.id.right_tap_view);
    tapView.setOnClickListener(v -> {
      Log.i(TAG, "right tap");
      listener.onCancelled();
    });

    // Local pages load even offline, while remote pages need a connection at the moment the view
    // is created.
    if (AppUtils.isNetworkConnected(getContext()) || isLocal) {
      noConnectionLayout.setVisibility(View.GONE);
      final PhotoView pageImage = rootView.findViewById(R.id.pageImage);
      // Tagged so that setUserVisibleHint can find the image and reset its zoom once the page is
      // hidden.
      rootView.setTag(R.id.pageImage, pageImage);

      pageImage.setOnClickListener(view -> {
        Log.i(TAG, "Single Tap Over Image");
        if (listener != null)
          listener.onPaused();
      });

      final LinearLayout loadingTapView = rootView.findViewById(R.id.loading_tap_view);
      loadingTapView.setOnClickListener(view -> listener.onResumed());

      final ProgressBar loadingRing = rootView.findViewById(R.id.page_loading_ring);
      loadingRing.setVisibility(View.VISIBLE);

      final ReadingPageFragment page = this;
      if (!isLocal) {
        // The memory cache is bypassed, so each rebuild of the page fetches the image again from
        // the disk cache or the network.
        ImageLoader.with(this)
          .load(pageUrl)
          .skipMemoryCache(true)
          .listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                             boolean isFirstResource) {
              // On failure the loading overlay is emptied and the user area becomes INVISIBLE, so
              // it keeps its layout space while the error layout shows on top.
              loadingTapView.removeAllViews();
              loadingRing.setVisibility(View.GONE);

              noConnectionLayout.setVisibility(View.VISIBLE);
              noConnectionLayout.setOnClickListener(view -> listener.onPaused());
              userArea.setVisibility(View.INVISIBLE);

              final Button reloadbutton = rootView.findViewById(R.id.reload_button);
              final TextView errorMsg = rootView.findViewById(R.id.no_connection_text);
              errorMsg.setText(R.string.loading_error);
              errorMsg.setTextColor(Color.WHITE);
              reloadbutton.setOnClickListener(view -> {
                // Detaching and then attaching in one transaction destroys and recreates the view,
                // which reruns onCreateView along with its network check and image load.
                FragmentTransaction fragmentTransaction =
                  getFragmentManager().beginTransaction();
                fragmentTransaction.detach(page);
                fragmentTransaction.attach(page);
                fragmentTransaction.commit();
              });
              // Returning false lets Glide still run its own failure handling on the target.
              return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                             DataSource dataSource, boolean isFirstResource) {
              loadingRing.setVisibility(View.GONE);
              // Returning false lets Glide set the drawable on pageImage as usual.
              return false;
            }
          })
          .into(pageImage);
      } else {
        // Local files load at their original size and center-cropped. A failed decode shows the
        // broken drawable, and the scale type switches to CENTER_INSIDE so that drawable is not
        // cropped.
        ImageLoader.with(this)
          .load(new File(pageUrl))
          .override(Target.SIZE_ORIGINAL)
          .error(R.drawable.broken)
          .centerCrop()
          .listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                             boolean isFirstResource) {
              pageImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
              loadingRing.setVisibility(View.GONE);
              return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                             DataSource dataSource, boolean isFirstResource) {
              loadingRing.setVisibility(View.GONE);
              return false;
            }
          })
          .into(pageImage);
      }
    } else {
      // Offline remote page: unlike a failed load, the user area is GONE here and the message
      // keeps the layout's default text.
      noConnectionLayout.setVisibility(View.VISIBLE);
      noConnectionLayout.setOnClickListener(view -> listener.onPaused());
      final Button reloadbutton = rootView.findViewById(R.id.reload_button);
      userArea.setVisibility(View.GONE);

      final ReadingPageFragment page = this;
      TextView errorMsg = rootView.findViewById(R.id.no_connection_text);
      errorMsg.setTextColor(Color.WHITE);
      reloadbutton.setOnClickListener(view -> {
        FragmentTransaction fragmentTransaction =
          getFragmentManager().beginTransaction();
        fragmentTransaction.detach(page);
        fragmentTransaction.attach(page);
        fragmentTransaction.commit();
      });

    }

    return rootView;
  }
}
