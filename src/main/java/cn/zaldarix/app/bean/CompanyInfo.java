/*
 * Contact and coupon switch of the company. Only the contact can be set in code; the switch comes
 * in only from parsing.
 */
package cn.zaldarix.app.bean;

/**
 * Contact data and switches of the operating company.
 */
public class CompanyInfo {
    private String companyContact;
    private String couponSwitch;

    public String getCompanyContact() {
        return companyContact;
    }

    public void setCompanyContact(String companyContact) {
        this.companyContact = companyContact;
    }

    public String getCouponSwitch() {
        return couponSwitch;
    }
}
