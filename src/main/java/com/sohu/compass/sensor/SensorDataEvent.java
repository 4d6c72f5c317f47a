/*
 * Checks whether motion sensor readings ever change after the listener is registered.
 * registerListener picks a single sensor, preferring a gyroscope over an accelerometer, and
 * listens at normal rate. Each accelerometer or gyroscope reading is compared with the first one
 * kept. On the first difference the listener unregisters itself and raises a flag that
 * isSensorDataChange reports. Other sensor types are only logged.
 */
package com.sohu.compass.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.sohu.compass.log.LogPrint;

import java.util.List;

public class SensorDataEvent implements SensorEventListener {
    private static final String TAG = "SensorDataEvent";
    /**
     * Lazily created singleton, so the baseline and the flag are shared by every caller.
     */
    private static SensorDataEvent instance = null;
    private SensorManager sensorManager = null;
    /**
     * The first three-axis reading received. Later readings are compared with it, and it is never
     * replaced.
     */
    private float [] lastData;
    /**
     * Only ever set to true, so once a change is seen the answer stays true for this instance.
     */
    private boolean sensorDataChange = false;

    private SensorDataEvent(){

    }
    public static SensorDataEvent getInstance() {
        if(instance == null){
            synchronized (SensorDataEvent.class) {
                if(null == instance){
                    instance = new SensorDataEvent();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before any reading arrives, because checkSensorData uses the manager stored here to
     * unregister.
     */
    public void registerListener(Context context){
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        Sensor sensor = null;
        // An accelerometer is kept as a fallback, and the first gyroscope overrides it and ends
        // the scan. For a list [accel, gyro, accel] the gyroscope is chosen. With no gyroscope,
        // the last accelerometer in the list is used.
        for(int i = 0; i < sensors.size(); i++){
            if(sensors.get(i).getType() == Sensor.TYPE_ACCELEROMETER){
                sensor = sensors.get(i);
            }
            if(sensors.get(i).getType() == Sensor.TYPE_GYROSCOPE){
                sensor = sensors.get(i);
                break;
            }
        }
        // If the device has neither sensor, nothing is registered and isSensorDataChange stays
        // false.
        if(sensor != null) {
            LogPrint.Debug_Print(TAG, "registerListener: " + sensor.getName());
            sensorManager.registerListener(this, sensor,SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
    @Override
    public void onSensorChanged(SensorEvent sensorevent) {
        // Only accelerometer and gyroscope readings with at least three values reach the change
        // check.
        if(sensorevent.sensor.getType() == Sensor.TYPE_ACCELEROMETER){//TYPE_ACCELEROMETER 加速度  工作、游戏
            if(sensorevent.values != null && sensorevent.values.length >= 3){
                LogPrint.Debug_Print(TAG, "onSensorChanged: Sensor.TYPE_ACCELEROMETER" + sensorevent.values[0] + ":" + sensorevent.values[1] + " : " + sensorevent.values[2]);
                checkSensorData(sensorevent.values);
            }
        }else if(sensorevent.sensor.getType() == Sensor.TYPE_GYROSCOPE){//回转仪
            if(sensorevent.values != null && sensorevent.values.length >= 3){
                LogPrint.Debug_Print(TAG, "onSensorChanged: Sensor.TYPE_GYROSCOPE" + sensorevent.values[0] + " : " + sensorevent.values[1] + " : " + sensorevent.values[2]);
                checkSensorData(sensorevent.values);
            }
        }else if(sensorevent.sensor.getType() == Sensor.TYPE_GRAVITY){//开锁，游戏
            if(sensorevent.values != null && sensorevent.values.length >= 3){
                LogPrint.Debug_Print(TAG, "onSensorChanged: Sensor.TYPE_GRAVITY" + sensorevent.values[0] + " : " + sensorevent.values[1] + " : " + sensorevent.values[2]);
            }
        }else if(sensorevent.sensor.getType() == Sensor.TYPE_LIGHT){//亮度调整，亮屏功能
            if(sensorevent.values != null && sensorevent.values.length >= 1){
                LogPrint.Debug_Print(TAG, "onSensorChanged: Sensor.TYPE_LIGHT" + sensorevent.values[0]);
            }
        }else if(sensorevent.sensor.getType() == Sensor.TYPE_PRESSURE){//气压
            if(sensorevent.values != null && sensorevent.values.length >= 1){
                LogPrint.Debug_Print(TAG, "onSensorChanged: Sensor.TYPE_PRESSURE" + sensorevent.values[0]);
            }
        }else if(sensorevent.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE){//温度
            if(sensorevent.values != null && sensorevent.values.length >= 1){
                LogPrint.Debug_Print(TAG, "onSensorChanged: Sensor.TYPE_AMBIENT_TEMPERATURE" + sensorevent.values[0]);
            }
        }else if(sensorevent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD){//磁力，罗盘
            if(sensorevent.values != null && sensorevent.values.length >= 3){
                LogPrint.Debug_Print(TAG, "onSensorChanged: Sensor.TYPE_MAGNETIC_FIELD" + sensorevent.values[0] + " : " + sensorevent.values[1] + " : " + sensorevent.values[2]);
            }
        }else if(sensorevent.sensor.getType() == Sensor.TYPE_GAME_ROTATION_VECTOR){//旋转，游戏
            if(sensorevent.values != null && sensorevent.values.length >= 3){
                LogPrint.Debug_Print(TAG, "onSensorChanged: Sensor.TYPE_GAME_ROTATION_VECTOR" + sensorevent.values[0] + " : " + sensorevent.values[1] + " : " + sensorevent.values[2]);
            }
        }else if(sensorevent.sensor.getType() == Sensor.TYPE_PROXIMITY){//距离感应器，拨打电话
            if(sensorevent.values != null && sensorevent.values.length >= 1){
                LogPrint.Debug_Print(TAG, "onSensorChanged: Sensor.TYPE_PROXIMITY" + sensorevent.values[0]);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 校验传感器数据是否有变化，有变化时注销监听
     * @param data
     */
    private void checkSensorData(float [] data){
        // The values are cloned so the baseline is this class's own array rather than the event's.
        if(lastData == null) {
            lastData = data.clone();
        }else if(lastData[0] == data[0] && lastData[1] == data[1] && lastData[2] == data[2]){
            LogPrint.Debug_Print(TAG, "onSensorChanged: NOT CHANGED!");
        }else{
            // Unregistering stops further callbacks, so the check runs to a change at most once
            // per registration.
            sensorManager.unregisterListener(this);
            sensorDataChange = true;
        }
    }

    public boolean isSensorDataChange() {
        return sensorDataChange;
    }
}
