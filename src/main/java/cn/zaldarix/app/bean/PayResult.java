/*
 * Immutable event object: the flag is set once in the constructor and read back only through
 * isFlag.
 */
package cn.zaldarix.app.bean;

/**
 * EventBus event: the result of a web payment.
 */
public class PayResult {
    private boolean flag;

    public PayResult(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
