/*
 * Stand-in for HoloEverywhere's TabSwipeFragment (not in the served 1.4.2 apklib): a row of tabs
 * over a pager that shows the fragment of the chosen tab.
 */
package org.holoeverywhere.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.LayoutInflater;

public abstract class TabSwipeFragment extends Fragment {

    private final List<Integer> titles = new ArrayList<Integer>();
    private final List<Class<? extends Fragment>> fragments = new ArrayList<Class<? extends Fragment>>();
    // one id for the pager of this fragment, which its kept tab fragments find again
    private final int pagerId = View.generateViewId();

    public abstract void onHandleTabs();

    public void addTab(int title, Class<? extends Fragment> fragment) {
        titles.add(title);
        fragments.add(fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        titles.clear();
        fragments.clear();
        onHandleTabs();
        Context context = getActivity();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(context);
        final ViewPager pager = new ViewPager(context);
        pager.setId(pagerId);
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            Button tab = new Button(context);
            tab.setText(titles.get(i));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public android.support.v4.app.Fragment getItem(int position) {
                return instantiate(getActivity(), fragments.get(position).getName());
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        layout.addView(tabs);
        layout.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return layout;
    }
}
