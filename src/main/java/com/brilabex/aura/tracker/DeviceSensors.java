/*
 * Reports which of a fixed set of Android sensor types the device offers, as a map from a
 * lowercase name to whether SensorManager returns a default sensor for that type. Two parallel
 * arrays pair each type with its name by index, and getAllSensors walks them together.
 */
package com.brilabex.aura.tracker;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.HashMap;

public class DeviceSensors {
    /**
     * Each entry's index must match its name in sensorNames, since the two arrays are paired only
     * by position.
     */
    private static final int[] sensorTypes = {
            Sensor.TYPE_ACCELEROMETER,
            Sensor.TYPE_AMBIENT_TEMPERATURE,
            Sensor.TYPE_GAME_ROTATION_VECTOR,
            Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR,
            Sensor.TYPE_GRAVITY,
            Sensor.TYPE_GYROSCOPE,
            Sensor.TYPE_GYROSCOPE_UNCALIBRATED,
            Sensor.TYPE_HEART_RATE,
            Sensor.TYPE_LIGHT,
            Sensor.TYPE_LINEAR_ACCELERATION,
            Sensor.TYPE_MAGNETIC_FIELD,
            Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED,
            Sensor.TYPE_ORIENTATION,
            Sensor.TYPE_PRESSURE,
            Sensor.TYPE_PROXIMITY,
            Sensor.TYPE_RELATIVE_HUMIDITY,
            Sensor.TYPE_ROTATION_VECTOR,
            Sensor.TYPE_SIGNIFICANT_MOTION,
            Sensor.TYPE_STEP_COUNTER,
            Sensor.TYPE_STEP_DETECTOR,
            Sensor.TYPE_TEMPERATURE,
    };

    /**
     * Must keep the same length and order as sensorTypes; a shorter array would make the loop
     * throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] sensorNames = {
            "accelerometer",
            "ambient_temperature",
            "game_rotation_vector",
            "geomagnetic_rotation_vector",
            "gravity",
            "gyroscope",
            "gyroscope_uncalibrated",
            "heart_rate",
            "light",
            "linear_acceleration",
            "magnetic_field",
            "magnetic_field_uncalibrated",
            "orientation",
            "pressure",
            "proximity",
            "relative_humidity",
            "rotation_vector",
            "significant_motion",
            "step_counter",
            "step_detector",
            "temperature",
    };

    public static HashMap<String, Boolean> getAllSensors(SensorManager sensorManager) {
        HashMap<String, Boolean> sensors = new HashMap<>();

        for (int i = 0; i < sensorTypes.length; i++) {
            // A null default sensor means the type is absent, so a device without a heart rate
            // sensor maps "heart_rate" to false; every name gets an entry.
            boolean hasSensor = sensorManager.getDefaultSensor(sensorTypes[i]) != null;
            sensors.put(sensorNames[i], hasSensor);
        }
        return sensors;
    }
}
