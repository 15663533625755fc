/*
 * Plain holder with only string fields: each document picture comes with its own status field, and
 * otherPicType picks which kind of extra document applies.
 */
package cn.zaldarix.app.bean;

/**
 * The user's profile and the state of the documents.
 */
public class UserDetailBean {
    public String name;
    public String gender; //0 1
    public String phoneNum;
    public String userStatus;
    public String idPic;
    public String idStatus;
    public String driverCardPic;
    public String driverStatus;
    public String otherPicType; //0 无 1 工作证 2 北汽
    public String otherPic;
    public String otherPicStatus;
    /**
     * othersPicture and othersPictureHandsHold are two separate pictures that share the single
     * othersPictureStatus.
     */
    public String othersPicture;
    public String othersPictureStatus;
    public String othersPictureHandsHold;
    public String otherPicDesc;
    public String otherPicFist;
    public String otherPicFistContent;
    public String otherPicSecond;
    public String otherPicSecondContent;
}
