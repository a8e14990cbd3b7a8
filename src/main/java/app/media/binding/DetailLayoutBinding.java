/*
 * Holds typed references to the detail layout's constraint-layout root and its twenty-six required
 * children: one frame, seven images, one guideline, twelve text views and five plain views. The
 * static inflate factory creates the view tree and passes it to bind, which can also be called
 * directly on a tree inflated elsewhere. bind looks each child up by resource ID in a fixed order
 * and aborts on the first absence, so the constructor runs only when every lookup succeeded. All
 * fields are public and final, and none is null in a returned binding.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import tech.torletia.tp.R;

/** View binding of the detail layout. */
public final class DetailLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  /**
   * First child that bind looks up, so a tree lacking it fails before any image is searched for.
   */
  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final ImageView fourthImage;

  @NonNull
  public final ImageView fifthImage;

  @NonNull
  public final ImageView sixthImage;

  /**
   * Filled from the view whose resource ID is line, not one named guideline; renaming that ID in
   * the layout means changing the lookup in bind, not this field.
   */
  @NonNull
  public final Guideline guideline;

  /**
   * Declared after the guideline although it is the seventh image, matching the order in which
   * bind searches and the constructor takes its arguments.
   */
  @NonNull
  public final ImageView seventhImage;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final TextView fourthText;

  @NonNull
  public final TextView fifthText;

  @NonNull
  public final TextView sixthText;

  @NonNull
  public final TextView seventhText;

  @NonNull
  public final TextView eighthText;

  @NonNull
  public final TextView ninthText;

  @NonNull
  public final TextView tenthText;

  @NonNull
  public final TextView eleventhText;

  @NonNull
  public final TextView twelfthText;

  /**
   * Typed as plain View, so only base View methods are available on these five fields without a
   * cast.
   */
  @NonNull
  public final View firstView;

  @NonNull
  public final View secondView;

  @NonNull
  public final View thirdView;

  @NonNull
  public final View fourthView;

  @NonNull
  public final View fifthView;

  /**
   * Arguments are positional and many share a type, so swapping two ImageView or TextView
   * arguments still compiles and binds the wrong view to a field; bind passes them in declaration
   * order.
   */
  public DetailLayoutBinding(@NonNull ConstraintLayout root, @NonNull FrameLayout frame,
      @NonNull ImageView firstImage, @NonNull ImageView secondImage,
      @NonNull ImageView thirdImage, @NonNull ImageView fourthImage,
      @NonNull ImageView fifthImage, @NonNull ImageView sixthImage,
      @NonNull Guideline guideline, @NonNull ImageView seventhImage,
      @NonNull TextView firstText, @NonNull TextView secondText, @NonNull TextView thirdText,
      @NonNull TextView fourthText, @NonNull TextView fifthText, @NonNull TextView sixthText,
      @NonNull TextView seventhText, @NonNull TextView eighthText, @NonNull TextView ninthText,
      @NonNull TextView tenthText, @NonNull TextView eleventhText, @NonNull TextView twelfthText,
      @NonNull View firstView, @NonNull View secondView, @NonNull View thirdView,
      @NonNull View fourthView, @NonNull View fifthView) {
    this.root = root;
    this.frame = frame;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.fourthImage = fourthImage;
    this.fifthImage = fifthImage;
    this.sixthImage = sixthImage;
    this.guideline = guideline;
    this.seventhImage = seventhImage;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
    this.sixthText = sixthText;
    this.seventhText = seventhText;
    this.eighthText = eighthText;
    this.ninthText = ninthText;
    this.tenthText = tenthText;
    this.eleventhText = eleventhText;
    this.twelfthText = twelfthText;
    this.firstView = firstView;
    this.secondView = secondView;
    this.thirdView = thirdView;
    this.fourthView = fourthView;
    this.fifthView = fifthView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static DetailLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent with attach false lets the inflater derive the root's layout parameters
    // from it while leaving actual insertion to the check below.
    View root = inflater.inflate(R.layout.detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailLayoutBinding bind(@NonNull View rootView) {
    // Looks up every child view; the first one missing is reported by its resource name.
    int id;
    // Each lookup assigns id before searching, so when a break leaves the block id holds exactly
    // the resource that was not found; for example, if every view through seventh_image exists but
    // first_text does not, the break at that check leaves id equal to R.id.first_text and the
    // message names it.
    missingId: {
      id = R.id.frame;
      FrameLayout frame = rootView.findViewById(id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.first_image;
      ImageView firstImage = rootView.findViewById(id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.second_image;
      ImageView secondImage = rootView.findViewById(id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.third_image;
      ImageView thirdImage = rootView.findViewById(id);
      if (thirdImage == null) {
        break missingId;
      }

      id = R.id.fourth_image;
      ImageView fourthImage = rootView.findViewById(id);
      if (fourthImage == null) {
        break missingId;
      }

      id = R.id.fifth_image;
      ImageView fifthImage = rootView.findViewById(id);
      if (fifthImage == null) {
        break missingId;
      }

      id = R.id.sixth_image;
      ImageView sixthImage = rootView.findViewById(id);
      if (sixthImage == null) {
        break missingId;
      }

      // The guideline is fetched by the ID line, between the sixth and seventh image lookups, so a
      // missing guideline is reported before any later image or text view is checked.
      id = R.id.line;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.seventh_image;
      ImageView seventhImage = rootView.findViewById(id);
      if (seventhImage == null) {
        break missingId;
      }

      id = R.id.first_text;
      TextView firstText = rootView.findViewById(id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.second_text;
      TextView secondText = rootView.findViewById(id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.third_text;
      TextView thirdText = rootView.findViewById(id);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.fourth_text;
      TextView fourthText = rootView.findViewById(id);
      if (fourthText == null) {
        break missingId;
      }

      id = R.id.fifth_text;
      TextView fifthText = rootView.findViewById(id);
      if (fifthText == null) {
        break missingId;
      }

      id = R.id.sixth_text;
      TextView sixthText = rootView.findViewById(id);
      if (sixthText == null) {
        break missingId;
      }

      id = R.id.seventh_text;
      TextView seventhText = rootView.findViewById(id);
      if (seventhText == null) {
        break missingId;
      }

      id = R.id.eighth_text;
      TextView eighthText = rootView.findViewById(id);
      if (eighthText == null) {
        break missingId;
      }

      id = R.id.ninth_text;
      TextView ninthText = rootView.findViewById(id);
      if (ninthText == null) {
        break missingId;
      }

      id = R.id.tenth_text;
      TextView tenthText = rootView.findViewById(id);
      if (tenthText == null) {
        break missingId;
      }

      id = R.id.eleventh_text;
      TextView eleventhText = rootView.findViewById(id);
      if (eleventhText == null) {
        break missingId;
      }

      id = R.id.twelfth_text;
      TextView twelfthText = rootView.findViewById(id);
      if (twelfthText == null) {
        break missingId;
      }

      // The five plain views come last, so a missing one is reported only after every image and
      // text view has been found.
      id = R.id.first_view;
      View firstView = rootView.findViewById(id);
      if (firstView == null) {
        break missingId;
      }

      id = R.id.second_view;
      View secondView = rootView.findViewById(id);
      if (secondView == null) {
        break missingId;
      }

      id = R.id.third_view;
      View thirdView = rootView.findViewById(id);
      if (thirdView == null) {
        break missingId;
      }

      id = R.id.fourth_view;
      View fourthView = rootView.findViewById(id);
      if (fourthView == null) {
        break missingId;
      }

      id = R.id.fifth_view;
      View fifthView = rootView.findViewById(id);
      if (fifthView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; otherwise a ClassCastException
      // is thrown rather than the missing-view error.
      return new DetailLayoutBinding((ConstraintLayout) rootView, frame, firstImage, secondImage,
          thirdImage, fourthImage, fifthImage, sixthImage, guideline, seventhImage, firstText,
          secondText, thirdText, fourthText, fifthText, sixthText, seventhText, eighthText,
          ninthText, tenthText, eleventhText, twelfthText, firstView, secondView, thirdView,
          fourthView, fifthView);
    }
    // getResourceName turns the integer ID into its package-qualified name for the message; it
    // throws Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
