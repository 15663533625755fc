package cn.zaldarix.app.data.remote;

import java.util.Map;

import cn.zaldarix.app.data.CarService;
import cn.zaldarix.app.data.impl.CarServiceImpl;
import cn.zaldarix.app.net.SimpleCallback;

/**
 * Pass-through CarService that hands every request, arguments and callback included, to a
 * CarServiceImpl without changing them.
 */
public class CarOrderProxy implements CarService {

    /**
     * One CarServiceImpl per proxy, created when the proxy is constructed.
     */
    private CarService delegate = new CarServiceImpl();

    @Override
    public void requestCarBusiness(String carId, String comboId, String businessType, SimpleCallback callBack) {
        delegate.requestCarBusiness(carId, comboId, businessType, callBack);
    }

    @Override
    public void requestCarInfo(String carId, SimpleCallback callBack) {
        delegate.requestCarInfo(carId, callBack);
    }

    @Override
    public void requestCarWithParams(Map<String, String> params, SimpleCallback callBack) {
        delegate.requestCarWithParams(params, callBack);
    }
}
