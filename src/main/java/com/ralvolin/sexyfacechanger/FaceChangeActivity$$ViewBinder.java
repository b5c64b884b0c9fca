/*
 * Connects the editor screen's nine view fields to the views in its layout, and disconnects them
 * again. bind looks up each required view by resource id in the source, casts it to the field's
 * declared type and stores it on the target activity, with one pair of calls per field. unbind
 * sets the same nine fields back to null so the target no longer holds the views.
 */
package com.ralvolin.sexyfacechanger;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import at.markushi.ui.CircleButton;

import butterknife.ButterKnife;

public class FaceChangeActivity$$ViewBinder<T extends FaceChangeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error raised when the id is missing from the layout.
    // castView uses the same text when the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.imageview_coverphoto, "field 'imageview_coverphoto'");
    target.imageview_coverphoto = finder.castView(view, R.id.imageview_coverphoto, "field 'imageview_coverphoto'");
    view = finder.findRequiredView(source, R.id.canvas_view_userphoto, "field 'canvas_view_userphoto'");
    target.canvas_view_userphoto = finder.castView(view, R.id.canvas_view_userphoto, "field 'canvas_view_userphoto'");
    view = finder.findRequiredView(source, R.id.rl_editview, "field 'rl_editview'");
    target.rl_editview = finder.castView(view, R.id.rl_editview, "field 'rl_editview'");
    view = finder.findRequiredView(source, R.id.ll_photo_or_camera, "field 'll_photo_or_camera'");
    target.ll_photo_or_camera = finder.castView(view, R.id.ll_photo_or_camera, "field 'll_photo_or_camera'");
    view = finder.findRequiredView(source, R.id.ll_ok_or_cancel, "field 'll_ok_or_cancel'");
    target.ll_ok_or_cancel = finder.castView(view, R.id.ll_ok_or_cancel, "field 'll_ok_or_cancel'");
    view = finder.findRequiredView(source, R.id.fab_camera, "field 'fab_camera'");
    target.fab_camera = finder.castView(view, R.id.fab_camera, "field 'fab_camera'");
    view = finder.findRequiredView(source, R.id.fab_gallery, "field 'fab_gallery'");
    target.fab_gallery = finder.castView(view, R.id.fab_gallery, "field 'fab_gallery'");
    view = finder.findRequiredView(source, R.id.fab_save, "field 'fab_save'");
    target.fab_save = finder.castView(view, R.id.fab_save, "field 'fab_save'");
    view = finder.findRequiredView(source, R.id.fab_cancel, "field 'fab_cancel'");
    target.fab_cancel = finder.castView(view, R.id.fab_cancel, "field 'fab_cancel'");
  }

  @Override public void unbind(T target) {
    // Nulls exactly the fields that bind assigned, so a field added to bind needs a matching line
    // here.
    target.imageview_coverphoto = null;
    target.canvas_view_userphoto = null;
    target.rl_editview = null;
    target.ll_photo_or_camera = null;
    target.ll_ok_or_cancel = null;
    target.fab_camera = null;
    target.fab_gallery = null;
    target.fab_save = null;
    target.fab_cancel = null;
  }
}
