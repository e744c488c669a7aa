/*
 * Supplies the main list's rows: a synthetic all-devices row comes first, then one row per group,
 * so position n maps to group n-1. getView builds a new MainActivityFragmentGroupView on every
 * call and ignores convertView, and the row background alternates by position parity.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.devicesgroups;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.SymbolImage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageGroup;

public class ListViewAdapter extends BaseAdapter {
    private Context activityContext;
    private List<MessageGroup> groupsToPresent;
    private List<MessageDevice> devicesToPresent;
    private boolean remoteAccessState;

    public ListViewAdapter(Context activityContext, boolean remoteAccessState, List<MessageGroup> groupsToPresent, List<MessageDevice> devicesToPresent) {
        this.activityContext = activityContext;
        this.remoteAccessState = remoteAccessState;
        this.groupsToPresent = groupsToPresent;
        this.devicesToPresent = devicesToPresent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Even positions get the grey background in the row view, so the first row, position 0, is
        // grey.
        boolean even = position % 2 == 0;
        MainActivityFragmentGroupView newView = null;
        // Position 0 is the synthetic all-devices row: a group with id 0 and the house symbol,
        // paired with the full device list instead of a group's own devices.
        if(position == 0){
            MessageGroup group = new MessageGroup(0L, activityContext.getResources().getString(R.string.all), SymbolImage.HOUSE);
            newView = new MainActivityFragmentGroupView(activityContext, remoteAccessState, even, group, devicesToPresent);
        }else{
            MessageGroup group = groupsToPresent.get(position - 1);
            List<MessageDevice> devices = group.getDevices();
            newView = new MainActivityFragmentGroupView(activityContext, remoteAccessState, even, group, devices);
        }
        return newView;

    }

    @Override
    public int getCount() {
        // Starts at one for the all-devices row, so a null or empty group list still yields a
        // single row, and three groups give 4.
        int groupsCount = 1;
        if (groupsToPresent != null) {
            groupsCount = groupsCount + groupsToPresent.size();
        }
        return groupsCount;
    }

    @Override
    public Object getItem(int position) {
        Object object = null;
        // The all-devices row has no backing group object, so position 0 returns null, as does any
        // position when the list is null.
        if (groupsToPresent != null && position != 0) {
            object = groupsToPresent.get(position - 1);
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
