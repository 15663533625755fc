/*
 * Event carrying one boolean flag, fixed when the event is created.
 */
package cn.zaldarix.app.bean;

public class ShowNewHeadEvent {
    private final boolean isShow;

    public ShowNewHeadEvent( boolean b ) {
        this.isShow = b;
    }

}
