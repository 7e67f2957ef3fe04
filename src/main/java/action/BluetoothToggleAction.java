/*
 * Toggles the Bluetooth adapter and reports the state with a toast. On Android 12 (S) and later it
 * first checks BLUETOOTH_CONNECT, and if that is missing it opens a permission request screen
 * instead of toggling. It implements ActionHandler directly, so exceptions from the adapter are
 * not caught here.
 */
package action;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.code.presentation.overlay.PermissionRequestActivity;
import com.mellefen.tool.R;

import java.util.ArrayList;

public class BluetoothToggleAction implements ActionHandler {

    /**
     * Asks for BLUETOOTH_CONNECT on S and later and for BLUETOOTH_ADMIN before that; the
     * description is formatted with "Bluetooth".
     */
    static void requestBluetoothPermission(Context context) {
        ArrayList<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
        } else {
            permissions.add(Manifest.permission.BLUETOOTH_ADMIN);
        }
        PermissionRequestActivity.start(context, context.getString(R.string.title_permission_request), context
                .getString(R.string.message_permission_request_description, "Bluetooth"), null, context
                .getString(R.string.btn_ok), permissions);
    }

    @Override
    public void perform(Context context) {
        // Below S no runtime permission check is made before toggling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED) {
            requestBluetoothPermission(context);
            return;
        }

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        // getDefaultAdapter returns null on devices without Bluetooth, and those devices get an
        // error toast.
        if (adapter != null) {
            if (!adapter.isEnabled()) {
                //noinspection deprecation
                adapter.enable();
            } else {
                //noinspection deprecation
                adapter.disable();
            }

            // The toast reads isEnabled again right after the enable or disable request.
            Toast.makeText(context, context.getString(
                    !adapter.isEnabled() ? R.string.message_bluetooth_status_on : R.string.message_bluetooth_status_off),
                    Toast.LENGTH_SHORT
            ).show();
        } else {
            Toast.makeText(context, context.getString(R.string.error_device_no_bluetooth), Toast.LENGTH_SHORT).show();
        }
    }
}
