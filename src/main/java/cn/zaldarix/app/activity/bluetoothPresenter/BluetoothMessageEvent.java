/*
 * Holds a success flag and a message text for one Bluetooth response, set by the constructor or
 * setters; toString labels them status and msg.
 */
package cn.zaldarix.app.activity.bluetoothPresenter;

/**
 *
 *  蓝牙信息回应类
 */
public class BluetoothMessageEvent {
	private boolean success;
	private String message;

	public BluetoothMessageEvent() {

	}

	public BluetoothMessageEvent(boolean status, String msg) {
		this.success = status;
		this.message = msg;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean status) {
		this.success = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String msg) {
		this.message = msg;
	}

	@Override
	public String toString() {
		return "ControlResponseBean{" + "status=" + success + ", msg='" + message + '\'' + '}';
	}
}
