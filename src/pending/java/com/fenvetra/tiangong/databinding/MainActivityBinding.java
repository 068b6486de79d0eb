/*
 * Binds main_activity to typed fields: the root ConstraintLayout, exposed both by getRoot and as
 * container, a ViewPager2 found by nav_host and a BottomNavigationView found by nav_view. inflate
 * inflates detached, adds the view to the parent when asked, then passes the root to bind, which
 * resolves each child by id.
 */
package com.fenvetra.tiangong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.fenvetra.tiangong.R;

public final class MainActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ViewPager2 navHost;

  @NonNull
  public final BottomNavigationView navView;

  private MainActivityBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container,
      @NonNull ViewPager2 navHost, @NonNull BottomNavigationView navView) {
    this.rootView = rootView;
    this.container = container;
    this.navHost = navHost;
    this.navView = navView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false, so the optional addView below is the only attachment and bind
    // sees the same view either way.
    View root = inflater.inflate(R.layout.main_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The labelled block lets each failed lookup jump to the shared error path while id still
    // holds the id that was being searched.
    missingId: {
      // The root view itself serves as container and is not looked up by id.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.nav_host;
      ViewPager2 navHost = ViewBindings.findChildViewById(rootView, id);
      if (navHost == null) {
        // When nav_host is missing, nav_view is never searched, so only the first absent id is
        // reported.
        break missingId;
      }

      id = R.id.nav_view;
      BottomNavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      return new MainActivityBinding((ConstraintLayout) rootView, container, navHost, navView);
    }
    // getResourceName turns the int id into its full package:type/name form for the message, e.g.
    // one ending in id/nav_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
