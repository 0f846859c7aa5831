/*
 * Ties the camera's life to the preview surface. The fragment returns a SurfaceView, opens the
 * camera and starts the preview when the surface is created, and stops and releases it when the
 * surface is destroyed.
 */
package com.fenrarex.musicity.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.io.IOException;

/**
 * The camera's preview, while the camera permission is granted.
 */
public class Camera2BasicFragment extends Fragment implements SurfaceHolder.Callback {

    /**
     * Non-null only while a preview runs on the current surface.
     */
    private Camera camera;

    public static Fragment newInstance() {
        return new Camera2BasicFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SurfaceView preview = new SurfaceView(getContext());
        preview.getHolder().addCallback(this);
        return preview;
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // The permission is checked, not requested; without it the surface stays empty and camera
        // stays null.
        if (requireContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // A failure leaves camera null, so surfaceDestroyed has nothing to stop.
            camera = null;
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
