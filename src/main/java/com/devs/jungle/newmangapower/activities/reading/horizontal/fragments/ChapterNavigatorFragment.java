/*
 * Shows a chapter transition page with a chapter title and an info line. newInstance packs both
 * strings into the fragment's arguments, and onCreateView reads them back. When the pager marks
 * the page visible, it calls refresh on the host activity, which onAttach captures if the host
 * implements Refreshable.
 */
package com.devs.jungle.newmangapower.activities.reading.horizontal.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.callback.Refreshable;

public class ChapterNavigatorFragment extends Fragment {
  // Instance Vars
  private Refreshable listener;
  
  // Public
  public static ChapterNavigatorFragment newInstance(String chapterInfo,
                                                     String chapterTitle) {
    // Arguments survive the fragment being recreated, unlike constructor fields; these keys must
    // match the ones read in onCreateView.
    Bundle args = new Bundle();
    args.putString("CHAPTER_TITLE",chapterTitle);
    args.putString("CHAPTER_INFO",chapterInfo);
    ChapterNavigatorFragment fragment = new ChapterNavigatorFragment();
    fragment.setArguments(args);
    return fragment;
  }

  // Asks the listener to refresh once this page becomes visible
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    // Hiding the page does nothing, and so does a visibility hint that arrives before onAttach,
    // because listener is still null then.
    if(isVisibleToUser) {
      if (listener != null) {
        listener.refresh();
      }
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Any other host leaves listener null, which turns every refresh request into a no-op.
    if (context instanceof Refreshable) {
      listener = (Refreshable) context;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_chapter_navigator_layout,container,false);
    Bundle bundle = getArguments();

    // A missing string falls back to empty text; getArguments is non-null only when the fragment
    // was built through newInstance.
    TextView chapterTitle = view.findViewById(R.id.navigator_chapter_text);
    chapterTitle.setText(bundle.getString("CHAPTER_TITLE",""));

    TextView chapterInfo = view.findViewById(R.id.navigator_info_chapter);
    chapterInfo.setText(bundle.getString("CHAPTER_INFO",""));

    return view;
  }
}
