/*
 * Keeps one 3x3 matrix, as nine floats, per sensor type in a list searched linearly by type.
 * update() seeds defaults for every sensor the device lists, a 90-degree turn about z for
 * accelerometer, gyroscope and magnetic field and identity for the rest, without replacing entries
 * already present. setMatrix stores a new entry or overwrites an existing one.
 */
package com.draratro.rdis.controller;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

public class RdisSensorMatrix {
	/**
	 * Nine floats make one 3x3 matrix.
	 */
	private final static int SENSOR_MATRIX_LEN = 9;

	// z軸で0度だけ回転させる
	private final static float[] R_Z0 = new float[] {
			1.0f, 0.0f, 0.0f,
			0.0f, 1.0f, 0.0f,
			0.0f, 0.0f, 1.0f
	};

	// z軸で90度回転させる
	private final static float[] R_Z90 = new float[] {
			0.0f, -1.0f, 0.0f,
			1.0f, 0.0f, 0.0f,
			0.0f, 0.0f, 1.0f
	};

	/**
	 * センサー種別ごとの回転行列
	 */
	private List<SensorMatrix> mMatrixList = new ArrayList<RdisSensorMatrix.SensorMatrix>();

	public boolean setMatrix(int sensorType, float[] m) {
		return setMatrixMain(sensorType, m, true);
	}

	private boolean setMatrixMain(int sensorType, float[] m, boolean doOverride) {
		boolean result = true;

		// A wrong length returns false and stores nothing; a 16-element array, for example, is
		// rejected.
		if (m.length != SENSOR_MATRIX_LEN){
			result = false;
		}
		else {
			SensorMatrix temp = null;

			for (SensorMatrix sm : mMatrixList) {
				if (sm.getType() == sensorType) {
					temp = sm;
					break;
				}
			}

			// A new type stores a copy; an existing entry is overwritten only when doOverride is
			// true, so update() keeps matrices set earlier through setMatrix, and both cases
			// return true.
			if (temp == null) {
				// 未登録なら追加
				mMatrixList.add(new SensorMatrix(sensorType, m));
			}
			else if (doOverride) {
				// 登録済みなら上書き
				temp.copyMatrix(m);
			}
		}

		return result;
	}

	public float[] getMatrix(int sensorType) {
		SensorMatrix temp = null;

		for (SensorMatrix sm : mMatrixList) {
			if (sm.getType() == sensorType) {
				temp = sm;
				break;
			}
		}

		// Null when the type has no entry; otherwise the stored array itself, so changes a caller
		// makes to it change the entry.
		return (temp == null) ? null : temp.getMatrix();
	}

	/**
	 * 端末の各センサーに既定の行列を設定する(設定済みのものは上書きしない)
	 * @param context コンテキスト
	 */
	public void update(Context context) {
		final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ALL);

		float[] temp;

		for (Sensor sensor : list) {
			int type = sensor.getType();
			switch (type) {
			case Sensor.TYPE_ACCELEROMETER:
			case Sensor.TYPE_GYROSCOPE:
			case Sensor.TYPE_MAGNETIC_FIELD:
			temp = R_Z90;
			break;
			
			default:
				// z軸で0度だけ回転させる
				temp = R_Z0;
				break;
			}

			// doOverride false: defaults only fill in types that are not yet registered.
			setMatrixMain(type, temp, false);
		}
	}

	private class SensorMatrix {
		private int type;
		private float[] matrix;

		public SensorMatrix(int t, float[] m) {
			this.type = t;
			// Cloned so later changes to the caller's array, or to the shared R_Z0 and R_Z90
			// constants, do not alter this entry.
			this.matrix = m.clone();
		}

		public int getType() {
			return type;
		}

		public float[] getMatrix() {
			return matrix;
		}

		public void copyMatrix(float[] m) {
			// Copies the shorter of the two lengths; setMatrixMain passes only nine-element
			// arrays, so the whole matrix is replaced.
			int len = (m.length <= matrix.length) ? m.length : matrix.length;
			System.arraycopy(m, 0, matrix, 0, len);
		}
	}
}
