package cn.zaldarix.app.activity.bluetoothPresenter;

import android.bluetooth.BluetoothDevice;

/**
 * Event payloads. The empty classes carry their meaning by type alone.
 */
public class BluetoothEvents {

    /**
     * If the discovery started.
     */
    public static class DiscoveryStartedEvent {

    }

    /**
     * If a bluetooth device was found.
     */
    public static class DeviceFoundEvent {

        private BluetoothDevice device;

        public DeviceFoundEvent(BluetoothDevice device) {
            this.device = device;
        }

        public BluetoothDevice getDevice() {
            return device;
        }
    }

    /**
     * If the discovery finished.
     */
    public static class DiscoveryFinishedEvent {

        /**
         * false when discovery ended without finding any device.
         */
        private final boolean foundDevice;

        public boolean hasFoundDevice() {
            return foundDevice;
        }

        public DiscoveryFinishedEvent(boolean foundDevice) {
            this.foundDevice = foundDevice;
        }
    }

    /**
     * If the discovery stopped.
     */
    public static class DiscoveryStopEvent {

    }

    /**
     * If a bond request arrives.
     */
    public static class BondRequestEvent {

        private final BluetoothDevice device;

        public BondRequestEvent(BluetoothDevice device) {
            this.device = device;
        }

        public BluetoothDevice getDevice() {
            return this.device;
        }
    }

    /**
     * If a device was selected.
     */
    public static class DeviceSelectedEvent {

        private BluetoothDevice device;

        public DeviceSelectedEvent(BluetoothDevice device) {
            this.device = device;
        }

        public BluetoothDevice getDevice() {
            return device;
        }
    }

    /**
     * If the phone's bluetooth was switched off.
     */
    public static class BluetoothOffEvent {

    }

    /**
     * If the phone's bluetooth was switched on, not by the user.
     */
    public static class BluetoothOnEvent {

    }

    /**
     * If the connection to a device was lost.
     */
    public static class DeviceDisconnectedEvent {

        private final BluetoothDevice device;

        public DeviceDisconnectedEvent(BluetoothDevice device) {
            this.device = device;
        }

        public BluetoothDevice getDevice() {
            return device;
        }
    }
}
