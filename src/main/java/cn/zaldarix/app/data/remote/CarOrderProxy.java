/*
 * Exposes car detail, station list and order creation, with results reaching the caller through
 * its SimpleCallback.
 */
package cn.zaldarix.app.data.remote;

import java.util.Map;

import cn.zaldarix.app.data.CarOrderDataSource;
import cn.zaldarix.app.data.impl.CarServiceImpl;
import cn.zaldarix.app.net.SimpleCallback;

/**
 * Pass-through CarOrderDataSource that hands every request, arguments and callback included, to a
 * CarServiceImpl without changing them.
 */
public class CarOrderProxy implements CarOrderDataSource {

    /**
     * Each proxy builds its own implementation when constructed, and the field is typed as the
     * interface, so only this initializer names the concrete class.
     */
    private CarOrderDataSource delegate = new CarServiceImpl();

    @Override
    public void getCarDetail(String carId, String comboId, String businessType, SimpleCallback callBack) {
        delegate.getCarDetail(carId, comboId, businessType, callBack);
    }

    @Override
    public void getStationList(String carId, SimpleCallback callBack) {
        delegate.getStationList(carId, callBack);
    }

    @Override
    public void createOrder(Map<String, String> params, SimpleCallback callBack) {
        delegate.createOrder(params, callBack);
    }
}
