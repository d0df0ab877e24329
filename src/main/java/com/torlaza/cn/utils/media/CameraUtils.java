/*
 * Opens the device camera, applies preview settings it supports and starts a preview on a given
 * surface, keeping one camera and its settings in a shared instance. On the first open,
 * initCameraParameter picks the frame rate, preview size and focus mode and keeps them until
 * reSetStatus clears them. initCamera and initCamera2 first release any held camera, then open the
 * front or back one, apply focus, rate and flash, and start the preview. switchCamera and
 * switchLamp flip a flag and reopen through initCamera, restoring the flag on failure.
 * MediaManager reads the held camera and chosen size for recording.
 */
package com.torlaza.cn.utils.media;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * des: 相机工具类
 */
public class CameraUtils {
    /**
     * Created on the first getInstance call and then shared, so every caller sees the same camera
     * and flags.
     */
    private static CameraUtils cInstance;
    private Camera mCamera;
    private boolean useFrontCamera = false;//是否使用前置摄像头
    private boolean lampIsOpen = false;//是否开启闪光灯
    /**
     * In these three fields, -1 and null mean not yet chosen; initCameraParameter fills only the
     * ones still unset.
     */
    private int videoFrameRate = -1;
    private Camera.Size cameraSize = null;
    private String cameraFocusMode=null;

    public static CameraUtils getInstance() {
        if (cInstance == null) {
            cInstance = new CameraUtils();
        }
        return cInstance;
    }

    /**
     * 获取设备支持的帧率
     * @param camera 相机对象
     * @param defaultFrameRate 默认帧率
     * @return 返回与defaultFrameRate最适合的值
     */
    public int getSupportedFrameRate(Camera camera, int defaultFrameRate) {
        // Falls back to -1 when the camera reports no rates, and callers treat -1 as leave the
        // rate unset. Otherwise this is the lowest supported rate at or above defaultFrameRate.
        // For example, rates [15, 24, 30] give 15 for a default of 15, 24 for 20 and 30 for 30.
        List<Integer> supportedPreviewFrameRates = camera.getParameters()
                .getSupportedPreviewFrameRates();// 获得相机支持的帧率
        int currentFrameRate = -1;
        if (supportedPreviewFrameRates != null && supportedPreviewFrameRates.size() > 0) {
            Collections.sort(supportedPreviewFrameRates);// 帧率从低到高排序
                for (int i = 0; i < supportedPreviewFrameRates.size(); i++) {
                    int f = supportedPreviewFrameRates.get(i);
                    if (f >= defaultFrameRate) {
                        return f;
                    }
               }
                    // Reached only when defaultFrameRate is above every supported rate. Then the
                    // highest rate is used, for example 30 for a default of 60.
                    currentFrameRate = supportedPreviewFrameRates.get(supportedPreviewFrameRates.size() - 1);
        }
        return currentFrameRate;
    }

    /**
     * 获取设备支持的分辨率
     * @param camera
     * @param defaultWidth
     * @param defaultHight
     * @return
     */
    public Camera.Size getSupportedSize(Camera camera,int defaultWidth,int defaultHight){
        // Sorts supported sizes by height, then width, ascending, and returns an exact match if
        // there is one; otherwise it searches by height first. For example, sizes 320x240,
        // 720x480, 800x480 and 1280x720 with a default of 640x480 have no exact match, so
        // heightMatch becomes 720x480 and the second loop ends on 800x480, the widest at that
        // height.
        List<Camera.Size> sizeList = camera.getParameters().getSupportedPreviewSizes();
        Camera.Size currentSize=null;
        if(sizeList!=null&&sizeList.size()>0){
            Collections.sort(sizeList,new CameraSizeComparator());
            Camera.Size maxSize=null;
            Camera.Size heightMatch=null;
            for (int i = 0; i < sizeList.size(); i++) {
                Camera.Size  temp2=sizeList.get(i);
                if(temp2!=null&&temp2.width==defaultWidth&&temp2.height==defaultHight){
                    return temp2;
                }
                // Because of the sort, this keeps the first size that is tall enough, which is the
                // narrowest one at the smallest qualifying height.
                if(temp2!=null&&heightMatch==null&&temp2.height>=defaultHight){
                    heightMatch=temp2;
                }
            }
            for (int i = 0; i < sizeList.size(); i++){
                Camera.Size  temp=sizeList.get(i);
                if(temp!=null) {
                    // maxSize ends as the last qualifying size in sorted order, so the widest one
                    // wins rather than the closest.
                    if(heightMatch!=null){
                        if(temp.height==heightMatch.height&&temp.width>=defaultWidth){
                            maxSize=temp;
                        }
                    }else{
                        if(temp.width>=defaultWidth){
                            maxSize=temp;
                        }
                    }
                }
             }
            if(heightMatch!=null){
                currentSize = maxSize != null ? maxSize : heightMatch;
            }else{
                // When no size is tall enough, the last size wide enough is used, or else the
                // largest size in the list.
                currentSize = maxSize != null ? maxSize :sizeList.get(sizeList.size()-1);
            }
            return currentSize;
        }
        // Null when the camera reports no preview sizes.
        return currentSize;
    }

    /**
     * Orders sizes by height ascending, then by width ascending when heights are equal.
     */
    public class CameraSizeComparator implements Comparator<Camera.Size> {

        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if(lhs.height==rhs.height){
                return lhs.width - rhs.width;
            }

            return lhs.height - rhs.height;
        }
    }

    /**
     * 获取设备支持的对焦模式
     * @param camera
     * @param defaultMode
     * @return
     */
    public String getSupportedFocusMode(Camera camera,String defaultMode){
        // Returns defaultMode when the camera lists it, else the first mode listed, or null when
        // it lists none; each mode is logged during the search.
        List<String> focesModeList = camera.getParameters().getSupportedFocusModes();
        String currentFocusMode=null;
        if(focesModeList!=null&&focesModeList.size()>0){
            for (String temp2:focesModeList) {
                Log.i("focusMode","  "+temp2);
                if(defaultMode.equals(temp2)){
                    return defaultMode;
                }
            }
             currentFocusMode =focesModeList.get(0);
        }
        return currentFocusMode;
    }

    /**
     * 首次打开相机得时候需要初始化参数
     */
    private void initCameraParameter(){
        // Each value is chosen only while still unset, so settings picked for the first camera
        // opened stay in use after a switch until reSetStatus clears them.
        if(mCamera!=null) {
            if (videoFrameRate == -1) {
                videoFrameRate = getSupportedFrameRate(mCamera, 15);
            }
            if (cameraSize == null) {
                // This class never applies cameraSize to the preview; MediaManager uses it as the
                // recorded video size.
                cameraSize = getSupportedSize(mCamera,640,480);
            }

            if(cameraFocusMode==null){
                cameraFocusMode=getSupportedFocusMode(mCamera, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
        }
    }

    /**
     * 初始化相机
     * @param surfaceHolder
     * @return
     */
    public boolean initCamera(SurfaceHolder surfaceHolder){
        // Any exception from opening or configuring makes this return false; switchCamera and
        // switchLamp then restore the flag they changed.
        try {
            Log.i("initCamera","11111111");
            // The held camera is released before opening, since Camera.open fails while the camera
            // is still held.
            releaseCamera();
            if(useFrontCamera){
                mCamera =  Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }else{
                mCamera = Camera.open(0);
            }
            // This copy is changed locally and takes effect only when passed to setParameters
            // below.
            Camera.Parameters parameters = mCamera.getParameters();//拿到相机的参数
            initCameraParameter();//初始化参数
            if(!useFrontCamera) {//前置摄像头不设置对焦模式
                if (cameraFocusMode != null) {
                parameters.setFocusMode(cameraFocusMode);//对焦模式
                }
            }
            // -1 means the camera reported no frame rates, so the device default stays in place.
            if(videoFrameRate!=-1){
                parameters.setPreviewFrameRate(videoFrameRate);
            }
            if(lampIsOpen){//闪光灯模式
                // Torch mode keeps the flash lit continuously during preview rather than firing
                // once.
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }else{
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            mCamera.setParameters(parameters);//将参数设置到相机对象上
            mCamera.cancelAutoFocus();//取消自动对焦
            // Rotates the preview 90 degrees for a portrait screen; MediaManager stores a matching
            // rotation hint in the recording.
            mCamera.setDisplayOrientation(90);//设置显示角度使得图片正常显示
            mCamera.setPreviewDisplay(surfaceHolder);//预览画面
            mCamera.startPreview();//开启预览
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Like initCamera, this sets no focus mode on the front camera. lock() takes the camera back
     * for this process if a MediaRecorder unlocked it.
     */
    public boolean initCamera2(SurfaceHolder surfaceHolder){
        try {
            Log.i("initCamera","222222");
            releaseCamera();
            if(useFrontCamera){
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }else{
                mCamera = Camera.open(0);
            }


            Camera.Parameters parameters = mCamera.getParameters();//拿到相机的参数
            initCameraParameter();//初始化参数
            if(!useFrontCamera && cameraFocusMode != null){//前置摄像头不设置对焦模式
                parameters.setFocusMode(cameraFocusMode);//对焦模式
            }
            if(videoFrameRate!=-1){
                parameters.setPreviewFrameRate(videoFrameRate);
            }

            if(lampIsOpen){//闪光灯模式
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }else{
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }

            mCamera.setParameters(parameters);//将参数设置到相机对象上
            mCamera.cancelAutoFocus();//取消自动对焦
            mCamera.lock();
            mCamera.setDisplayOrientation(90);//设置显示角度使得图片正常显示
            mCamera.setPreviewDisplay(surfaceHolder);//预览画面
            mCamera.startPreview();//开启预览
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 切换相机
     * @param surfaceHolder
     */
    public void switchCamera(SurfaceHolder surfaceHolder){
        // Acts only when a camera is open and the device reports at least two cameras.
        if(mCamera != null&&Camera.getNumberOfCameras()>=2){
            useFrontCamera = !useFrontCamera;
            if (!initCamera(surfaceHolder)) {//如果失败，恢复原状态
                // This is plain negation, undoing the flip above after a failed reopen.
                useFrontCamera = useFrontCamera ? !true : true;
            }
        }

    }

    /**
     * 切换闪光灯
     * @param surfaceHolder
     */
    public void switchLamp(SurfaceHolder surfaceHolder){
        // Uses the same two-camera condition as switchCamera; the flash change needs a full reopen
        // because initCamera is where flash mode is applied.
        if(mCamera != null&&Camera.getNumberOfCameras()>=2){
            lampIsOpen = !lampIsOpen;
            if (!initCamera(surfaceHolder)) {//如果失败，恢复原状态
                lampIsOpen = lampIsOpen ? !true : true;
            }
        }
    }

    /**
     * 从设备释放摄像头
     */
    public void releaseCamera() {
        try {
            if (mCamera != null) {
                // The preview is stopped before release; if either call throws, the reference is
                // still cleared so the next open starts fresh.
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCamera = null;
        }
    }

    /**
     * 重置相机状态
     */
    public void reSetStatus(){
        // Restoring the unset values makes the next initCamera choose frame rate, size and focus
        // mode again for whichever camera it opens.
        releaseCamera();
        useFrontCamera = false;//是否使用前置摄像头
        lampIsOpen = false;//是否开启闪光灯
        videoFrameRate = -1;
        cameraSize = null;
        cameraFocusMode = null;
    }

    public Camera getmCamera() {
        return mCamera;
    }

    /**
     * Replaces the reference without releasing the camera it held.
     */
    public void setmCamera(Camera mCamera) {
        this.mCamera = mCamera;
    }

    public boolean isUseFrontCamera() {
        return useFrontCamera;
    }

    public void setUseFrontCamera(boolean useFrontCamera) {
        this.useFrontCamera = useFrontCamera;
    }

    public boolean isLampIsOpen() {
        return lampIsOpen;
    }

    public void setLampIsOpen(boolean lampIsOpen) {
        this.lampIsOpen = lampIsOpen;
    }

    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    public void setVideoFrameRate(int videoFrameRate) {
        this.videoFrameRate = videoFrameRate;
    }

    public Camera.Size getCameraSize() {
        return cameraSize;
    }

    public void setCameraSize(Camera.Size cameraSize) {
        this.cameraSize = cameraSize;
    }

    public String getCameraFocusMode() {
        return cameraFocusMode;
    }

    public void setCameraFocusMode(String cameraFocusMode) {
        this.cameraFocusMode = cameraFocusMode;
    }
}
