package cn.zaldarix.app.activity.bluetoothPresenter;

/**
 * State of the phone's bluetooth as reported by the system broadcasts (MyBluetoothReceiver).
 */
public enum BluetoothState {
    /** switched off */
    UNABLE,
    /** switching off */
    NONE,
    /** switched on */
    ABLE,
    /** switching on */
    ENABLING
}
