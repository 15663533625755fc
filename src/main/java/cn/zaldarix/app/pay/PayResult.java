/*
 * Wraps a raw payment result string and pulls its memo out, and keeps a static table from
 * four-digit status codes to messages. The constructor only stores the string; getMemo strips
 * braces and reads the text between "memo=" and ";result", e.g.
 * "resultStatus={9000};memo={ok};result={}" gives "ok".
 */
package cn.zaldarix.app.pay;

import java.util.HashMap;
import java.util.Map;

public class PayResult {
	public String resultStatus;// 返回码
	public String memo;
	private String resultString;
	public boolean success;
	public final static Map<String, String> resultMessages = new HashMap<String, String>();
	static {
		resultMessages.put("9000", "支付成功");
		resultMessages.put("4000", "系统异常");
		resultMessages.put("4001", "订单参数错误");
		resultMessages.put("6001", "用户取消支付");
		resultMessages.put("6002", "网络连接异常");
	}

	public PayResult(String result) {
		this.resultStatus = null;
		this.memo = null;
		this.success = false;
		resultString = result;
	}

	public String getMemo() {
		String strMemo = resultString.replace("{", "");
		strMemo = strMemo.replace("}", "");
		return extractField(strMemo, "memo=", ";result");
	}

	/**
	 * If the substring calls throw, the exception is caught and the input string is returned
	 * whole.
	 */
	private String extractField(String resultString, String field, String nextField) {
		String result = resultString;
		int startPosition = resultString.indexOf(field);
		int length = field.length();
		try {
			startPosition += length;
			if(null != nextField)
			{
				int endPosition = resultString.indexOf(nextField);
				result = resultString.substring(startPosition, endPosition);
			}
			else
			{
				result = resultString.substring(startPosition);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
