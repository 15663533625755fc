/*
 * Stores one BluetoothState, which is NONE until setBluetoothState replaces it; each call
 * overwrites the previous value.
 */
package cn.zaldarix.app.activity.bluetoothPresenter;

/**
 * Holds the bluetooth state of the car control; MyBluetoothReceiver updates it from the system
 * broadcasts.
 */
public class BluetoothPresenter {

    private BluetoothState bluetoothState = BluetoothState.NONE;

    public void setBluetoothState(BluetoothState bluetoothState) {
        this.bluetoothState = bluetoothState;
    }
}
