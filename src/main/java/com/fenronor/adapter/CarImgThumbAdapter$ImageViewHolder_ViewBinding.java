/*
 * Butter Knife binding for the thumbnail holder: the constructor finds the required view with id
 * iv as a CarThumbView and stores it in the holder's imageView. unbind clears that field once and
 * throws if it is called again.
 */
package com.fenronor.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenronor.activity.R;
import com.fenronor.component.CarThumbView;

public class CarImgThumbAdapter$ImageViewHolder_ViewBinding implements Unbinder {
  private CarImgThumbAdapter.ImageViewHolder target;

  public CarImgThumbAdapter$ImageViewHolder_ViewBinding(CarImgThumbAdapter.ImageViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv, "field 'imageView'", CarThumbView.class);
  }

  @Override
  public void unbind() {
    CarImgThumbAdapter.ImageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
