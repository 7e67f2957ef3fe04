/*
 * Flips Wi-Fi with the deprecated setWifiEnabled and shows a toast naming the new state.
 */
package action;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.mellefen.tool.R;

public class WifiToggleAction extends BaseAction {

    @SuppressWarnings("deprecation")
    @Override
    public void doAction(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean isWifiEnabled = wifiManager.isWifiEnabled();

        // Toggle wifi state
        wifiManager.setWifiEnabled(!isWifiEnabled);

        // The message is chosen from the state read before the toggle: if Wi-Fi was off, the "on"
        // message is shown.
        Toast.makeText(context,
                context.getString(!isWifiEnabled ? R.string.message_wifi_status_on : R.string.message_wifi_status_off),
                Toast.LENGTH_SHORT
        ).show();
    }
}
