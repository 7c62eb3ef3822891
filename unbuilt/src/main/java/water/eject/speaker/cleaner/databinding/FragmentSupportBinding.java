/*
 * Binds the views of the fragment_support layout to typed fields, so callers can reach them
 * without repeated lookups. Callers get an instance from inflate, which builds the layout and then
 * calls bind, or from bind directly on a root that is already inflated. bind checks in turn that
 * each of the eighteen ids exists under the root, and only then calls the private constructor, so
 * no field of a returned object is null. The root must be a ConstraintLayout, because bind casts
 * it before construction.
 */
package water.eject.speaker.cleaner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import water.eject.speaker.cleaner.R;

public final class FragmentSupportBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed through getRoot; it is the same view
   * bind received, after the cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below holds the child view that bind found by the matching id; all are final
   * and set once in the constructor.
   */
  @NonNull
  public final CardView aboutCardView;

  @NonNull
  public final TextView aboutLabel;

  @NonNull
  public final LinearLayout build;

  @NonNull
  public final TextView buildNumber;

  @NonNull
  public final CardView generalCardView;

  @NonNull
  public final TextView generalLabel;

  @NonNull
  public final LinearLayout manageData;

  @NonNull
  public final LinearLayout privacyPolicy;

  @NonNull
  public final TextView pro;

  @NonNull
  public final CardView proContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView rateUs;

  @NonNull
  public final CardView rateUsCardView;

  @NonNull
  public final LinearLayout support;

  @NonNull
  public final LinearLayout termsOfUse;

  @NonNull
  public final LinearLayout version;

  @NonNull
  public final TextView versionNumber;

  @NonNull
  public final TextView waterEjectLabel;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; the arguments are
   * stored without further checks.
   */
  private FragmentSupportBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView aboutCardView, @NonNull TextView aboutLabel, @NonNull LinearLayout build,
      @NonNull TextView buildNumber, @NonNull CardView generalCardView,
      @NonNull TextView generalLabel, @NonNull LinearLayout manageData,
      @NonNull LinearLayout privacyPolicy, @NonNull TextView pro, @NonNull CardView proContainer,
      @NonNull ProgressBar progressBar, @NonNull TextView rateUs,
      @NonNull CardView rateUsCardView, @NonNull LinearLayout support,
      @NonNull LinearLayout termsOfUse, @NonNull LinearLayout version,
      @NonNull TextView versionNumber, @NonNull TextView waterEjectLabel) {
    this.rootView = rootView;
    this.aboutCardView = aboutCardView;
    this.aboutLabel = aboutLabel;
    this.build = build;
    this.buildNumber = buildNumber;
    this.generalCardView = generalCardView;
    this.generalLabel = generalLabel;
    this.manageData = manageData;
    this.privacyPolicy = privacyPolicy;
    this.pro = pro;
    this.proContainer = proContainer;
    this.progressBar = progressBar;
    this.rateUs = rateUs;
    this.rateUsCardView = rateUsCardView;
    this.support = support;
    this.termsOfUse = termsOfUse;
    this.version = version;
    this.versionNumber = versionNumber;
    this.waterEjectLabel = waterEjectLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout parameters from a container and is left detached for
   * the caller to add.
   */
  @NonNull
  public static FragmentSupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout parameters come from it, but attaching is done
    // below, so root stays the layout's own root rather than the parent that inflate returns when
    // it attaches.
    View root = inflater.inflate(R.layout.fragment_support, parent, false);
    // A true attachToParent needs a non-null parent, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing view throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentSupportBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // A break jumps to the error code after the block with id still set to the failed lookup;
    // reaching the return inside the block skips that code.
    missingId: {
      // Check order decides only the error message: if aboutCardView and progressBar were both
      // missing, the exception would name aboutCardView, because it is checked first.
      id = R.id.aboutCardView;
      CardView aboutCardView = ViewBindings.findChildViewById(rootView, id);
      if (aboutCardView == null) {
        break missingId;
      }

      id = R.id.aboutLabel;
      TextView aboutLabel = ViewBindings.findChildViewById(rootView, id);
      if (aboutLabel == null) {
        break missingId;
      }

      id = R.id.build;
      LinearLayout build = ViewBindings.findChildViewById(rootView, id);
      if (build == null) {
        break missingId;
      }

      id = R.id.buildNumber;
      TextView buildNumber = ViewBindings.findChildViewById(rootView, id);
      if (buildNumber == null) {
        break missingId;
      }

      id = R.id.generalCardView;
      CardView generalCardView = ViewBindings.findChildViewById(rootView, id);
      if (generalCardView == null) {
        break missingId;
      }

      id = R.id.generalLabel;
      TextView generalLabel = ViewBindings.findChildViewById(rootView, id);
      if (generalLabel == null) {
        break missingId;
      }

      id = R.id.manageData;
      LinearLayout manageData = ViewBindings.findChildViewById(rootView, id);
      if (manageData == null) {
        break missingId;
      }

      id = R.id.privacyPolicy;
      LinearLayout privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.pro;
      TextView pro = ViewBindings.findChildViewById(rootView, id);
      if (pro == null) {
        break missingId;
      }

      id = R.id.proContainer;
      CardView proContainer = ViewBindings.findChildViewById(rootView, id);
      if (proContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rateUs;
      TextView rateUs = ViewBindings.findChildViewById(rootView, id);
      if (rateUs == null) {
        break missingId;
      }

      id = R.id.rateUsCardView;
      CardView rateUsCardView = ViewBindings.findChildViewById(rootView, id);
      if (rateUsCardView == null) {
        break missingId;
      }

      id = R.id.support;
      LinearLayout support = ViewBindings.findChildViewById(rootView, id);
      if (support == null) {
        break missingId;
      }

      id = R.id.termsOfUse;
      LinearLayout termsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUse == null) {
        break missingId;
      }

      id = R.id.version;
      LinearLayout version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      id = R.id.versionNumber;
      TextView versionNumber = ViewBindings.findChildViewById(rootView, id);
      if (versionNumber == null) {
        break missingId;
      }

      id = R.id.waterEjectLabel;
      TextView waterEjectLabel = ViewBindings.findChildViewById(rootView, id);
      if (waterEjectLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even when all
      // eighteen views were found.
      return new FragmentSupportBinding((ConstraintLayout) rootView, aboutCardView, aboutLabel,
          build, buildNumber, generalCardView, generalLabel, manageData, privacyPolicy, pro,
          proContainer, progressBar, rateUs, rateUsCardView, support, termsOfUse, version,
          versionNumber, waterEjectLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a missing termsOfUse view gives a message ending in the full resource name that
    // getResourceName returned for R.id.termsOfUse.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
