package cn.zaldarix.app.bean;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * WeChat pay request as the server signs it (sent as it is).
 */
public class WeChatBean extends PayReq {

}
