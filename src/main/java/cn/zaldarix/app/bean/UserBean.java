/*
 * Plain holder of the user's id, login token and profile fields, all strings; zmCreditView and the
 * otherPic* fields are codes and texts kept as received.
 */
package cn.zaldarix.app.bean;

/**
 * The signed-in user.
 */
public class UserBean {
    public String id;
    public String loginToken;
    public String phone;
    public String headPic;
    public String status;
    public String zmCreditView; //0 隐藏芝麻信用分
    public String otherPicType;
    public String otherPicDesc;
    public String otherPicFist;
    public String otherPicFistContent;
    public String otherPicSecond;
    public String otherPicSecondContent;
}
