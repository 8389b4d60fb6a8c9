package fenronor.pd.service;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;

final class MobilityService$24 implements BluetoothProfile.ServiceListener {
    private MobilityService service;

    @Override
    public final void onServiceDisconnected(int profile) {
        // Profile 1 is BluetoothProfile.HEADSET. Only that proxy is safe to cast to
        // BluetoothHeadset, so other profiles are ignored.
        if (profile == 1) {
            this.service.bluetoothHeadset = null;
        }
    }

    @Override
    public final void onServiceConnected(int profile, BluetoothProfile proxy) {
        if (profile == 1) {
            this.service.bluetoothHeadset = (BluetoothHeadset) proxy;
            MobilityService.access$7800(this.service);
        }
    }

    MobilityService$24(MobilityService mobilityService) {
        this.service = mobilityService;
    }
}
