/*
 * Reads the GPU renderer name. show puts up a spinner that cannot be cancelled, builds a throwaway
 * EGL context on a 1x1 offscreen pbuffer, asks GL for GL_RENDERER, tears it all down, dismisses
 * itself and hands the name to the listener. Any failure or empty answer reaches the listener as
 * "NAN".
 */
package com.multi.sdk.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.widget.ProgressBar;

/**
 * 读取 GPU 型号（GL_RENDERER）：建一个离屏 GL 环境查询后关闭，取不到时为 "NAN"
 */
public class GpuDialog extends Dialog {

    public interface GPUListener {
        void onGPU(String gpu);
    }

    private final GPUListener listener;

    public GpuDialog(Activity activity, GPUListener listener) {
        super(activity, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        this.listener = listener;
        setContentView(new ProgressBar(activity));
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        // The query runs synchronously inside show, so the listener is called on the thread that
        // called show, after the dialog has already been dismissed.
        String gpu = renderer();
        dismiss();
        listener.onGPU(TextUtils.isEmpty(gpu) ? "NAN" : gpu);
    }

    private static String renderer() {
        EGLDisplay display = null;
        EGLContext context = null;
        EGLSurface surface = null;
        try {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            // eglInitialize writes the major version into version[0] and the minor into
            // version[1]; a false result means there is no usable display.
            if (display == null || !EGL14.eglInitialize(display, version, 0, version, 1)) {
                return null;
            }
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            // Asks for one config that supports OpenGL ES 2 and pbuffer surfaces; count[0] of 0
            // means nothing matched.
            int[] attributes = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
            if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                return null;
            }
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            surface = EGL14.eglCreatePbufferSurface(display, configs[0], new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            // glGetString needs a current context, which is why the pbuffer surface and context
            // are made current first.
            EGL14.eglMakeCurrent(display, surface, surface, context);
            return GLES20.glGetString(GLES20.GL_RENDERER);
        } catch (Throwable e) {
            return null;
        } finally {
            // Unbinds before destroying, so the surface and context are no longer current when
            // they are freed, then terminates the display. This also runs after the early returns.
            if (display != null) {
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                if (surface != null) {
                    EGL14.eglDestroySurface(display, surface);
                }
                if (context != null) {
                    EGL14.eglDestroyContext(display, context);
                }
                EGL14.eglTerminate(display);
            }
        }
    }
}
