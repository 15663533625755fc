/*
 * A serializable push message record that travels between screens and the message service through
 * Bundle and Intent extras, which need Serializable. MsgFragment treats readStatus 0 as unread and
 * sets it to 1 when the row is opened. It shows type "system" with a fixed icon and title. No
 * equals override is present, so list lookups on it match only the same object.
 */
package cn.zaldarix.app.activity.actmsg;

import java.io.Serializable;
import java.util.Date;

/**
 * Description：推送的消息
 */
public class PushMsg implements Serializable {

    private String notificationId;
    private String id;
    private String type;
    private String title;
    private String content;
    private String url;
    private Date receiveDate; // 接收时间
    private String receiver; // 哪个账号收到了该条推送
    /**
     * 0 means unread and 1 read, as MsgFragment uses it; the red dot shows only for 0.
     */
    private int readStatus; // 是否已读

    /**
     * Note the argument order: id comes before notificationId, the reverse of the field order, so
     * swapping them still compiles.
     */
    public PushMsg(String id, String notificationId, String type, String title, String content, String url, Date receiveDate, String receiver, int readStatus) {
        this.id = id;
        this.notificationId = notificationId;
        this.type = type;
        this.title = title;
        this.content = content;
        this.url = url;
        this.receiveDate = receiveDate;
        this.receiver = receiver;
        this.readStatus = readStatus;
    }

    /**
     * Leaves every reference field null and readStatus 0, which MsgFragment counts as unread.
     */
    public PushMsg() {

    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getReceiveDate() {
        return receiveDate;
    }

    public void setReceiveDate(Date receiveDate) {
        this.receiveDate = receiveDate;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    @Override
    public String toString() {
        // Used in MsgFragment's delete log; prints every field, with the date in Date.toString
        // form.
        return "PushMsg{" +
                "id='" + id + '\'' +
                ", notificationId='" + notificationId + '\'' +
                ", type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", receiveDate=" + receiveDate +
                ", receiver='" + receiver + '\'' +
                ", readStatus=" + readStatus +
                '}';
    }
}
