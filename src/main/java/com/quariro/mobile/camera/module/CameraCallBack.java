/*
 * Turns camera and sensor callbacks into Handler messages that all use the message id given with
 * the handler. The base class holds the target handler and id that each nested callback receives
 * through its constructor. The sensor callback turns accelerometer samples into a refocus hint and
 * a sensitivity level, and combines them with magnetometer data into a device-side estimate. The
 * picture and preview callbacks post image bytes with their dimensions, and the autofocus callback
 * records the focus result in a shared status field before posting it. The last reported side is
 * static, so all sensor callback instances share it.
 */
package com.quariro.mobile.camera.module;

import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import com.quariro.mobile.camera.module.CameraConstants.SensorSide;
import com.quariro.mobile.util.CommonUtils;

public abstract class CameraCallBack {
    protected Handler mHandler;
    protected int mMessage;

    /**
     * Every message a callback posts uses msg as its what value and goes to this handler.
     */
    public void setHandler(Handler handler, int msg) {
        this.mHandler = handler;
        this.mMessage = msg;
    }

    public static class CameraSensorCallback extends CameraCallBack implements SensorEventListener {
        public static class SensorMessage {
            public int sensitiveLevel = 0;
            public boolean bNeedFocus = false;
            public SensorSide currentSide = null;
        }

        private long minIntervalMs = CameraConstants.DEFAULT_ACC_CHECK_INTERVAL;
        private float speedThreshold = CameraConstants.DEFAULT_SPEED_THRESHOLD;
        private float distanceThreshold = CameraConstants.DEFAULT_DISTANCE_THRESHOLD;

        private static final int AXIS_X = 0;
        private static final int AXIS_Y = 1;
        private static final int AXIS_Z = 2;
        private float distanceThresholdZ = CameraConstants.DEFAULT_DISTANCE_THRESHOLD_Z;

        /**
         * Only changes when an accelerometer sample is accepted, so it sets the pace for both the
         * motion update and the orientation report.
         */
        private long lastSensorTime = 0L;
        private float motionSpeed = 0;
        private float movedDistanceXY = 0;
        private float movedDistanceZ = 0;
        private float currentX, currentY, currentZ = 0;
        private float lastX = 0;
        private float lastY = 0;
        private float lastZ = 0;

        private int _azimuth = 0;
        private int _pitch = 0;
        private int _roll = 0;

        float[] mGravity = null;
        float[] mGeomagnetic = null;

        float rotationMatrix[] = new float[9];
        float orientationAngles[] = new float[3];

        /**
         * Static, so the side remembered here is shared by every sensor callback instance and kept
         * between them.
         */
        private static SensorSide lastSide = SensorSide.AMBIGUOUS;

        private float _lastDegree = 0;
        private float _currentDegree = 0;

        public CameraSensorCallback(Handler handler, int msg) {
            setHandler(handler, msg);
        }

        private void processAccelerometer(SensorEvent event, long currentTime, long timeGap, SensorMessage message) {
            updateMotionState(event, currentTime, timeGap, message);
        }

        /**
         * Samples closer together than minIntervalMs leave the motion state alone, but a
         * sensitivity level is still set from the last computed speed.
         */
        private void updateMotionState(SensorEvent event, long currentTime, long timeGap, SensorMessage message) {

            if (timeGap > minIntervalMs) {
                lastSensorTime = currentTime;

                currentX = event.values[AXIS_X];
                currentY = event.values[AXIS_Y];
                currentZ = event.values[AXIS_Z];

                // The speed is the change in the axis sum per millisecond times 10000, e.g. a
                // change of 0.6 over 600 ms gives 10, which is level 4 and below the default
                // threshold of 30.
                motionSpeed = Math.abs(currentX + currentY + currentZ - lastX - lastY - lastZ) / timeGap * 10000;
                // These distances build up over accepted samples until one passes its threshold or
                // a fast movement resets them.
                movedDistanceXY += Math.abs((currentX - lastX) * (currentX - lastX) + (currentY - lastY) * (currentY - lastY));
                movedDistanceZ += Math.abs((currentZ - lastZ) * (currentZ - lastZ) + (currentZ - lastZ) * (currentZ - lastZ) + (currentZ - lastZ) * (currentZ - lastZ));

                if (motionSpeed > speedThreshold) {
                    movedDistanceXY = 0;
                    movedDistanceZ = 0;
                    // A fast movement or enough built-up distance asks for a refocus and starts
                    // the count again from zero.
                    message.bNeedFocus = true;
                } else if (movedDistanceXY > distanceThreshold || movedDistanceZ > distanceThresholdZ) {
                    movedDistanceXY = 0;
                    movedDistanceZ = 0;
                    message.bNeedFocus = true;
                } else {
                    message.bNeedFocus = false;
                }

                // The first sample is compared against zeros, but timeGap then spans the whole
                // clock value since lastSensorTime starts at 0, so the speed comes out near zero.
                lastX = event.values[AXIS_X];
                lastY = event.values[AXIS_Y];
                lastZ = event.values[AXIS_Z];
            }

            // Speed maps to levels 1 to 6 in steps of 3, e.g. 10 gives 4, and anything from 15 up
            // gives 6.
            if (motionSpeed >= 0 && motionSpeed < 3) {
                message.sensitiveLevel = 1;
            } else if (motionSpeed >= 3 && motionSpeed < 6) {
                message.sensitiveLevel = 2;
            } else if (motionSpeed >= 6 && motionSpeed < 9) {
                message.sensitiveLevel = 3;
            } else if (motionSpeed >= 9 && motionSpeed < 12) {
                message.sensitiveLevel = 4;
            } else if (motionSpeed >= 12 && motionSpeed < 15) {
                message.sensitiveLevel = 5;
            } else {
                message.sensitiveLevel = 6;
            }
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            Sensor sensor = event.sensor;
            int nType = sensor.getType();
            long currentTime = System.currentTimeMillis();
            long timeGap = currentTime - lastSensorTime;
            // A fresh message per event means bNeedFocus stays false unless an accepted
            // accelerometer sample set it.
            SensorMessage message = new SensorMessage();

            switch (nType) {
                case Sensor.TYPE_MAGNETIC_FIELD:
                    mGeomagnetic = event.values.clone();
                    break;
                case Sensor.TYPE_ACCELEROMETER:
                    processAccelerometer(event, currentTime, timeGap, message);
                    // The motion update runs before the new gravity values are stored, so the
                    // orientation step below uses the latest accelerometer reading.
                    mGravity = event.values.clone();
                    break;
            }

            // Orientation is only reported once more than 500 ms have passed since the last
            // accepted accelerometer sample, and needs at least one accelerometer reading.
            if (timeGap > 500) {
                if (mGravity != null && mGeomagnetic != null) {
                    // SensorManager turns gravity and field readings into a rotation matrix and
                    // then into azimuth, pitch and roll in radians.
                    SensorManager.getRotationMatrix(rotationMatrix, null, mGravity, mGeomagnetic);
                    SensorManager.getOrientation(rotationMatrix, orientationAngles);

                    int _deg = (int) ((orientationAngles[0] * 180.0F) / Math.PI) % 360;//0~180 , 0~-180
                    orientationAngles[0] = (float) Math.toDegrees(orientationAngles[0]);
                    if (orientationAngles[0] < 0) {
                        orientationAngles[0] += 360;
                    }
                    _azimuth = (int) orientationAngles[0];

                    String message_str = "azimuth(z) : " + _azimuth;

                    _pitch = (int) (Math.toDegrees(orientationAngles[1]));

                    message_str += " / ROTA_ pitch(x) : " + _pitch;

                    _roll = (int) (Math.toDegrees(orientationAngles[2]));

                    message_str += " / ROTA_ roll(y) : " + _roll;

                    // Pitch from -90 to -45 means TOP_UP and from 45 to 90 means BOTTOM_UP; in
                    // between, roll picks the side, e.g. pitch -20 with roll 160 gives BOTTOM_UP
                    // and roll -90 gives RIGHT_UP.
                    if (_pitch <= -45 && _pitch >= -90) {
                        //zScreen
                        message.currentSide = SensorSide.TOP_UP;

                    } else if (_pitch <= 0 && _pitch > -45) {
                        if (_roll >= -45 && _roll <= 45) {
                            //normal
                            message.currentSide = SensorSide.AMBIGUOUS;

                        } else if ((_roll >= 145 && _roll <= 180) || (_roll <= -145 && _roll >= -180)) {
                            //upsideDown
                            message.currentSide = SensorSide.BOTTOM_UP;

                        } else if (_roll <= 0 && _roll >= -180) {
                            //rightScreen
                            message.currentSide = SensorSide.RIGHT_UP;


                        } else if (_roll > 0 && _roll <= 180) {
                            //leftScreen
                            message.currentSide = SensorSide.LEFT_UP;

                        }
                    } else if (_pitch >= 45 && _pitch <= 90) {
                        message.currentSide = SensorSide.BOTTOM_UP;

                    } else if (_pitch >= 0 && _pitch < 45) {
                        if (_roll >= -45 && _roll <= 45) {
                            //normal
                            message.currentSide = SensorSide.AMBIGUOUS;

                        } else if (_roll >= 0 && _roll <= 180) {
                            //leftScreen
                            message.currentSide = SensorSide.LEFT_UP;

                        } else if (_roll < 0 && _roll >= -180) {
                            //rightScreen
                            message.currentSide = SensorSide.RIGHT_UP;

                        }
                    }
                    // This path calls mHandler without a null check, so a handler must be set
                    // before the sensor listener is registered.
                    android.os.Message msg = mHandler.obtainMessage(mMessage);
                    // AMBIGUOUS is never posted from here: the previous side is reused, or TOP_UP
                    // when none is known yet.
                    if (message.currentSide == SensorSide.AMBIGUOUS) {
                        if (lastSide == SensorSide.AMBIGUOUS) {
                            message.currentSide = SensorSide.TOP_UP;

                        } else {
                            message.currentSide = lastSide;
                        }
                    }
                    lastSide = message.currentSide;

                    msg.obj = message;
                    mHandler.sendMessage(msg);
                } else if (mGravity != null) {
                    // Without magnetometer data only the z gravity value is tracked, scaled by
                    // 100, e.g. going from 9.80 to 9.70 is a change of 10, which posts TOP_UP.
                    float[] values = mGravity;
                    float x = values[0];
                    float y = values[1];
                    float z = -values[2];
                    _lastDegree = _currentDegree;
                    _currentDegree = z * 100;
                    float deltaDegree = _currentDegree - _lastDegree;
                    deltaDegree = Math.abs(deltaDegree);
                    if (deltaDegree > 5) {
                        android.os.Message msg = mHandler.obtainMessage(mMessage);
                        message.currentSide = SensorSide.TOP_UP;
                        lastSide = message.currentSide;
                        msg.obj = message;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

    }

    public static class CameraPictureCallback extends CameraCallBack implements PictureCallback {
        public CameraPictureCallback(Handler handler, int msg) {
            setHandler(handler, msg);
        }

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (mHandler == null) {
                return ;
            }

            if (data == null) {
                CommonUtils.log("d", "preview taken data is null");
                return ;
            }

            Camera.Parameters cameraParameter = camera.getParameters();

            // The dimensions posted as arg1 and arg2 come from the picture size set in the camera
            // parameters, with the JPEG or raw bytes as obj.
            Size previewSize = cameraParameter.getPictureSize();
            Message message = mHandler.obtainMessage(mMessage, previewSize.width, previewSize.height, data);
            mHandler.sendMessage(message);

        }
    }

    public static class CameraShutterCallback extends CameraCallBack implements ShutterCallback {
        public CameraShutterCallback(Handler handler, int msg) {
            setHandler(handler, msg);
        }

        @Override
        public void onShutter() {
        }

    }

    public static class CameraAutoFocusCallback extends CameraCallBack implements AutoFocusCallback {
        public CameraAutoFocusCallback(Handler handler, int msg) {
            setHandler(handler, msg);
        }

        @Override
        public void onAutoFocus(boolean bSuccess, Camera camera) {
            // The shared focus status is updated even when no handler is set, since the handler
            // check comes after it.
            CameraStatus.isFocusSuccess = bSuccess;

            if (mHandler == null) {
                return ;
            }

            // The focus outcome travels as a boxed Boolean in obj.
            Message message = mHandler.obtainMessage(mMessage, bSuccess);
            mHandler.sendMessage(message);
        }
    }

    public static class CameraPreviewCallback extends CameraCallBack implements PreviewCallback {
        public CameraPreviewCallback(Handler handler, int msg) {
            setHandler(handler, msg);
        }

        @Override
        public void onPreviewFrame(byte[] frameData, Camera camera) {
            if (mHandler == null) {
                return ;
            }

            if (frameData == null) {
                CommonUtils.log("d", "preview frame data is null");
                return ;
            }

            try {
                Camera.Parameters cameraParameter = camera.getParameters();

                Size previewSize = cameraParameter.getPreviewSize();
                // Preview width and height go in arg1 and arg2 and the frame bytes in obj; any
                // exception while reading parameters is logged and that frame is dropped.
                Message message = mHandler.obtainMessage(mMessage, previewSize.width, previewSize.height, frameData);
                mHandler.sendMessage(message);
            } catch (Exception e) {
                CommonUtils.log("w", "CameraPreviewCallback error");
            }
        }
    }
}
