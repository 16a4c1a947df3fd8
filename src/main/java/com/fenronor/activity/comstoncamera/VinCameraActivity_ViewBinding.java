/*
 * Connects a VinCameraActivity to its layout with ButterKnife. The constructor finds each required
 * view in source, stores it in the activity's fields, and sends clicks on six of them to
 * target.onClick through debouncing listeners. It keeps its own references to those six views so
 * that unbind can remove their listeners after clearing the activity fields. unbind may run only
 * once; a second call throws.
 */
package com.fenronor.activity.comstoncamera;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenronor.activity.R;
import com.fenronor.component.MosaicView;

public class VinCameraActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that is how a repeated unbind is detected.
   */
  private VinCameraActivity target;

  /**
   * Held only so that unbind can detach the click listener; the activity's own copy is cleared
   * separately.
   */
  private View backView;

  private View albumView;

  private View cameraView;

  private View flashView;

  private View reCamereView;

  private View sureView;

  public VinCameraActivity_ViewBinding(final VinCameraActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, and
    // castView fails the same way if the view is not a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", RelativeLayout.class);
    backView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself on the
    // next main-thread post, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // These seven views get no click handler; findRequiredViewAsType looks up a view and checks
    // its type in one call.
    target.mosaicView = Utils.findRequiredViewAsType(source, R.id.mosaic_View, "field 'mosaicView'", MosaicView.class);
    target.cameraContainer = Utils.findRequiredViewAsType(source, R.id.camera_container, "field 'cameraContainer'", CameraLayout.class);
    target.indexImg = Utils.findRequiredViewAsType(source, R.id.index_img, "field 'indexImg'", ImageView.class);
    target.tempImg = Utils.findRequiredViewAsType(source, R.id.temp_img, "field 'tempImg'", ImageView.class);
    target.indexTip = Utils.findRequiredViewAsType(source, R.id.index_tip, "field 'indexTip'", TextView.class);
    target.frPre = Utils.findRequiredViewAsType(source, R.id.fr_pre, "field 'frPre'", FrameLayout.class);
    target.flCl = Utils.findRequiredViewAsType(source, R.id.fl_cl, "field 'flCl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.album, "field 'album' and method 'onClick'");
    // album, camera and flash are stored as plain View, so no cast is made.
    target.album = view;
    albumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera, "field 'camera' and method 'onClick'");
    target.camera = view;
    cameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.flash_light, "field 'flash' and method 'onClick'");
    target.flash = view;
    flashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_camere, "field 'reCamere' and method 'onClick'");
    target.reCamere = Utils.castView(view, R.id.re_camere, "field 'reCamere'", TextView.class);
    reCamereView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure, "field 'sure' and method 'onClick'");
    target.sure = Utils.castView(view, R.id.sure, "field 'sure'", TextView.class);
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    VinCameraActivity target = this.target;
    // Checked before anything is cleared, so a second call leaves the state untouched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared first so the activity no longer refers to the views;
    // listeners are then removed through the kept references.
    target.back = null;
    target.mosaicView = null;
    target.cameraContainer = null;
    target.indexImg = null;
    target.tempImg = null;
    target.indexTip = null;
    target.frPre = null;
    target.flCl = null;
    target.album = null;
    target.camera = null;
    target.flash = null;
    target.reCamere = null;
    target.sure = null;

    backView.setOnClickListener(null);
    backView = null;
    albumView.setOnClickListener(null);
    albumView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
    flashView.setOnClickListener(null);
    flashView = null;
    reCamereView.setOnClickListener(null);
    reCamereView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
