/*
 * Builds and checks the framed byte messages of a Bluetooth exchange: to get a random code, then
 * to send a door action. Each frame is the HEADER byte, a two-byte command, a two-byte payload
 * length, the payload, an XOR checksum byte and the TAIL byte. buildOrderCommand sends an order id
 * and asks for a random code. parseRandomCode takes the four-byte code from the reply, and
 * buildControlCommand wraps that code with an action byte. parseControlResponse turns the reply
 * into a BluetoothMessageEvent holding a success flag and a readable message. All four methods
 * rely on calculateCheckSum.
 */
package cn.zaldarix.app.activity.bluetoothPresenter;

import android.util.Log;

import feezu.wcz_lib.util.DebugLog;

import java.util.HashSet;
import java.util.Iterator;

public class ControlCodec {

	/* 命令 */
	public static byte  HEADER = (byte)0xFE;   //消息头标识
	public static byte  TAIL = (byte)0xEF;   //消息结尾标识
	/**
	 * Each command is the two bytes written at frame indices 1 and 2, directly after HEADER.
	 */
	public static byte[]      orderCommand = new byte[2];   //获取随机码的命令
	public static byte[]     randomCommand = new byte[2];
	public static byte[]      controlCommand = new byte[2];   //执行控制命令的命令

	/**
	 * These three hold the same byte pairs as orderCommand, randomCommand and controlCommand, in
	 * that order.
	 */
	public static byte[] queryCommand = new byte[2];
	public static byte[] statusCommand = new byte[2];
    public static byte[] pairCommand = new byte[2];

	static {
		orderCommand[0] = (byte)0x10;
		orderCommand[1] = (byte)0x01;

		randomCommand[0] = (byte)0x10;
		randomCommand[1] = (byte)0x02;

		controlCommand[0] = (byte)0x10;
		controlCommand[1] = (byte)0x03;

		queryCommand[0] = (byte)0x10;
		queryCommand[1] = (byte)0X01;

		statusCommand[0] = (byte)0x10;
		statusCommand[1] = (byte)0X02;

		pairCommand[0] = (byte)0x10;
		pairCommand[1] = (byte)0x03;
	}

	/**
	 * Indexed by the action code minus one, so 1 gives the open text, 2 the lock text and 3 the
	 * horn text; see parseControlResponse.
	 */
	public static final String[] controlSuccessMessages = {"开门成功","锁门成功","鸣笛成功" };
	//下标对应状态位的位序
	public static final String[] controlErrorMessages = {"请确认车辆已熄火", "请关闭左前车门", "请关闭右前车门", "请关闭左后车门", "请关闭右后车门", "请关闭后备箱", "请关闭车窗", "请插好车钥匙", "请插好加油卡", "请关闭所有车灯","请关闭天窗"};

	/**
	 * 生成获取随机码命令。
	 * @param orderId 订单Id。
	 * @return 返回命令数据。
	 */
	public static byte[] buildOrderCommand(int orderId) {
		// 11-byte frame: header, two command bytes, length 0x00 0x04, four order-id bytes at 5..8,
		// checksum at 9, tail at 10.
		byte[] retVal = new byte[11];
		retVal[0] = HEADER;
		retVal[1] = orderCommand[0];
		retVal[2] = orderCommand[1];
		retVal[3] = 0x00;
		retVal[4] = 0x04;
		byte[] temp = ByteUtils.toBytes(orderId);
		for (int i = 0; i < temp.length; i++) {
			retVal[5+i] = temp[i];
		}
		// Passing length 9 makes the checksum cover indices 1 through 8, so it includes the
		// command, length and id but not the header.
		Byte checkNum = calculateCheckSum(retVal, retVal.length - 2);
		if (checkNum == null) {
			retVal = null;
		} else {
			retVal[retVal.length -2] = checkNum.byteValue();
			retVal[retVal.length -1] = TAIL;
		}
		return retVal;
	}

	/**
	 * 解析获取随机码返回数据
	 * @param response 返回数据
	 * @return 处理成功返回随机码数据，失败则返回null。
	 */
	public static byte[] parseRandomCode(byte[] response) {
		byte[] randomCode = null;
		// Replies longer than 11 bytes are accepted, and anything past index 10 is ignored; a null
		// or shorter reply yields null.
		if (response == null || response.length < 11) {
			Log.i("TransportData", "parseRandCode() param response is null or response.length is not 11.");
			if (response != null) {
				Log.i("TransportData", "response = " + ByteUtils.bytesToString(response));
			}
			return randomCode;
		}
		// The checksum sits at index 9 and is recomputed over indices 1..8; only a match releases
		// the four code bytes at 5..8.
		byte checkSum = response[9];
		Byte aByte = calculateCheckSum(response, 9);
		if (aByte == null) {
			Log.e("TransportData", "parseRandCode() checkSum is null.");
		} else {
			if (checkSum != aByte.byteValue()) {
				Log.e("TransportData", "parseRandCode() checkSum is not right. checkSum = " + checkSum + ", aByte = " +aByte);
			} else {
				randomCode = new byte[4];
				for (int i = 0; i < 4; i++) {
					randomCode[i] = response[5+i];
				}
				DebugLog.logInfo("TransportData", "parseRandCode() randomCode = [" + ByteUtils.bytesToString(randomCode) + "]");
			}
		}
		return randomCode;
	}

	/**
	 * 根据随机码生成控制车门的动作的命令。
	 * @param randomCode 随机码
	 * @param control 控制指令(1-开门，2-锁门，3-鸣笛)
	 * @return 处理成功返回生成的数据，失败则返回null。
	 */
	public static byte[] buildControlCommand(byte[]randomCode, byte control) {
		byte[] retVal = null;
		// The code must be exactly the four bytes that parseRandomCode returns.
		if (randomCode == null || randomCode.length !=4) {
			Log.i("TransportData", "getQuestControllCode() fail, param random is null or its length is not 4");
			return null;
		}
		// Any other action value skips the block and returns null from retVal.
		if (control == 0x01 || control == 0x02 || control == 0x03) {
			// 12-byte frame: the length field 0x00 0x05 counts the four code bytes plus the action
			// byte at index 9.
			retVal = new byte[12];
			retVal[0] = HEADER;
			retVal[1] = controlCommand[0];
			retVal[2] = controlCommand[1];
			retVal[3] = 0x00;
			retVal[4] = 0x05;
			for (int i = 0; i < 4; i++) {
				retVal[5+i] = randomCode[i];
			}
			retVal[9] = control;
			// The checksum covers indices 1..9, so it includes the action byte.
			Byte checkSum = calculateCheckSum(retVal, retVal.length - 2);
			if (checkSum == null) {
				Log.i("TransportData", "getQuestControllCode(), checkSum build fail.");
				return null;
			}
			retVal[10] = checkSum.byteValue();
			retVal[11] = TAIL;
		} else {
			Log.i("TransportData", "getQuestControllCode() fail, param controll is not right");
			Log.i("TransportData", "controll = " + control);
		}
		return retVal;
	}

	/**
	 * 解析控制命令返回数据
	 * @param response 返回数据
	 * @return 解析后的实体对象
	 */
	public static BluetoothMessageEvent parseControlResponse(byte[] response) {
		// The result starts as a failure, so each early return carries only a failure message.
		BluetoothMessageEvent result = new BluetoothMessageEvent();
		result.setSuccess(false);
		if (response == null || response.length < 11) {
			Log.i("TransportData", "parseControllCode() but param is null or its length is not 11");
			result.setMessage("数据被蒙面大汉拐走了,请重试!");
			return result;
		}
		byte currentCheckSum = response[9];
		Byte buildCheckSum = calculateCheckSum(response, 9);
		if (buildCheckSum == null || currentCheckSum != buildCheckSum.byteValue()) {
			Log.e("TransportData", "buildCheckSum() is fail, or checkSum is not right.");
			Log.i("TransportData", "currentCheckSum = " + currentCheckSum + "caculateCheckSum = " + buildCheckSum);
			result.setMessage("数据靓妹被换成了猥琐大叔,请重试!");
			return result;
		}
		// Payload bytes 5..8: [0] echoes the action, a non-zero [1] marks failure, and [2] and [3]
		// carry the failure-reason bits.
		byte[] status = new byte[4];
		for (int i = 0; i < 4; i++) {
			status[i] = response[5 + i];
		}
		StringBuilder msg = new StringBuilder("");
        int flag = -1;
		// An unknown action leaves flag at -1, so no success text is added and the "undefined
		// operation" text starts the message.
		switch (status[0]) {
		case 0x01:
            flag = 1;
			break;
		case 0x02:
			flag = 2;
			break;
		case 0x03:
			flag = 3;
			break;
		default:
			msg.append("没有定义的操作.");
			break;
		}
		if (status[1] != 0x00) {
			// The two reason bytes are padded with two leading zero bytes so they convert as a
			// four-byte int.
			byte[]temp = {0x00,0x00,status[2], status[3]};
			int statusValue = ByteUtils.bytesToInt(temp);
			int quality = 0x01;
			HashSet<String> message = new HashSet<String>();
			// Scans bits 0 through 11 (masks 0x001 to 0x800), and bit x maps to
			// controlErrorMessages[x]. Bit 11 has no entry, and higher bits are never looked at.
			// Example: statusValue 5 sets bits 0 and 2, which gives the ignition and
			// right-front-door texts. HashSet does not keep their order.
			for (int x = 0; quality < 0x1000; x++, quality = quality << 1) {
				if ((quality & statusValue) != 0 && x < controlErrorMessages.length) {
					message.add(controlErrorMessages[x]);
				}
			}
			// Reached when a failure is flagged but none of bits 0..10 is set.
			if (message.size() == 0) {
				DebugLog.logError("TransportData", "操作失败,但是没有失败原因 : status:" + ByteUtils.bytesToString(temp));
				msg.append("外星生物出没,数据不见了");
			} else {
				Iterator<String> iterator = message.iterator();
				while (iterator.hasNext()) {
					msg.append(iterator.next()).append(",");
				}
				// Removes the comma left after the last reason.
				msg = msg.deleteCharAt(msg.length() -1);
			}
		} else {
			result.setSuccess(true);
            // flag - 1 maps actions 1..3 to indices 0..2.
            if (flag > -1) {
                msg.append(controlSuccessMessages[flag-1]);
            }
		}
		result.setMessage(msg.toString());
		DebugLog.logInfo("TransportData", "parseControllCode() result : " + result.toString());
		return result;
	}

	/**
	 * 计算校验和
	 * @param buffer 需要计算校验和的字节
	 * @param length 计算校验和的多少个字节
	 * @return 返回校验和
	 */
	private static Byte calculateCheckSum(byte[] buffer, int length) {
		// Returns null for a null buffer, a buffer of fewer than 3 bytes, or a length not smaller
		// than the buffer size. Otherwise it XORs indices 1 through length-1, skipping the header.
		// Example: bytes 0x10, 0x01, 0x00 give 0x11.
		Byte aByte = null;
		if (buffer == null || buffer.length < 3) {
			Log.i("TransportData", "buildCheckSum() buffer is null or it's length small than 3");
			return aByte;
		}
		if (buffer.length <= length) {
			Log.i("TransportData", "buildCheckSum() buffer.length small than param length");
			return aByte;
		}
		byte checkSum = buffer[1];
		for(int i = 2; i < length; i++) {
			checkSum = (byte) (buffer[i] ^ checkSum);
		}
		DebugLog.logInfo("TransportData", "buildCheckSum() checkNum = " + checkSum);
		aByte = checkSum;
		return aByte;
	}
}
