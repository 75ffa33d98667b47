package video.musicplayer.scheduler.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import video.musicplayer.scheduler.R;
import video.musicplayer.scheduler.utils.PreferencesUtility;

/**
 * The tabbed pages: 0 songs, 1 alarms, 2 playlists, 3 links, 4 videos. It opens on the start page
 * the chooser stored.
 */
public class MainFragment extends Fragment {
    // Static so the song and video adapters can show the alarms page after setting an alarm.
    public static ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_main, container, false);
        viewPager = rootview.findViewById(R.id.viewpager);
        viewPager.setAdapter(new Adapter(getChildFragmentManager()));
        viewPager.setCurrentItem(PreferencesUtility.getInstance(getActivity()).getStartPageIndex());
        TabLayout tabLayout = rootview.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        return rootview;
    }

    /**
     * Only the shown page is resumed, so the alarms page reloads its rows each time it is shown.
     */
    class Adapter extends FragmentPagerAdapter {

        Adapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    return new AlarmFragment();
                case 2:
                    return new PlaylistFragment();
                case 3:
                    return new LinksFragment();
                case 4:
                    return new VideosFragment();
                default:
                    return new SongsFragment();
            }
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getStringArray(R.array.main_page_titles)[position];
        }
    }
}
