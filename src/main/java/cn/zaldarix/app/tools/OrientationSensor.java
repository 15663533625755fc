/*
 * Listens to the orientation sensor at UI rate between start and stop. It passes the x value to a
 * listener when that value moves more than one degree from the previous reading.
 */
package cn.zaldarix.app.tools;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

 /**
 * 方向传感器
 */
public class OrientationSensor implements SensorEventListener{
	
	private Context context;
	// 传感器管理器
	private SensorManager sensorManager;
	// 传感器
	private Sensor sensor;
	
	private float lastValue;
	
	private OrientationListener listener;
	
	public OrientationSensor(Context context) {
		this.context = context;
	}
	
	public void start() {
		// 获得传感器管理器
		sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			// 获得方向传感器
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			if (sensor != null) {
				// 注册
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
			}
		}
	}
	
	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	/**
	 * 方向变化超过 1 度时通知监听器
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			float x = event.values[SensorManager.DATA_X];
			// The comparison is with the previous event, not the last reported one, so slow drift
			// is never reported: 10.0, 10.8 and 11.6 each differ by 0.8. The listener must be set
			// before start, as it is called without a check.
			if (Math.abs(x - lastValue) > 1.0) {
				listener.onOrientationChanged(x);
			}
			lastValue = x;
		}
	}
	
	public void setOrientationListener(OrientationListener listener) {
		this.listener = listener;
	}
	
	public interface OrientationListener {
		public void onOrientationChanged(float rotate);
	}

}
