/*
 * Builds one page of the main pager, which is a devices list, a time-events view or a settings
 * view, from a view type and a remote-access flag. newInstance stores both in the fragment's
 * arguments and onCreate reads them back. onCreateView then inflates a layout and hands it to
 * fillViewWithData, which pulls groups, devices or time events from the hosting MainActivity's
 * data-source binder. The host must be a MainActivity, since the activity is cast to it. When the
 * binder is null, the inflated layout is returned with no content.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.viewpagersupport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.activities.MainActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.devicesgroups.ListViewAdapter;
import pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.settings.MainActivityRemoteAccessSettingsView;
import pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.settings.MainActivitySettingsView;
import pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.timeevents.MainActivityTimeEventsView;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageGroup;
import pl.galsalix.zenprosmartcontrolmobile.services.datasourceservice.DataSourceService;

public class MainActivityFragment extends Fragment {

    /**
     * Argument keys; they only need to be unique within this fragment's arguments Bundle.
     */
    private static final String VIEW_TO_RETURN = "pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.viewpagersupport.MainActivityFragment.viewToReturn";
    private static final String REMOTE_ACCESS_STATE = "pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.viewpagersupport.MainActivityFragment.remoteAccessState";

    private ViewToReturnType viewType;
    private boolean isRemoteAccessEnabled;

    /**
     * The values go through setArguments rather than fields because the framework recreates a
     * fragment through the no-argument constructor and restores only its arguments, so fields
     * alone would fall back to defaults.
     */
    static MainActivityFragment newInstance(ViewToReturnType viewToReturn, boolean isRemoteAccess) {
        MainActivityFragment newFragment = new MainActivityFragment();
        Bundle args = new Bundle();
        args.putSerializable(VIEW_TO_RETURN, viewToReturn);
        args.putBoolean(REMOTE_ACCESS_STATE, isRemoteAccess);

        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.viewType = (ViewToReturnType) getArguments().get(VIEW_TO_RETURN);
            this.isRemoteAccessEnabled = getArguments().getBoolean(REMOTE_ACCESS_STATE);
        } else {
            // With no arguments the page falls back to the devices view, and isRemoteAccessEnabled
            // keeps its default of false.
            this.viewType = ViewToReturnType.DEVICES_VIEW;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View newView;

        // Only the devices view uses the list layout; time events and settings share main_view,
        // and their content is added into its main layout below.
        if (this.viewType == ViewToReturnType.DEVICES_VIEW) {
            newView = inflater.inflate(R.layout.main_list_view, container, false);
        } else {
            newView = inflater.inflate(R.layout.main_view, container, false);
        }

        fillViewWithData(newView, this.viewType, this.isRemoteAccessEnabled);

        return newView;
    }

    private void fillViewWithData(View viewToFill, ViewToReturnType viewType, boolean isRemoteAccessEnabled) {
        DataSourceService.DataSourceServiceBinder dataSourceServiceBinder = ((MainActivity) getActivity()).getDataSourceServiceBinder();

        // A null binder, for example before the service is bound, leaves the page empty, and this
        // method does not try again.
        if (dataSourceServiceBinder != null) {
            switch (viewType) {
                case DEVICES_VIEW:
                    final ListView listView = (ListView) viewToFill.findViewById(R.id.main_list_view);

                    List<MessageGroup> groups = dataSourceServiceBinder.getGroups();
                    List<MessageDevice> devices = dataSourceServiceBinder.getDevices();

                    listView.setAdapter(new ListViewAdapter(getActivity(), isRemoteAccessEnabled, groups, devices));

                    // Zero groups counts as even, so an empty list also gets white, while with 3
                    // groups the layout keeps its own background.
                    if (groups.size() % 2 == 0) {
                        //white background only if the group count is even
                        LinearLayout mainLayout = (LinearLayout) viewToFill.findViewById(R.id.main_list_view_main_layout);
                        mainLayout.setBackgroundResource(android.R.color.white);
                    }

                    // Each tap flips the tapped row's devices container between GONE and VISIBLE,
                    // so every row expands or collapses on its own; every row view must contain
                    // that container id.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                            ViewGroup devicesView = (ViewGroup) view.findViewById(R.id.main_list_row_view_devices_linear_layout);

                            if (devicesView.getVisibility() == View.GONE) {
                                devicesView.setVisibility(View.VISIBLE);
                            } else {
                                devicesView.setVisibility(View.GONE);
                            }
                        }
                    });
                    break;
                case TIMEEVENTS_VIEW:
                    LinearLayout mainLayout = (LinearLayout) viewToFill.findViewById(R.id.main_view_main_layout);
                    mainLayout.addView(new MainActivityTimeEventsView(viewToFill.getContext(), dataSourceServiceBinder.getTimeEvents(), isRemoteAccessEnabled));
                    break;
                case SETTINGS_VIEW:
                    // Reuses the mainLayout variable declared in the previous case, whose scope
                    // spans the whole switch block, but assigns it afresh because that case did
                    // not run.
                    mainLayout = (LinearLayout) viewToFill.findViewById(R.id.main_view_main_layout);
                    // Remote access swaps in the remote-access settings view in place of the local
                    // one.
                    if (isRemoteAccessEnabled) {
                        mainLayout.addView(new MainActivityRemoteAccessSettingsView(viewToFill.getContext()));
                    } else {
                        mainLayout.addView(new MainActivitySettingsView(viewToFill.getContext()));
                    }

                    break;
            }
        }
    }
}
