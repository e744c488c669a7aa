/*
 * Displays one scanned wireless network as a row with its name, its encryption mode and an
 * optional MAC address, and reports taps to a callback supplied by the caller with the name and
 * encryption mode. Only the six-argument constructor fills the row and registers the view as its
 * own click handler. The other two constructors just inflate the empty layout.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.WlanEncryptionMode;

/**
 * Shared component used to show information about one network and MAC address obtained during scan
 */
public class WifiNetworkInfoView extends RelativeLayout implements View.OnClickListener {
    private TextView nameTextView;
    private TextView encryptionTextView;
    private TextView macTextView;
    /**
     * Callback set by the full constructor. It may be null, in which case taps do nothing.
     */
    private OnClickListener listener;
    private WlanEncryptionMode encryptionMode;

    public WifiNetworkInfoView(Context context) {
        super(context);
        inflateView(context);
    }

    public WifiNetworkInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public WifiNetworkInfoView(Context context, boolean isEven, String wifiName, WlanEncryptionMode wifiEncryption, String wifiMacAddress, OnClickListener listener) {
        super(context);
        inflateView(context);

        // Grey when isEven is true and white otherwise, giving striped rows when callers alternate
        // the flag.
        if(isEven)
            setBackgroundResource(R.color.grey);
        else
            setBackgroundResource(android.R.color.white);

        nameTextView.setText(wifiName);
        encryptionMode = wifiEncryption;
        // wifiEncryption must not be null because toString is called on it; its value is also kept
        // for the click callback.
        encryptionTextView.setText(wifiEncryption.toString());
        // A null MAC leaves the layout's default text in place.
        if(wifiMacAddress != null)
            macTextView.setText(wifiMacAddress);

        this.listener = listener;
        this.setOnClickListener(this);
    }

    private void inflateView(Context context){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.wifi_network_info_view, this);

        nameTextView = (TextView)findViewById(R.id.wifi_network_info_view_name);
        encryptionTextView = (TextView)findViewById(R.id.wifi_network_info_view_encryption);
        macTextView = (TextView)findViewById(R.id.wifi_network_info_view_mac);
    }

    @Override
    public void onClick(View v) {
        // The name is read back from the text view, so the callback receives whatever text is
        // currently displayed.
        if(listener != null)
            listener.onClick(nameTextView.getText().toString(), encryptionMode);
    }

    public interface OnClickListener{
        public void onClick(String name, WlanEncryptionMode encryption);
    }
}
