/*
 * Binds the fragment_water_ejection_completed layout, which contains an included sub-layout, to
 * typed fields. inflate creates the root and passes it to bind. bind finds each direct view by id,
 * and for the view with id include it builds a nested TextViewWaterEjectLabelBinding, which it
 * stores in place of the raw view. The constructor runs only after all four lookups succeed, so
 * every field of a returned object is set.
 */
package water.eject.speaker.cleaner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import water.eject.speaker.cleaner.R;

public final class FragmentWaterEjectionCompletedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView ejectWaterNowLabel;

  /**
   * Holds a nested binding over the included layout, not a View; the included views are reached
   * through its fields.
   */
  @NonNull
  public final TextViewWaterEjectLabelBinding include;

  @NonNull
  public final TextView oneHundredPercents;

  @NonNull
  public final AppCompatButton testSoundButton;

  private FragmentWaterEjectionCompletedBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView ejectWaterNowLabel, @NonNull TextViewWaterEjectLabelBinding include,
      @NonNull TextView oneHundredPercents, @NonNull AppCompatButton testSoundButton) {
    this.rootView = rootView;
    this.ejectWaterNowLabel = ejectWaterNowLabel;
    this.include = include;
    this.oneHundredPercents = oneHundredPercents;
    this.testSoundButton = testSoundButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWaterEjectionCompletedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWaterEjectionCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so root stays the layout root; any requested attach happens
    // after this, and a null parent then throws.
    View root = inflater.inflate(R.layout.fragment_water_ejection_completed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWaterEjectionCompletedBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.ejectWaterNowLabel;
      TextView ejectWaterNowLabel = ViewBindings.findChildViewById(rootView, id);
      if (ejectWaterNowLabel == null) {
        break missingId;
      }

      // Found as a plain View, then passed to the nested binding's bind below.
      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // The nested binding is built before oneHundredPercents and testSoundButton are checked, so
      // it is created even when one of those is then found missing and everything is dropped.
      TextViewWaterEjectLabelBinding binding_include = TextViewWaterEjectLabelBinding.bind(include);

      id = R.id.oneHundredPercents;
      TextView oneHundredPercents = ViewBindings.findChildViewById(rootView, id);
      if (oneHundredPercents == null) {
        break missingId;
      }

      id = R.id.testSoundButton;
      AppCompatButton testSoundButton = ViewBindings.findChildViewById(rootView, id);
      if (testSoundButton == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root and throws ClassCastException otherwise.
      return new FragmentWaterEjectionCompletedBinding((ConstraintLayout) rootView,
          ejectWaterNowLabel, binding_include, oneHundredPercents, testSoundButton);
    }
    // This point is reached only through a break, so id names the missing view, for example
    // R.id.testSoundButton when the first three lookups succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
