/*
 * Service address and company code are kept together so the test setting can be saved and read
 * back as one object.
 */
package cn.zaldarix.app.bean;

/**
 * Test-environment setting saved by EnvSetActivity: service address and company code.
 */
public class EnvSetData {
    private String service;
    private String comCode;

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getComCode() {
        return comCode;
    }

    public void setComCode(String comCode) {
        this.comCode = comCode;
    }
}
