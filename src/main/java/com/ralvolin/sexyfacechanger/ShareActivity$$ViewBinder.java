/*
 * Fills the share screen's image and button fields from its layout. It also routes button taps to
 * shareToOthers through a listener that ignores rapid repeat taps. unbind clears both fields but
 * leaves the listener on the button view.
 */
package com.ralvolin.sexyfacechanger;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import info.hoang8f.widget.FButton;

public class ShareActivity$$ViewBinder<T extends ShareActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageview_share, "field 'imageview_share'");
    target.imageview_share = finder.castView(view, R.id.imageview_share, "field 'imageview_share'");
    // The description names both the field and the method that need this view.
    view = finder.findRequiredView(source, R.id.btn_others, "field 'btn_others' and method 'shareToOthers'");
    target.btn_others = finder.castView(view, R.id.btn_others, "field 'btn_others'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.shareToOthers();
      }
    });
  }

  @Override public void unbind(T target) {
    target.imageview_share = null;
    target.btn_others = null;
  }
}
