// Stand-in for the com.yancy.gallerypick image picker, which is not served: the picker's settings.
// The config reads its builder, so changing getBuilder() changes the config.
package com.yancy.gallerypick.config;

import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.yancy.gallerypick.inter.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GalleryConfig {

    private final Builder builder;

    private GalleryConfig(Builder builder) {
        this.builder = builder;
    }

    public Builder getBuilder() {
        return builder;
    }

    public ImageLoader getImageLoader() {
        return builder.imageLoader;
    }

    public IHandlerCallBack getIHandlerCallBack() {
        return builder.iHandlerCallBack;
    }

    public String getProvider() {
        return builder.provider;
    }

    public List<String> getPathList() {
        return builder.pathList;
    }

    public boolean isOpenCamera() {
        return builder.isOpenCamera;
    }

    public boolean isShowCamera() {
        return builder.isShowCamera;
    }

    public boolean isMultiSelect() {
        return builder.multiSelect;
    }

    public int getMaxSize() {
        return builder.maxSize;
    }

    public static class Builder {
        private ImageLoader imageLoader;
        private IHandlerCallBack iHandlerCallBack;
        private String provider;
        private List<String> pathList = new ArrayList<>();
        private boolean isOpenCamera;
        private boolean isShowCamera;
        private boolean multiSelect;
        private int maxSize = 9;

        public Builder imageLoader(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder iHandlerCallBack(IHandlerCallBack iHandlerCallBack) {
            this.iHandlerCallBack = iHandlerCallBack;
            return this;
        }

        /**
         * Authority of the app's FileProvider, used for camera shots.
         */
        public Builder provider(String provider) {
            this.provider = provider;
            return this;
        }

        /**
         * The paths chosen before, selected again when the picker opens.
         */
        public Builder pathList(List<String> pathList) {
            this.pathList = pathList;
            return this;
        }

        /**
         * The stand-in hands back the picked image uncropped.
         */
        public Builder crop(boolean crop) {
            return this;
        }

        /**
         * Opens the camera straight away instead of the image list.
         */
        public Builder isOpenCamera(boolean isOpenCamera) {
            this.isOpenCamera = isOpenCamera;
            return this;
        }

        /**
         * Shows a camera button above the image list.
         */
        public Builder isShowCamera(boolean isShowCamera) {
            this.isShowCamera = isShowCamera;
            return this;
        }

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder multiSelect(boolean multiSelect, int maxSize) {
            this.multiSelect = multiSelect;
            this.maxSize = maxSize;
            return this;
        }

        public GalleryConfig build() {
            return new GalleryConfig(this);
        }
    }
}
