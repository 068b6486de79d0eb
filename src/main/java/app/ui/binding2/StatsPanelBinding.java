/*
 * Binds the stats panel layout: a LinearLayout root with row layouts 0 to 3 and 5, each paired
 * with a TextView. bind looks up each row and its TextView by ID in turn and reuses the cast root
 * for both rootView and rootRow. The first absent ID becomes a NullPointerException naming that
 * ID.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.project.artifact.ProjectIdMapResources;
import app.project.artifact.ProjectLayoutResources;

public final class StatsPanelBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Same object as rootView, because bind passes one cast of the root for both.
   */
  @NonNull
  public final LinearLayout rootRow;

  @NonNull
  public final LinearLayout row0;

  @NonNull
  public final TextView label0;

  @NonNull
  public final LinearLayout row1;

  @NonNull
  public final TextView value1;

  @NonNull
  public final LinearLayout row2;

  @NonNull
  public final TextView value2;

  @NonNull
  public final LinearLayout row3;

  @NonNull
  public final TextView value3;

  @NonNull
  public final LinearLayout row5;

  @NonNull
  public final TextView value5;

  /**
   * rootRow is the tenth parameter, after value3, not where it is declared, so positional calls
   * must follow this list. Every parameter is a LinearLayout or a TextView, so a misplaced
   * argument still compiles.
   */
  public StatsPanelBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout row0,
      @NonNull TextView label0, @NonNull LinearLayout row1, @NonNull TextView value1,
      @NonNull LinearLayout row2, @NonNull TextView value2, @NonNull LinearLayout row3,
      @NonNull TextView value3, @NonNull LinearLayout rootRow, @NonNull LinearLayout row5,
      @NonNull TextView value5) {
    this.rootView = rootView;
    this.row0 = row0;
    this.label0 = label0;
    this.row1 = row1;
    this.value1 = value1;
    this.row2 = row2;
    this.value2 = value2;
    this.row3 = row3;
    this.value3 = value3;
    this.rootRow = rootRow;
    this.row5 = row5;
    this.value5 = value5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates unattached, then adds the root to parent only when requested, which requires a
   * non-null parent.
   */
  @NonNull
  public static StatsPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ProjectLayoutResources.statsPanel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatsPanelBinding bind(@NonNull View rootView) {
    // Lookups go row0, label0, row1, value1, row2, value2, row3, value3, row5, value5. id is
    // assigned before each lookup, so the first one missing is the one reported.
    int id = ProjectIdMapResources.statsRow0;
    missingId: {
      LinearLayout row0_1 = ViewBindings.findChildViewById(rootView, id);
      if (row0_1 == null) {
        break missingId;
      }
      id = ProjectIdMapResources.statsLabel0;
      TextView label0_1 = ViewBindings.findChildViewById(rootView, id);
      if (label0_1 == null) {
        break missingId;
      }
      id = ProjectIdMapResources.statsRow1;
      LinearLayout row1_1 = ViewBindings.findChildViewById(rootView, id);
      if (row1_1 == null) {
        break missingId;
      }
      id = ProjectIdMapResources.statsValue1;
      TextView value1_1 = ViewBindings.findChildViewById(rootView, id);
      if (value1_1 == null) {
        break missingId;
      }
      id = ProjectIdMapResources.statsRow2;
      LinearLayout row2_1 = ViewBindings.findChildViewById(rootView, id);
      if (row2_1 == null) {
        break missingId;
      }
      id = ProjectIdMapResources.statsValue2;
      TextView value2_1 = ViewBindings.findChildViewById(rootView, id);
      if (value2_1 == null) {
        break missingId;
      }
      id = ProjectIdMapResources.statsRow3;
      LinearLayout row3_1 = ViewBindings.findChildViewById(rootView, id);
      if (row3_1 == null) {
        break missingId;
      }
      id = ProjectIdMapResources.statsValue3;
      TextView value3_1 = ViewBindings.findChildViewById(rootView, id);
      if (value3_1 == null) {
        break missingId;
      }
      // The root is cast here, after the first eight lookups, so a root that is not a LinearLayout
      // fails with a ClassCastException only once those eight views have been found.
      LinearLayout rootRow_1 = (LinearLayout) rootView;
      id = ProjectIdMapResources.statsRow5;
      LinearLayout row5_1 = ViewBindings.findChildViewById(rootView, id);
      if (row5_1 == null) {
        break missingId;
      }
      id = ProjectIdMapResources.statsValue5;
      TextView value5_1 = ViewBindings.findChildViewById(rootView, id);
      if (value5_1 == null) {
        break missingId;
      }
      // rootRow_1 is passed twice, first as rootView and then as rootRow in the tenth position.
      return new StatsPanelBinding(rootRow_1, row0_1, label0_1, row1_1, value1_1, row2_1,
          value2_1, row3_1, value3_1, rootRow_1, row5_1, value5_1);
    }
    // Reached only through a break. id is the first ID whose view was absent, resolved to its
    // resource name.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
