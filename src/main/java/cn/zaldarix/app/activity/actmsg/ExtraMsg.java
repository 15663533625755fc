/*
 * Plain holder for three string fields of a message extra (type, time and receiver), with a getter
 * and setter for each. Its toString lists all three values, each in single quotes.
 */
package cn.zaldarix.app.activity.actmsg;

public class ExtraMsg {

    private String type;
    private String time;
    private String receiver;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ExtraMsg{" +
                "type='" + type + '\'' +
                ", time='" + time + '\'' +
                ", receiver='" + receiver + '\'' +
                '}';
    }
}
