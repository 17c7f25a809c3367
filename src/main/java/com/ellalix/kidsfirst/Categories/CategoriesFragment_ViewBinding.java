/*
 * Finds the fragment's progress bar, two text views and list in its inflated layout by id and
 * stores them in the fragment's fields, then clears them on unbind. Construction has to happen
 * against the fragment's root view before those fields are used. Unbind works only once, because
 * it nulls the target and a second call throws.
 */
package com.ellalix.kidsfirst.Categories;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalix.kidsfirst.R;

public class CategoriesFragment_ViewBinding implements Unbinder {
  private CategoriesFragment target;

  @UiThread
  public CategoriesFragment_ViewBinding(CategoriesFragment target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes ButterKnife throw, with the quoted text
    // naming the field.
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.textBelow = Utils.findRequiredViewAsType(source, R.id.textBelow, "field 'textBelow'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoriesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the view tree.
    target.progressbar = null;
    target.textBelow = null;
    target.recyclerView = null;
    target.noData = null;
  }
}
