/*
 * Feeds the main pager five fragments built from three view types, and every fragment gets the
 * remote-access flag given at construction.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.viewpagersupport;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ProvideViewsFragmentAdapter extends FragmentPagerAdapter {
    private static final int VIEWS_COUNT_FULL = 5;
    private boolean isRemoteAccess;

    public ProvideViewsFragmentAdapter(FragmentManager fragmentManager, boolean isRemoteAccessEnabled) {
        super(fragmentManager);
        isRemoteAccess = isRemoteAccessEnabled;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions map as 0 to SETTINGS, 1 to DEVICES, 2 to TIMEEVENTS, 3 to SETTINGS and 4 to
        // DEVICES, so each end page repeats the view at the opposite end of the middle three.
        if (position == 0) {
            position = 3;
        } else if (position == VIEWS_COUNT_FULL - 1) {
            position = 1;
        }

        return MainActivityFragment.newInstance(ViewToReturnType.fromInt(position), isRemoteAccess);
    }

    @Override
    public int getCount() {
        return VIEWS_COUNT_FULL;
    }
}
