package com.TeaM.Avatar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's surface: Robolectric's SurfaceView has no surface to draw on, so this one hands the
 * game's frame loop a canvas over a bitmap and keeps the last frame that was posted.
 */
@Implements(SurfaceView.class)
public class ScreenSurface extends ShadowSurfaceView {

   static int width = 800;
   static int height = 480;
   private static Bitmap lastFrame;
   private static final Holder holder = new Holder();
   /** Held while the frame loop draws, as a surface's canvas is locked: see GameLauncher.touch. */
   static final ReentrantLock frame = new ReentrantLock();

   @Override
   @Implementation
   protected SurfaceHolder getHolder() {
      return holder;
   }

   /** Tells the view that its surface exists, as the system does once the window is shown. */
   static void create() {
      for (SurfaceHolder.Callback callback : holder.callbacks) {
         callback.surfaceCreated(holder);
         callback.surfaceChanged(holder, 0, width, height);
      }
   }

   public static void destroy() {
      for (SurfaceHolder.Callback callback : holder.callbacks) {
         callback.surfaceDestroyed(holder);
      }
   }

   /** A copy of the last frame that the game posted, or null before the first. */
   static synchronized Bitmap lastFrame() {
      return lastFrame == null ? null : lastFrame.copy(Bitmap.Config.ARGB_8888, false);
   }

   private static synchronized void post(Bitmap frame) {
      lastFrame = frame;
   }

   static final class Holder implements SurfaceHolder {
      final Set<Callback> callbacks = new LinkedHashSet<>();
      private Bitmap drawing;

      @Override public void addCallback(Callback callback) { callbacks.add(callback); }
      @Override public void removeCallback(Callback callback) { callbacks.remove(callback); }
      @Override public boolean isCreating() { return false; }
      @Override public void setType(int type) {}
      @Override public void setFixedSize(int w, int h) {}
      @Override public void setSizeFromLayout() {}
      @Override public void setFormat(int format) {}
      @Override public void setKeepScreenOn(boolean on) {}
      @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
      @Override public Rect getSurfaceFrame() { return new Rect(0, 0, width, height); }
      @Override public Surface getSurface() { return null; }

      @Override
      public Canvas lockCanvas() {
         frame.lock();
         drawing = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
         return new Canvas(drawing);
      }

      @Override
      public void unlockCanvasAndPost(Canvas canvas) {
         post(drawing);
         frame.unlock();
      }
   }
}
