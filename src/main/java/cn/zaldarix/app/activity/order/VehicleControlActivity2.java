/*
 * Each control button runs control(), which calls the server first. Only an unreachable-server
 * error, together with Bluetooth info for the order, hands the same control to
 * controlByBluetooth(). That path is a chain on the main thread: switch Bluetooth on if needed,
 * find the box among bonded devices or by discovery (EventBus events), connect through
 * BluetoothChatService, send the order command, answer the random code and post the result.
 * pendingControl, connecting and awaitingRandomCode hold the chain's state; bluetoothFailed() and
 * the timeout reset it.
 */
package cn.zaldarix.app.activity.order;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.bluetoothPresenter.BluetoothChatService;
import cn.zaldarix.app.activity.bluetoothPresenter.BluetoothEvents;
import cn.zaldarix.app.activity.bluetoothPresenter.BluetoothManager;
import cn.zaldarix.app.activity.bluetoothPresenter.BluetoothMessageEvent;
import cn.zaldarix.app.activity.bluetoothPresenter.BluetoothPresenter;
import cn.zaldarix.app.activity.bluetoothPresenter.ControlCodec;
import cn.zaldarix.app.activity.bluetoothPresenter.MyBluetoothReceiver;
import cn.zaldarix.app.activity.order.orderDetail.ViewUtils;
import cn.zaldarix.app.bean.BluetoothInfo;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.ToolbarHelper;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 车辆控制: opens, locks and sounds the horn of the order's car, and leads to the damage report.
 * A command goes to the server first; when the server cannot be reached (codes -1, -3 and -4, as
 * HomeActivity treats them) and the order's car box MAC is known, it goes over Bluetooth instead:
 * the order command asks the box for a random code, which the control frame then carries
 * (ControlCodec). Control codes are the box's: 1 open, 2 lock, 3 horn.
 * Extras: orderId; toOrderList (set after a new order: Back opens the order list); homeStart (set
 * by Home's car key: Back returns there).
 */
public class VehicleControlActivity2 extends BaseActivity {

    private static final String TAG = "VehicleControlActivity2";

    /**
     * These values are sent both as the server's type parameter and as the Bluetooth control byte,
     * and they index controlSuccessMessages as control − 1.
     */
    private static final int CONTROL_OPEN = 1;
    private static final int CONTROL_LOCK = 2;
    private static final int CONTROL_WHISTLE = 3;

    /** Replies of the car box are 11 bytes long. */
    private static final int REPLY_LENGTH = 11;
    /** A Bluetooth command with no reply within this time is given up. */
    private static final long BLUETOOTH_TIMEOUT = 20000L;
    /**
     * The timeout's what code, distinct from the chat service codes 1, 2 and 5 handled by the same
     * handler.
     */
    private static final int MSG_TIMEOUT = 100;

    private Toolbar toolbar;
    private TextView carNameText;
    private TextView licenseText;
    private Button openButton;
    private Button lockButton;
    private Button whistleButton;
    private TextView damageView;
    private LoadingDialog loadingDialog;

    private String orderId;
    private String carId;
    private boolean toOrderList;
    private boolean homeStart;

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothChatService chatService;
    private MyBluetoothReceiver bluetoothReceiver;
    /** Car box MAC without colons, as MyBluetoothReceiver compares it. */
    private String targetAddress;
    /** Control waiting to be sent over Bluetooth, 0 when none. */
    private int pendingControl;
    /** A link to the car box is being set up or is up. */
    private boolean connecting;
    private boolean awaitingRandomCode;
    /**
     * Bytes read so far that do not yet form a whole reply. Cleared when the order command is
     * sent.
     */
    private byte[] received = new byte[0];

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vehicle_control;
    }

    @Override
    public void initViews() {
        // Registered first so the onEventMainThread methods receive Bluetooth events. Unregistered
        // in onDestroy().
        EventBus.getDefault().register(this);
        readIntentArgs();
        toolbar = (Toolbar) findView(R.id.toolbar);
        carNameText = (TextView) findView(R.id.tv_car_name);
        licenseText = (TextView) findView(R.id.tv_car_license);
        openButton = (Button) findView(R.id.btn_open_door);
        lockButton = (Button) findView(R.id.btn_lock_door);
        whistleButton = (Button) findView(R.id.btn_whistle);
        damageView = (TextView) findView(R.id.tv_car_damage);
        openButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        whistleButton.setOnClickListener(this);
        damageView.setOnClickListener(this);
        ToolbarHelper.initToolbarWithListener(this, toolbar, R.string.vehicle_control, new ToolbarHelper.NavigationListener() {
            @Override
            public void onNavigationBack() {
                goBack();
            }
        });
        // Shared by the server request and the Bluetooth path, and dismissed on success, on error,
        // on failure and on a BluetoothMessageEvent.
        loadingDialog = new LoadingDialog(this);
    }

    private void readIntentArgs() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = bundle.getString("orderId");
            toOrderList = bundle.getBoolean("toOrderList", false);
            homeStart = bundle.getBoolean("homeStart", false);
        }
    }

    @Override
    protected void initData() {
        // Without an order id nothing is loaded, and control() refuses every command with the same
        // toast.
        if (StringUtil.isEmpty(orderId)) {
            ToastUtil.showToast(this, "订单信息有误");
            return;
        }
        // Keeps the order's Bluetooth info at hand for when the server cannot be reached.
        BluetoothManager.getInstance(this).bindOrder(orderId);
        loadOrderDetail();
    }

    private void loadOrderDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        NetHelper.get(this, ApiUrls.ORDER_DETAIL, params, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                OrderDetailBean orderDetail = JsonUtil.fromJson(data, OrderDetailBean.class);
                if (orderDetail != null) {
                    // carId is set only here, so the damage report stays closed until this request
                    // succeeds.
                    carId = orderDetail.carId;
                    ViewUtils.setTextOrEmpty(carNameText, orderDetail.carName);
                    ViewUtils.setTextOrEmpty(licenseText, orderDetail.license);
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(VehicleControlActivity2.this, msg);
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_open_door:
                control(CONTROL_OPEN);
                break;
            case R.id.btn_lock_door:
                control(CONTROL_LOCK);
                break;
            case R.id.btn_whistle:
                control(CONTROL_WHISTLE);
                break;
            case R.id.tv_car_damage:
                // The damage report is sent with the car id, which comes with the order detail.
                if (StringUtil.isEmpty(carId)) {
                    ToastUtil.showToast(this, "车辆信息加载中，请稍后重试");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("carId", carId);
                    bundle.putString("orderId", orderId);
                    openActivity(CarDamageActivity.class, bundle);
                }
                break;
            default:
                break;
        }
    }

    private void control(final int control) {
        if (StringUtil.isEmpty(orderId)) {
            ToastUtil.showToast(this, "订单信息有误");
            return;
        }
        // A Bluetooth command still under way is not mixed with a new one.
        if (pendingControl != 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("type", String.valueOf(control));
        loadingDialog.show();
        NetHelper.get(this, ApiUrls.CAR_CONTROL, params, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                // Index control − 1: lock (2) shows controlSuccessMessages[1].
                ToastUtil.showToast(VehicleControlActivity2.this, ControlCodec.controlSuccessMessages[control - 1]);
            }

            @Override
            public void onError(String code, String msg) {
                loadingDialog.dismiss();
                // Only these three codes count as unreachable. Any other error shows the server's
                // message and never falls back to Bluetooth.
                boolean offline = "-1".equals(code) || "-3".equals(code) || "-4".equals(code);
                if (offline && BluetoothManager.getInstance(VehicleControlActivity2.this).checkBluetoothInfo(orderId, true)) {
                    controlByBluetooth(control);
                } else if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(VehicleControlActivity2.this, msg);
                }
            }
        });
    }

    private void controlByBluetooth(int control) {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothInfo bluetoothInfo = BluetoothManager.getInstance(this).getBluetoothInfo();
        // Without an adapter or stored info, the command is given up with a toast, and
        // pendingControl stays 0.
        if (bluetoothAdapter == null || bluetoothInfo == null) {
            ToastUtil.showToast(this, "网络不可用，且无法使用蓝牙控制车辆");
            return;
        }
        // Set first so every later event handler knows a command is under way. The timeout posted
        // below ends the command if it has not finished within 20 s.
        pendingControl = control;
        // Colons are removed and letters upper-cased once, so later comparisons need no further
        // normalising.
        targetAddress = bluetoothInfo.getBluetoothMac().replace(":", "").toUpperCase();
        loadingDialog.show();
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, BLUETOOTH_TIMEOUT);
        // The receiver is built with targetAddress, so it must be set before this. The receiver is
        // registered once and kept for later commands.
        if (bluetoothReceiver == null) {
            registerBluetoothReceiver();
        }
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothReceiver.setNotUserOpenBluetooth(true);
            bluetoothAdapter.enable();
            if (!bluetoothAdapter.isEnabled()) {
                // Carried on in onEventMainThread(BluetoothOnEvent) once the phone's Bluetooth is on.
                return;
            }
        }
        connectCarBox();
    }

    private void registerBluetoothReceiver() {
        bluetoothReceiver = new MyBluetoothReceiver(new BluetoothPresenter(), orderId, targetAddress);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // The receiver answers the pairing request with the order's PIN before the system dialog.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
        registerReceiver(bluetoothReceiver, filter);
    }

    /**
     * Uses the link when it is up, else a bonded car box, else looks for the box by discovery.
     */
    private void connectCarBox() {
        // connecting alone is not enough: the chat service must also be in state 3, the same value
        // that starts requestRandomCode() when it arrives in message 1. Otherwise a new link is
        // made.
        if (connecting && chatService != null && chatService.getState() == 3) {
            requestRandomCode();
            return;
        }
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            // Bonded addresses carry colons, so both sides are compared without them and without
            // regard to case.
            if (targetAddress.equalsIgnoreCase(device.getAddress().replace(":", ""))) {
                connectDevice(device);
                return;
            }
        }
        // Reset before discovery. DeviceFoundEvent and DiscoveryFinishedEvent below then carry the
        // command on or end it.
        bluetoothReceiver.setFoundDevice(false);
        bluetoothReceiver.setFinishEventSent(false);
        bluetoothAdapter.startDiscovery();
    }

    private void connectDevice(BluetoothDevice device) {
        // Set before connect() so that later found and finished events no longer start a second
        // link.
        connecting = true;
        if (chatService == null) {
            // Created once and reused. It reports to the handler field below.
            chatService = new BluetoothChatService(this, handler);
        }
        chatService.connect(device, true);
    }

    /**
     * The order command carries the order id as a 4-byte number.
     */
    private void requestRandomCode() {
        int orderNumber;
        try {
            // An order id that is not a decimal int, such as one above 2147483647, cannot be sent
            // and ends the command.
            orderNumber = Integer.parseInt(orderId);
        } catch (NumberFormatException e) {
            bluetoothFailed("订单信息有误，无法使用蓝牙控制车辆");
            return;
        }
        // Old bytes are dropped so that the first whole reply read afterwards is taken as the
        // random code.
        received = new byte[0];
        awaitingRandomCode = true;
        chatService.write(ControlCodec.buildOrderCommand(orderNumber));
    }

    /**
     * Collects the bytes read from the box and handles each whole reply: first the random code,
     * which is answered with the control frame, then the control result.
     */
    private void onBytesRead(byte[] buffer, int count) {
        // Appends the new bytes to the unfinished ones. For example, 7 bytes kept and 6 read give
        // 13, of which 11 form a reply and 2 are kept.
        byte[] joined = new byte[received.length + count];
        System.arraycopy(received, 0, joined, 0, received.length);
        System.arraycopy(buffer, 0, joined, received.length, count);
        int start = 0;
        // A reply starts with the header byte; anything before it is dropped.
        while (start < joined.length && joined[start] != ControlCodec.HEADER) {
            start++;
        }
        // Stops as soon as the control has finished, so any bytes after the result stay in
        // received.
        while (joined.length - start >= REPLY_LENGTH && pendingControl != 0) {
            byte[] reply = new byte[REPLY_LENGTH];
            System.arraycopy(joined, start, reply, 0, REPLY_LENGTH);
            start += REPLY_LENGTH;
            if (awaitingRandomCode) {
                byte[] randomCode = ControlCodec.parseRandomCode(reply);
                byte[] command = ControlCodec.buildControlCommand(randomCode, (byte) pendingControl);
                // A null frame from ControlCodec means the random code reply could not be used.
                if (command == null) {
                    bluetoothFailed("蓝牙数据有误，请重试");
                    return;
                }
                awaitingRandomCode = false;
                chatService.write(command);
            } else {
                // Clearing pendingControl and the timeout here ends the command, so later reads
                // and the timeout are ignored.
                pendingControl = 0;
                handler.removeMessages(MSG_TIMEOUT);
                EventBus.getDefault().post(ControlCodec.parseControlResponse(reply));
            }
        }
        // Whatever is left, possibly nothing, waits for the next read.
        received = new byte[joined.length - start];
        System.arraycopy(joined, start, received, 0, received.length);
    }

    private void bluetoothFailed(String msg) {
        // Resets all command state, and stopping the service clears the link, so the next button
        // press connects again from the start.
        pendingControl = 0;
        connecting = false;
        awaitingRandomCode = false;
        handler.removeMessages(MSG_TIMEOUT);
        loadingDialog.dismiss();
        // The service does not recover from a failed or lost link by itself.
        if (chatService != null) {
            chatService.stop();
        }
        ToastUtil.showToast(this, msg);
    }

    /**
     * Messages of BluetoothChatService: 1 state (arg1), 2 bytes read (arg1 = count), 5 failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A state report of 3 while a command waits sends the order command. Other
                    // states are ignored.
                    if (msg.arg1 == 3) {
                        if (pendingControl != 0) {
                            requestRandomCode();
                        }
                    }
                    break;
                case 2:
                    // Reads that arrive after the command has ended are discarded, not buffered.
                    if (pendingControl != 0 && msg.arg1 > 0) {
                        onBytesRead((byte[]) msg.obj, msg.arg1);
                    }
                    break;
                case 5:
                    DebugLog.logInfo(TAG, "bluetooth: " + msg.getData().getString("toast"));
                    if (pendingControl != 0) {
                        bluetoothFailed("车辆蓝牙连接失败，请靠近车辆后重试");
                    } else if (chatService != null) {
                        connecting = false;
                        chatService.stop();
                    }
                    break;
                case MSG_TIMEOUT:
                    // The timeout is removed on success and on failure, so it only ends a command
                    // that is still waiting.
                    if (pendingControl != 0) {
                        bluetoothFailed("车辆蓝牙无响应，请重试");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void onEventMainThread(BluetoothMessageEvent event) {
        loadingDialog.dismiss();
        ToastUtil.showToast(this, event.getMessage());
    }

    public void onEventMainThread(BluetoothEvents.BluetoothOnEvent event) {
        // Continues only a waiting command. Bluetooth turning on at any other time changes nothing
        // here.
        if (pendingControl != 0) {
            connectCarBox();
        }
    }

    public void onEventMainThread(BluetoothEvents.BluetoothOffEvent event) {
        if (pendingControl != 0) {
            bluetoothFailed("手机蓝牙已关闭");
        } else if (chatService != null) {
            connecting = false;
            chatService.stop();
        }
    }

    public void onEventMainThread(BluetoothEvents.DeviceFoundEvent event) {
        // The first found event wins: connectDevice() sets connecting, which makes later found
        // events do nothing. Discovery is cancelled before the connection starts.
        if (pendingControl != 0 && !connecting) {
            bluetoothReceiver.setFoundDevice(true);
            bluetoothAdapter.cancelDiscovery();
            connectDevice(event.getDevice());
        }
    }

    public void onEventMainThread(BluetoothEvents.DiscoveryFinishedEvent event) {
        // Ends the command only when discovery found nothing and no link is being made.
        if (!event.hasFoundDevice() && pendingControl != 0 && !connecting) {
            bluetoothFailed("未找到车辆蓝牙，请靠近车辆后重试");
        }
    }

    public void onEventMainThread(BluetoothEvents.DeviceDisconnectedEvent event) {
        // While a command waits, a disconnect is left to the failure message or the timeout.
        if (chatService != null && pendingControl == 0) {
            connecting = false;
            chatService.stop();
        }
    }

    private void goBack() {
        // After a new order the order list is shown, otherwise the screen that opened this one
        // (Home for homeStart, or the order detail).
        if (toOrderList && !homeStart) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isClear", true);
            openActivityClearTop(this, OrdersManageActivity.class, bundle);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and the toolbar arrow both go through goBack(). Returning true stops the default
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Removes the pending timeout and any queued chat service messages so that none run after
        // the screen is gone.
        handler.removeCallbacksAndMessages(null);
        loadingDialog.dismiss();
        // The receiver exists only once a Bluetooth command has been tried, so it is unregistered
        // only then.
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
        }
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        if (chatService != null) {
            chatService.stop();
        }
        super.onDestroy();
    }
}
