/*
 * Listens to the accelerometer through the legacy SensorListener API. init registers at game rate
 * and unregisters again if registration reports failure. onSensorChanged samples at most once per
 * 100 ms and derives a speed from the change in the summed axes. onPause unregisters the listener
 * and clears the manager, so a later call does nothing.
 */
package com.talberel.fotolab.gestures;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;

public class AccelerometerActions implements SensorListener {
	// accelerometer variables
	private static final int SHAKE_THRESHOLD = 800;
	private SensorManager sensorMgr;
	private float last_x;
	private float last_y;
	private float last_z;
	/**
	 * Starting at -1 lets the first reading pass the 100 ms gate; it is then compared against
	 * zeroed last values.
	 */
	private long lastUpdate = -1;
	private float x, y, z;

	public void init(Activity activity) {
		sensorMgr = (SensorManager) activity
				.getSystemService(Context.SENSOR_SERVICE);
		boolean accelSupported = sensorMgr.registerListener(this,
				SensorManager.SENSOR_ACCELEROMETER,
				SensorManager.SENSOR_DELAY_GAME);

		if (!accelSupported) {
			sensorMgr.unregisterListener(this,
					SensorManager.SENSOR_ACCELEROMETER);
		}
	}

	protected void onPause() {

		if (sensorMgr != null) {
			sensorMgr.unregisterListener(this,
					SensorManager.SENSOR_ACCELEROMETER);
			sensorMgr = null;
		}
	}

	public void onAccuracyChanged(int arg0, int arg1) {

	}

	public void onSensorChanged(int sensor, float[] values) {
		if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
			long curTime = System.currentTimeMillis();
			// only allow one update every 100ms.
			if ((curTime - lastUpdate) > 100) {
				long diffTime = (curTime - lastUpdate);
				lastUpdate = curTime;

				x = values[SensorManager.DATA_X];
				y = values[SensorManager.DATA_Y];
				z = values[SensorManager.DATA_Z];

				// For example, axis sums going from 9.8 to 10.8 over 200 ms give 1 / 200 * 10000 =
				// 50.
				float speed = Math.abs(x + y + z - last_x - last_y - last_z)
						/ diffTime * 10000;
				
				last_x = x;
				last_y = y;
				last_z = z;
			}
		}
	}

}
