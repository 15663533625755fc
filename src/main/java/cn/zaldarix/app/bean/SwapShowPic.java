/*
 * Read-only holder: the fields are private and have getters but no setters or constructor, so
 * nothing in this code writes them. urlType decides which link applies: appInnerUrlFlag for a link
 * inside the app, outSideUrl for an outside one.
 */
package cn.zaldarix.app.bean;

/**
 * A picture of the home carousel and where a tap on it leads.
 */
public class SwapShowPic {
    private String valid;//1 有效
    private String carouselPic;
    private String urlType;//1 App内部链接 2 外部链接
    private String appInnerUrlFlag;
    private String outSideUrl;

    public String getValid() {
        return valid;
    }

    public String getCarouselPic() {
        return carouselPic;
    }

    public String getUrlType() {
        return urlType;
    }

    public String getAppInnerUrlFlag() {
        return appInnerUrlFlag;
    }

    public String getOutSideUrl() {
        return outSideUrl;
    }
}
