/*
 * Turns system Bluetooth broadcasts into EventBus events for one target device. It also keeps the
 * presenter's BluetoothState in step with the adapter. Flags such as scanning, finishEventSent and
 * notUserOpenBluetooth are shared with the caller through setters, which reset or prime them
 * before each discovery round. Found-device events are only posted for the target address. A PIN
 * pairing request is answered with orderId as the PIN. Bond changes and ACL disconnections are
 * posted for any device.
 */
package cn.zaldarix.app.activity.bluetoothPresenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.DebugLog;

/**
 * 接收系统蓝牙广播，并通过EventBus发出对应事件
 */
public class MyBluetoothReceiver extends BroadcastReceiver {

    /**
     * Set by discovery start, cleared by discovery finish, and also settable from outside. A
     * name-change broadcast only counts as a found device while this is true.
     */
    private boolean scanning;                           // 正在扫描
    /**
     * Only changed through setFoundDevice. It is the value carried in DiscoveryFinishedEvent.
     */
    private boolean foundDevice;
    /**
     * Once true, later discovery-finished broadcasts post nothing until the caller resets it with
     * setFinishEventSent(false).
     */
    private boolean finishEventSent = false;            // 是否发送结束事件的标志
    /**
     * Compared case-insensitively with BluetoothUtils.normalizeAddress output, so it must already
     * be in that normalized form.
     */
    private String targetAddress;                        // 目标设备，只关注它的广播
    /**
     * Used as the PIN when a PIN pairing request arrives.
     */
    private String orderId;

    /**
     * Cleared whenever the adapter turns off, so a later STATE_ON posts BluetoothOnEvent only if
     * the caller set it again in between.
     */
    private boolean notUserOpenBluetooth;

    private BluetoothPresenter presenter;           // 蓝牙的presenter对象

    public MyBluetoothReceiver(BluetoothPresenter presenter,String orderId, String bluetoothDeviceAddress) {
        targetAddress = bluetoothDeviceAddress;
        this.orderId = orderId;
        this.presenter = presenter;
        foundDevice = false;
        scanning = false;
        finishEventSent = false;
    }



    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        BluetoothDevice currentDevice;

        DebugLog.logInfo("MyBluetoothReceiver", "action:" + action);

        // 蓝牙开关状态改变
        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // The ERROR default matches no case, so a state broadcast without the extra is
            // ignored.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    DebugLog.logDebug("MyBluetoothReceiver", "STATE_OFF 手机蓝牙关闭");
                    presenter.setBluetoothState(BluetoothState.UNABLE);
                    notUserOpenBluetooth = false;
                    EventBus.getDefault().post(new BluetoothEvents.BluetoothOffEvent());
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    presenter.setBluetoothState(BluetoothState.NONE);
                    DebugLog.logDebug("MyBluetoothReceiver", "STATE_TURNING_OFF 手机蓝牙正在关闭");
                    break;
                case BluetoothAdapter.STATE_ON:
                    DebugLog.logDebug("MyBluetoothReceiver", "STATE_ON 手机蓝牙开启");
                    presenter.setBluetoothState(BluetoothState.ABLE);
                    if (notUserOpenBluetooth) {
                        EventBus.getDefault().post(new BluetoothEvents.BluetoothOnEvent());//非用户主动开启
                    }
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    DebugLog.logDebug("MyBluetoothReceiver", "STATE_TURNING_ON 手机蓝牙正在开启");
                    presenter.setBluetoothState(BluetoothState.ENABLING);
                    break;
            }
        }


        // 蓝牙搜索开始了
        if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
            DebugLog.logDebug("MyBluetoothReceiver", "启动扫描 ");
            scanning = true;
        }

        // 蓝牙搜索结束了
        if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
            DebugLog.logDebug("MyBluetoothReceiver", "结束扫描");
            scanning = false;
            // Guards against a second finish event in the same round, for example when discovery
            // is restarted before the caller resets the flag.
            if (!finishEventSent) {//结束事件只发送一次
                DebugLog.logInfo("MyBluetoothReceiver", "结束扫描 发出通知");
                EventBus.getDefault().post(new BluetoothEvents.DiscoveryFinishedEvent(foundDevice));
                finishEventSent = true;
            }
        }
        // This action is only logged.
        if (action.equals("android.bluetooth.adapter.action.REQUEST_ENABLE")) {
            DebugLog.logDebug("MyBluetoothReceiver", "开启蓝牙对其他设备可见。");
        }

        // uuid消息
        if (action.equals(BluetoothDevice.ACTION_UUID)) {
            DebugLog.logInfo("MyBluetoothReceiver", "获取UUID信息");
        }

        // 设备名称改变
        if (intent.getAction().equals(BluetoothDevice.ACTION_NAME_CHANGED)) {
            DebugLog.logInfo("MyBluetoothReceiver", "其他蓝牙设备名称改变通知");
            currentDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            DebugLog.logDebug("MyBluetoothReceiver", "扫描到可连接的蓝牙设备：" + currentDevice.getName() + "," + currentDevice.getAddress());
            // Name changes outside a scan are logged and dropped even for the target device.
            if (scanning) {
                // 只发目标设备
                if (BluetoothUtils.normalizeAddress(currentDevice.getAddress()).equalsIgnoreCase(targetAddress)) {
                    EventBus.getDefault().post(new BluetoothEvents.DeviceFoundEvent(currentDevice));
                }
            } else {
                DebugLog.logInfo("MyBluetoothReceiver", "已经停止扫描了, 不处理名称改变通知");
            }
        }

        if (intent.getAction().equals(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)) {
            DebugLog.logInfo("MyBluetoothReceiver", "开启让其他设备可见，scan mode:");
            // The mode is only logged; -1 marks a missing extra and matches none of the branches.
            int mode = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, -1);
            DebugLog.logInfo("MyBluetoothReceiver", "mode : " + mode);
            if (BluetoothAdapter.SCAN_MODE_NONE == mode) {
                DebugLog.logInfo("MyBluetoothReceiver", "这个模式不能被发现也不能连接");
            } else if (BluetoothAdapter.SCAN_MODE_CONNECTABLE == mode) {
                DebugLog.logInfo("MyBluetoothReceiver", "这个模式不能被扫描到，但是可以连接");
            } else if (BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE == mode) {
                DebugLog.logInfo("MyBluetoothReceiver", "这个模式可以被发现，也能被连接");
            }
        }


        // 搜索中找到设备了
        if (action.equals(BluetoothDevice.ACTION_FOUND)) {
            currentDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            DebugLog.logInfo("MyBluetoothReceiver", "扫描找到设备, currentDevice : "
                    + currentDevice.getName() + ", " + currentDevice.getAddress());
            DebugLog.logInfo("MyBluetoothReceiver", "和需要匹配的设备进行比较 targetDevice : " + targetAddress);
            // 只关注目标设备
            if (BluetoothUtils.normalizeAddress(currentDevice.getAddress()).equalsIgnoreCase(targetAddress)) {
                EventBus.getDefault().post(new BluetoothEvents.DeviceFoundEvent(currentDevice));
            }
        }

        // 设备将要配对
        if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
            DebugLog.logInfo("MyBluetoothReceiver", "创建蓝牙设备配对时，触发的广播");
            BluetoothDevice btDevice = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Integer.MIN_VALUE marks a missing variant and falls to the default branch, leaving
            // the request unhandled.
            int mType = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, Integer.MIN_VALUE);
            DebugLog.logInfo("MyBluetoothReceiver", "mType = " + mType);
            switch (mType) {
                // 请求输入PIN码
                case BluetoothDevice.PAIRING_VARIANT_PIN:
                    // 传递配对码
                    try {
                        DebugLog.logInfo("order...", "isOrderedBroadcast:" + isOrderedBroadcast() + ",isInitialStickyBroadcast:" + isInitialStickyBroadcast());
                        // Stops the ordered pairing broadcast from reaching lower-priority
                        // receivers before the PIN is supplied programmatically.
                        abortBroadcast();
                        boolean retVal = BluetoothUtils.setPin(
                                btDevice.getClass(), btDevice, orderId);
                        DebugLog.logInfo("MyBluetoothReceiver", "BluetoothUtils.setPin() retVal = " + retVal);
                    } catch (Exception e) {
                        // Any failure is only printed, and pairing then proceeds without a PIN
                        // from this receiver.
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }

        // 当绑定状态改变时的动作
        if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String name = device.getName();
            DebugLog.logDebug("MyBluetoothReceiver", "device name: " + name);
            int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);

            switch (state) {
                case BluetoothDevice.BOND_BONDING:
                    DebugLog.logDebug("MyBluetoothReceiver", "BOND_BONDING 正在绑定");
                    break;
                case BluetoothDevice.BOND_BONDED:
                    DebugLog.logDebug("MyBluetoothReceiver", "BOND_BONDED 绑定成功");
                    // Bonded posts the device itself, while removal posts null, so subscribers
                    // tell the two apart by checking for null.
                    EventBus.getDefault().post(new BluetoothEvents.BondRequestEvent(device));
                    break;
                case BluetoothDevice.BOND_NONE:
                    DebugLog.logDebug("MyBluetoothReceiver", "BOND_NONE 绑定移除");
                    EventBus.getDefault().post(new BluetoothEvents.BondRequestEvent(null));     //解藕成功
                    break;
            }
        }

        // 获取连接状态
        if (intent.getAction().equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
            DebugLog.logInfo("MyBluetoothReceiver", "连接状态改变事件通知");
        }


        // 收到连接广播
        if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
            currentDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            DebugLog.logDebug("MyBluetoothReceiver", "接收蓝牙连接的广播, 远程设备: " + currentDevice.getName() + " ACTION_ACL_CONNECTED");
        }

        // 收到断开连接的广播
        else if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
            currentDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            DebugLog.logDebug("MyBluetoothReceiver", "接收蓝牙断开连接的广播, 远程设备: " + currentDevice.getName() + " ACTION_ACL_DISCONNECTED");

            String address = currentDevice.getAddress();
            BluetoothClass bluetoothClass = currentDevice.getBluetoothClass();
            DebugLog.logInfo("MyBluetoothReceiver", "address is : " + address);
            DebugLog.logInfo("MyBluetoothReceiver", "bluetoothClass is : " + bluetoothClass);
            EventBus.getDefault().post(new BluetoothEvents.DeviceDisconnectedEvent(currentDevice));     //通知ui，设备连接断开
        }

    }

    /**
     * Lets the caller record whether the target was found before discovery ends, since this
     * receiver never sets it itself.
     */
    public void setFoundDevice(boolean foundDevice) {
        this.foundDevice = foundDevice;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    /**
     * The caller resets this to false before a new discovery so that its finish event is posted.
     */
    public void setFinishEventSent(boolean hasSendFinishEvent) {
        finishEventSent = hasSendFinishEvent;
    }

    /**
     * Set by the caller when Bluetooth is turned on without a user action, so that STATE_ON posts
     * BluetoothOnEvent.
     */
    public void setNotUserOpenBluetooth(boolean isNotUserOpenBluetooth) {
        notUserOpenBluetooth = isNotUserOpenBluetooth;
    }
}
