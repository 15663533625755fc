/*
 * Checked exception with no message or cause; only its type carries meaning.
 */
package cn.zaldarix.app.net;

/**
 * The server could not be reached or answered with a failure status.
 */
public class NetException extends Exception {
    public NetException() {
        super();
    }
}
