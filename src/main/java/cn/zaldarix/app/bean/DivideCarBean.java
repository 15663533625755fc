package cn.zaldarix.app.bean;

import java.io.Serializable;

/**
 * Two beans are equal when their carId strings match, so sets and maps keep one entry per car
 * whatever the other fields hold.
 */
public class DivideCarBean implements Serializable{
    /**
     * Starts as an empty string so equals and hashCode do not throw on a fresh bean; setting it to
     * null would make them throw.
     */
    public String carId = "";//车辆id
    public String carName = "";//车辆名称
    public String license = "";//车牌号
    public String sweptVolume = "";//燃油车 排量
    public String electricVolume = "";//电动车 电池容量
    public String electricPercent = "";//电量百分比 0%-100%
    public String mileLeft = "";//剩余里程
    public String fuelPercentage = "";//剩余油量
    public String stationName = "";//车站名字
    public String companyName = "";//公司名称
    public String price = "";//价格
    public String priceType = "";//价格类型:0分钟价格  1小时(小时价)
    public String carPic = "";//车图片路径
    public String transmission = "";//变速箱
    public String distance = "";//距离 米
    public String power = "";//引擎动力
    public String latitude = "";//车锁 纬度
    public String longitude = "";//车锁 经度
    public String orderChargeType = "";//收费 订单是否走里程计费模式
    public String regionalId = "";//城市 区域id

    @Override
    public boolean equals(Object obj) {
        DivideCarBean carBean = (DivideCarBean) obj;
        return this.carId.equals(carBean.carId);
    }

    @Override
    public int hashCode() {
        return this.carId.hashCode();
    }
}
