/*
 * A campaign with its pop-up and list pictures, Serializable so it can be passed between screens.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

/**
 * A campaign (gift) of the home pop-up and the activity list.
 */
public class GiftsBean implements Serializable {
    public String campaignId;
    public String campaignType; //1 3 4 5
    public int status; //1 有效
    public String popPic;
    public String inListPic;
}
