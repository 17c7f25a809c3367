/*
 * Fills the three view fields of a category row holder from its inflated layout and clears them
 * again on unbind. The constructor has to run before any of those fields is read, and unbind works
 * once per binding.
 */
package com.ellalix.kidsfirst.Categories;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalix.kidsfirst.R;

public class CategoriesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CategoriesAdapter.ViewHolder target;

  @UiThread
  public CategoriesAdapter$ViewHolder_ViewBinding(CategoriesAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is by id within the row's view; a missing id or a view of another type makes
    // ButterKnife throw, with the quoted text naming the field.
    target.titlePic = Utils.findRequiredViewAsType(source, R.id.titlePic, "field 'titlePic'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoriesAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already nulled and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlePic = null;
    target.title = null;
    target.main = null;
  }
}
