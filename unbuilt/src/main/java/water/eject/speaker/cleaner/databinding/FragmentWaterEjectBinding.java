/*
 * Binds the four views of the fragment_water_eject layout to typed fields. inflate builds the
 * layout, may attach it to a parent, and then passes the root to bind. bind looks up ejectButton,
 * ejectWaterNowLabel, info and pressLabel in that order, and builds the binding only when all four
 * are present.
 */
package water.eject.speaker.cleaner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import water.eject.speaker.cleaner.R;

public final class FragmentWaterEjectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ejectButton;

  @NonNull
  public final TextView ejectWaterNowLabel;

  @NonNull
  public final ImageView info;

  @NonNull
  public final TextView pressLabel;

  /**
   * Private, so only bind creates instances, and only after all four lookups succeed.
   */
  private FragmentWaterEjectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ejectButton, @NonNull TextView ejectWaterNowLabel,
      @NonNull ImageView info, @NonNull TextView pressLabel) {
    this.rootView = rootView;
    this.ejectButton = ejectButton;
    this.ejectWaterNowLabel = ejectWaterNowLabel;
    this.info = info;
    this.pressLabel = pressLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWaterEjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWaterEjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater, so root is always the layout's own root; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_water_eject, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWaterEjectBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // If info were the first view not found, id would hold R.id.info at the break and the
    // exception below would name it; the views already found are dropped.
    missingId: {
      id = R.id.ejectButton;
      ImageView ejectButton = ViewBindings.findChildViewById(rootView, id);
      if (ejectButton == null) {
        break missingId;
      }

      id = R.id.ejectWaterNowLabel;
      TextView ejectWaterNowLabel = ViewBindings.findChildViewById(rootView, id);
      if (ejectWaterNowLabel == null) {
        break missingId;
      }

      id = R.id.info;
      ImageView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.pressLabel;
      TextView pressLabel = ViewBindings.findChildViewById(rootView, id);
      if (pressLabel == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentWaterEjectBinding((ConstraintLayout) rootView, ejectButton,
          ejectWaterNowLabel, info, pressLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
