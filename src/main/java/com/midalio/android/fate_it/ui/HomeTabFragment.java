/*
 * Builds a tabbed screen: it inflates a layout once, reads the display size, then fills a pager
 * with five or six child fragments and binds a navigation bar to that pager with a matching title
 * array. Both the optional first page and the choice of title array depend on whether the current
 * user's gender id is "1", which keeps titles and pages equal in count. The root view and every
 * child fragment are cached in fields, so a recreated view reuses them. setupTabs must run after
 * initViews, because it uses the pager and navigation bar that initViews looks up.
 */
package com.midalio.android.fate_it.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.adapter.FragmentTabPagerAdapter;
import com.midalio.android.fate_it.ui.custom.NavigationBar.NavitationLayout;
import com.midalio.android.fate_it.ui.custom.ViewPagerFixed;
import com.midalio.android.fate_it.ui.login.session.UserManager;

import java.util.ArrayList;
import java.util.List;

public class HomeTabFragment extends Fragment {
    /**
     * Six titles, while tabTitlesWithoutChat repeats the last five and drops the first.
     */
    public static final String[] allTabTitles = {
            "语聊", "热门", "附近人", "新人", "财富", "魅力"
    };

    public static final String[] tabTitlesWithoutChat = {
         "热门", "附近人", "新人", "财富", "魅力"
    };
    private View rootView;
    private NavitationLayout navigationBar;
    private ViewPagerFixed viewPager;
    private FragmentTabPagerAdapter pagerAdapter;
    private String genderId;

    /**
     * Rebuilt on each setupTabs call; its order is the page order the adapter shows.
     */
    List<Fragment> fragments;
    private int screenWidth;
    private int screenHeight;
    private VoiceCallFragment genderFragment;
    private UserListFragment chatListFragment;
    private NearbyFragment hotListFragment;
    private PagedUserFragment nearbyFragment;
    private RankFragment typeOneListFragment;
    private RankFragment typeTwoListFragment;

    /**
     * Requires rootView to be inflated already, since both views are looked up inside it.
     */
    private void initViews() {
        navigationBar = (NavitationLayout)rootView.findViewById(R.id.ar);
        viewPager = (ViewPagerFixed)rootView.findViewById(R.id.a6i);
        WindowManager wm = getActivity().getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
    }

    private void setupTabs() {
        fragments = new ArrayList<Fragment>();
        // Assumes the session holds a user; the gender id read here also decides which title array
        // is bound below.
        genderId = UserManager.getInstance().getUser().getGenderId();
        // The first tab is only shown when the gender id is "1"
        if ("1".equals(genderId)) {
            // Reuses the cached instance, so running setupTabs again does not create duplicate
            // page fragments.
            if (genderFragment == null) {
                genderFragment = new VoiceCallFragment();
            }
            fragments.add(genderFragment);
        }
        if (chatListFragment == null) {
            chatListFragment = new UserListFragment();
        }
        fragments.add(chatListFragment);
        if (hotListFragment == null) {
            hotListFragment = new NearbyFragment();
        }
        fragments.add(hotListFragment);
        if (nearbyFragment == null) {
            nearbyFragment = new PagedUserFragment();
        }
        fragments.add(nearbyFragment);
        if(typeOneListFragment==null){
            typeOneListFragment = new RankFragment();
        }
        // Each rank page is told apart only by its "type" argument: 1 here and 2 for the next one.
        Bundle oneBundle = new Bundle();
        oneBundle.putInt("type", 1);
        typeOneListFragment.setArguments(oneBundle);
        fragments.add(typeOneListFragment);
        if(typeTwoListFragment==null){
            typeTwoListFragment = new RankFragment();
        }
        Bundle twoBundle = new Bundle();
        twoBundle.putInt("type", 2);
        typeTwoListFragment.setArguments(twoBundle);
        fragments.add(typeTwoListFragment);
        // The array bound to the bar must match the fragment count: with gender id "1" there are 6
        // pages and tempList is used, otherwise there are 5 pages and tempListNoChat is used.
        String[] tempList = getResources().getStringArray(R.array.f);
        String[] tempListNoChat = getResources().getStringArray(R.array.g);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        pagerAdapter = new FragmentTabPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        navigationBar.bindViewPager(getActivity(), "1".equals(genderId) ? tempList:tempListNoChat, viewPager, R.color.b5, R.color.c3, 15, 15, 0, 0, true);
        navigationBar.setBottomLine(getActivity(), 0, R.color.b0);
        navigationBar.setIndicator(getActivity(), 3, R.color.c3, 0, 300);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflation and tab setup happen only once, and later calls return the cached view.
        // Passing a null parent means the container's layout params are not applied to the
        // inflated root.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bl, null);
            initViews();
            setupTabs();
        }

        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }
}
