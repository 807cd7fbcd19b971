/*
 * Shows a game's introduction text above a horizontal row of screenshot images. getInstance puts
 * the screenshot string and intro into the argument bundle. onCreate reads them back and splits
 * the screenshot string into URLs. onCreateView inflates the layout and injects the annotated
 * views. onActivityCreated then fills them in, so it relies on both earlier steps having run.
 * Vertical scroll checks go to the wrapping ScrollView.
 */
package com.ralreria.center.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.adapters.rcycleadpter.ImageListAdapter;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.ioc.ViewInjector;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.views.DividerDecoration;

public class GameActIntroduceFrag extends BaseScrollableLazyFragment {
    @ViewById(R.id.recycler_view)
    public RecyclerView recyclerView;
    @ViewById(R.id.scrollview)
    public ScrollView scrollView;
    @ViewById(R.id.game_text_intro)
    public TextView introTV;
    private String[] shotsUrl;
    private String introStr;

    /**
     * Puts the data in the argument bundle rather than in fields, because Android restores
     * arguments when it recreates a fragment. The screenshot URLs travel as one comma-separated
     * string.
     */
    public static GameActIntroduceFrag getInstance(AppGame app) {
        GameActIntroduceFrag frag = new GameActIntroduceFrag();
        Bundle args = new Bundle();
        args.putString("gameshots", app.getAppShotsUrl());
        args.putString("intro", app.getAppIntro());
        frag.setArguments(args);
        return frag;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // scrollView is null until onCreateView has injected it, so the answer is false before
        // then.
        return scrollView != null && scrollView.canScrollVertically(direction);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this point onCreate has set introStr and onCreateView has injected introTV and
        // recyclerView, so neither is null here.
        introTV.setText(introStr);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Adds the spacing drawable between items along the horizontal axis, matching the layout
        // manager's orientation.
        recyclerView.addItemDecoration(new DividerDecoration(getContext(), LinearLayoutManager.HORIZONTAL, R.drawable.divider_empty_8dp));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // shotsUrl is still null when no screenshot string was given, and the adapter is built
        // with that null.
        ImageListAdapter adapter = new ImageListAdapter(getActivity(), shotsUrl);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String shots = getArguments().getString("gameshots");
        if (shots != null) {
            // For example, "a.png,b.png" gives two URLs, and String.split drops trailing empty
            // pieces, so "a.png," gives one.
            shotsUrl = shots.split(",");
        }
        introStr = getArguments().getString("intro");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_act_intro, container, false);
        ViewInjector.injectView(view,this);
        return view;
    }

    @Override
    protected void lazyLoad() {

    }
}
