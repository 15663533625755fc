/*
 * Display data for a bookable car type; every field is a string defaulting to empty.
 */
package cn.zaldarix.app.bean;

public class ReserveCarBean {
    public String carTypeId = "";//车辆种类id
    public String carTypeName = "";//车辆种类名称
    public String storeName = "";//车站名字
    public String companyName = "";//公司名称
    public String price = "";//价格
    public String priceType = "";//价格类型:0分钟价格  1小时(小时价)
    public String carTypePic = "";//车种类 图片路径
    public String transmission = "";//变速箱
    public String distance = "";//距离 米
    public String power = "";//引擎动力

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both use carTypeId alone, so two beans with the same type id
        // collapse in sets and maps whatever their other fields hold.
        ReserveCarBean carBean = (ReserveCarBean) obj;
        return this.carTypeId.equals(carBean.carTypeId);
    }

    @Override
    public int hashCode() {
        return this.carTypeId.hashCode();
    }
}
