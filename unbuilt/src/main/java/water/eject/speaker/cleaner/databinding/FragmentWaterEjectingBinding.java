/*
 * Binds the five views of the fragment_water_ejecting layout, among them the ejectingPercent text
 * and the stopButton, to typed fields. inflate produces the root view, may add it to a parent, and
 * then calls bind. bind looks up each view under that root and calls the private constructor only
 * when all five exist. A missing view ends bind with a NullPointerException that names it, so
 * callers never get a partly filled binding.
 */
package water.eject.speaker.cleaner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import water.eject.speaker.cleaner.R;

public final class FragmentWaterEjectingBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view that was passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView ejectingPercent;

  @NonNull
  public final TextView ejectingWaterLabel;

  @NonNull
  public final TextView forABetterResultLabel;

  @NonNull
  public final ImageView phone;

  /**
   * The view with this id must be an AppCompatButton or a subclass; the generic lookup result is
   * cast when it is assigned in bind, and any other type throws ClassCastException there.
   */
  @NonNull
  public final AppCompatButton stopButton;

  private FragmentWaterEjectingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView ejectingPercent, @NonNull TextView ejectingWaterLabel,
      @NonNull TextView forABetterResultLabel, @NonNull ImageView phone,
      @NonNull AppCompatButton stopButton) {
    this.rootView = rootView;
    this.ejectingPercent = ejectingPercent;
    this.ejectingWaterLabel = ejectingWaterLabel;
    this.forABetterResultLabel = forABetterResultLabel;
    this.phone = phone;
    this.stopButton = stopButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflating with a null parent and no attaching, so the root gets no layout parameters
   * derived from a parent.
   */
  @NonNull
  public static FragmentWaterEjectingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWaterEjectingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_water_ejecting, parent, false);
    // With attachToParent true and a null parent, addView throws NullPointerException before bind
    // runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWaterEjectingBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // If stopButton alone were missing, the first four lookups would succeed, and id would be
    // R.id.stopButton when the message is built.
    missingId: {
      id = R.id.ejectingPercent;
      TextView ejectingPercent = ViewBindings.findChildViewById(rootView, id);
      if (ejectingPercent == null) {
        break missingId;
      }

      id = R.id.ejectingWaterLabel;
      TextView ejectingWaterLabel = ViewBindings.findChildViewById(rootView, id);
      if (ejectingWaterLabel == null) {
        break missingId;
      }

      id = R.id.forABetterResultLabel;
      TextView forABetterResultLabel = ViewBindings.findChildViewById(rootView, id);
      if (forABetterResultLabel == null) {
        break missingId;
      }

      id = R.id.phone;
      ImageView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.stopButton;
      AppCompatButton stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      return new FragmentWaterEjectingBinding((ConstraintLayout) rootView, ejectingPercent,
          ejectingWaterLabel, forABetterResultLabel, phone, stopButton);
    }
    // This point is reached only through a break, so id is the id of a view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
