/*
 * Provides the company contact phone through one shared instance. getCompanyInfo answers from
 * memory, then from the "companyContact" preference, and only when both are empty calls
 * fetchCompanyContact, whose success callback replaces the in-memory info and saves the number to
 * that preference for later calls. getInstance rebinds the instance to whichever activity calls
 * it, and that activity is the one passed to the request.
 */
package cn.zaldarix.app.activity.account;

import android.content.Context;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.bean.CompanyInfo;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.AppHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @des   获取公司联系电话
 */

public class CompanyContactPresenter {
    /**
     * Shared by every caller; it keeps a reference to the activity last passed to getInstance.
     */
    private static CompanyContactPresenter instance;
    /** context */
    private Context context;
    /** activity */
    private BaseActivity activity;
    private static final Object TAG = "CompanyContactPresenter";
    /** 公司相关数据*/
    private CompanyInfo companyInfo;

    private CompanyContactPresenter(BaseActivity activity) {
        bindActivity(activity);
        DebugLog.logInfo(TAG,"***constractor*** CompanyContactPresenter(BaseActivity)");
    }

    private void bindActivity(BaseActivity activity) {
        this.activity = activity;
        // Preferences are read and written through the application context, which stays valid
        // after the bound activity finishes.
        context = activity.getApplication();
    }

    /**
     * 单例
     *
     * @param activity 当前页面
     * @return instance
     */
    public static CompanyContactPresenter getInstance(BaseActivity activity) {
        if (null == instance) {
            instance = new CompanyContactPresenter(activity);
        } else {
            instance.bindActivity(activity);
        }
        return instance;
    }

    /** 获取公司联系电话 */
    public void fetchCompanyContact(){
        String comCode = AppHelper.getComCode(context);
        Map<String,String> params =new HashMap<String, String>();
        // The default code is only sent when none is stored; a stored code is left to NetHelper,
        // which adds it to every request without one.
        if(StringUtil.isEmpty(comCode)){
            params.put("comCode", "WZC00001");
        }

        // The fetched number is stored only inside this callback and is not returned to the caller
        // of fetchCompanyContact.
        NetHelper.get(activity, ApiUrls.COMPANY_CONTACT_URL, params, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                CompanyInfo companyInfo = JsonUtil.fromJson(data, CompanyInfo.class);
                // A response without a number is ignored, leaving memory and preference untouched,
                // so the next getCompanyInfo call fetches again.
                if (companyInfo != null&&!StringUtil.isEmpty(companyInfo.getCompanyContact())) {
                    CompanyContactPresenter.this.companyInfo= companyInfo;
                    Preferences.putString(context,"companyContact",companyInfo.getCompanyContact());
                    DebugLog.logInfo(TAG,"获取公司联系电话成功,并保存到偏好中");
                }
            }

            @Override
            public void onError(String code, String msg) {
                super.onError(code, msg);
            }

            @Override
            public void onVolleyError(VolleyError err) {
                super.onVolleyError(err);
            }
        });
    }


    /**
     * 读取公司联系电话<br>
     * 1.内存中没有时,读取偏好中存储的联系电话<br>
     * 2.偏好中也没有时,调用联网请求获取
     * @return 公司信息
     */
    public CompanyInfo getCompanyInfo() {
    	
    	DebugLog.logInfo(TAG,"getCompanyInfo()");

        if (companyInfo == null) {
            // Created lazily so the method never returns null, even before any fetch has
            // succeeded.
            companyInfo = new CompanyInfo();
        }

        if(StringUtil.isEmpty(companyInfo.getCompanyContact())){
            String comContact = Preferences.getString(context, "companyContact", "");
            DebugLog.logInfo(TAG,"SPUtils.getString() comContact is :"+comContact);
            if(!StringUtil.isEmpty(comContact)){
                companyInfo.setCompanyContact(comContact);
            }else{
                // A missing stored value is set to the empty string, so the returned info carries
                // "" for the number.
                companyInfo.setCompanyContact("");
            }
        }

        // Still empty after both lookups means nothing is known yet: a fetch starts and this
        // caller still receives the empty number; a later call picks up the fetched value.
        if(StringUtil.isEmpty(companyInfo.getCompanyContact())){
            DebugLog.logError(TAG,"从偏好中读取公司联系电话时失败,调用联网请求,从服务器获取公司联系电话");
            //调用联网请求
            fetchCompanyContact();
        }
        DebugLog.logInfo(TAG,"获取公司联系电话是:"+companyInfo.getCompanyContact());
        return companyInfo;
    }
}
