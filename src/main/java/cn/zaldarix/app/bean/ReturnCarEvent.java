/*
 * Event object that carries the picked station's id and address; both fields are public and set in
 * the constructor, so receivers read them directly.
 */
package cn.zaldarix.app.bean;

/**
 * EventBus event: the station the car is to be returned to was picked.
 */
public class ReturnCarEvent {
    public String returnCarStationId;
    public String returnCarStationAddress;

    public ReturnCarEvent(String returnCarStationId, String returnCarStationAddress) {
        this.returnCarStationId = returnCarStationId;
        this.returnCarStationAddress = returnCarStationAddress;
    }
}
