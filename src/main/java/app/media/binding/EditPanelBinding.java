/*
 * Binds the edit_panel layout to typed final fields so callers reach its views without their own
 * lookups. inflate builds the layout and hands its root to bind. bind finds every child by id,
 * casts it to its expected class and passes them all to the constructor, which only stores them.
 * If any id is absent, bind throws a NullPointerException naming that id, so a binding is either
 * created with all its views or not created at all.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.draveto.module.editview.EditView;
import tech.torletia.tp.R;

public final class EditPanelBinding implements ViewBinding {
    /**
     * The layout's top view. bind casts the root it receives to ConstraintLayout, so the layout
     * root must be one.
     */
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * The eight CheckedTextView fields share one type, so only their ids tell them apart.
     */
    @NonNull
    public final CheckedTextView checkEight;

    @NonNull
    public final CheckedTextView checkFive;

    @NonNull
    public final CheckedTextView checkFour;

    @NonNull
    public final CheckedTextView checkOne;

    @NonNull
    public final CheckedTextView checkSeven;

    @NonNull
    public final CheckedTextView checkSix;

    @NonNull
    public final CheckedTextView checkThree;

    @NonNull
    public final CheckedTextView checkTwo;

    /**
     * divider and divider2 are typed as plain View because bind does not cast them, so any view
     * class fits.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final View divider2;

    @NonNull
    public final EditView editView;

    /**
     * ConstraintLayout Group helpers that reference other views by id and set their visibility
     * together.
     */
    @NonNull
    public final Group groupA;

    @NonNull
    public final Group groupB;

    /**
     * Seven ImageView fields, iconOne to iconSeven, each found by its own icon_ id.
     */
    @NonNull
    public final ImageView iconFive;

    @NonNull
    public final ImageView iconFour;

    @NonNull
    public final ImageView iconOne;

    @NonNull
    public final ImageView iconSeven;

    @NonNull
    public final ImageView iconSix;

    @NonNull
    public final ImageView iconThree;

    @NonNull
    public final ImageView iconTwo;

    /**
     * labelOne and labelTwo are the first two views bind looks up.
     */
    @NonNull
    public final TextView labelOne;

    @NonNull
    public final TextView labelTwo;

    /**
     * Layer helpers that apply rotation, scale and translation to their referenced views as one
     * unit.
     */
    @NonNull
    public final Layer layerFour;

    @NonNull
    public final Layer layerMain;

    @NonNull
    public final Layer layerOne;

    @NonNull
    public final Layer layerThree;

    @NonNull
    public final Layer layerTwo;

    /**
     * Filled from id recycler_list through the constructor parameter named recycler.
     */
    @NonNull
    public final RecyclerView recyclerList;

    /**
     * The two SeekBars are looked up back to back, seek_bar_one before seek_bar_two.
     */
    @NonNull
    public final SeekBar seekBarOne;

    @NonNull
    public final SeekBar seekBarTwo;

    /**
     * Filled from id subtitle_text via parameter subTitle. titleText is filled the same way from
     * title_text via title.
     */
    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    /**
     * Parameters come in bind's lookup order, not field order, and bind passes them by position.
     * Many share a type (eight CheckedTextViews, seven ImageViews, five Layers), so swapping two
     * of the same type would still compile but wire views to the wrong fields.
     */
    public EditPanelBinding(@NonNull ConstraintLayout rootView, @NonNull TextView labelOne,
            @NonNull TextView labelTwo, @NonNull EditView editView, @NonNull Group groupA,
            @NonNull Group groupB, @NonNull Layer layerFour, @NonNull ImageView iconFive,
            @NonNull CheckedTextView checkEight, @NonNull ImageView iconFour,
            @NonNull CheckedTextView checkFive, @NonNull CheckedTextView checkFour,
            @NonNull CheckedTextView checkOne, @NonNull CheckedTextView checkSeven,
            @NonNull ImageView iconOne, @NonNull CheckedTextView checkSix,
            @NonNull ImageView iconSeven, @NonNull CheckedTextView checkThree,
            @NonNull ImageView iconSix, @NonNull ImageView iconThree, @NonNull ImageView iconTwo,
            @NonNull CheckedTextView checkTwo, @NonNull Layer layerMain, @NonNull Layer layerOne,
            @NonNull Layer layerThree, @NonNull Layer layerTwo, @NonNull View divider,
            @NonNull RecyclerView recycler, @NonNull SeekBar seekBarOne,
            @NonNull SeekBar seekBarTwo, @NonNull View divider2, @NonNull TextView subTitle,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.checkEight = checkEight;
        this.checkFive = checkFive;
        this.checkFour = checkFour;
        this.checkOne = checkOne;
        this.checkSeven = checkSeven;
        this.checkSix = checkSix;
        this.checkThree = checkThree;
        this.checkTwo = checkTwo;
        this.divider = divider;
        this.divider2 = divider2;
        this.editView = editView;
        this.groupA = groupA;
        this.groupB = groupB;
        this.iconFive = iconFive;
        this.iconFour = iconFour;
        this.iconOne = iconOne;
        this.iconSeven = iconSeven;
        this.iconSix = iconSix;
        this.iconThree = iconThree;
        this.iconTwo = iconTwo;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.layerFour = layerFour;
        this.layerMain = layerMain;
        this.layerOne = layerOne;
        this.layerThree = layerThree;
        this.layerTwo = layerTwo;
        // Parameter recycler is stored under the field name recyclerList.
        this.recyclerList = recycler;
        this.seekBarOne = seekBarOne;
        this.seekBarTwo = seekBarTwo;
        // subTitle and title are stored as subtitleText and titleText.
        this.subtitleText = subTitle;
        this.titleText = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same ConstraintLayout that bind received.
        return rootView;
    }

    @NonNull
    public static EditPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is neither attached nor given layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EditPanelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching, because inflating with true would
        // return the parent instead of the new root. The parent is still passed so the root's
        // layout params are built for it.
        View root = inflater.inflate(R.layout.edit_panel, parent, false);
        if (attachToParent) {
            // Attaching by hand needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        // bind receives the layout's own root in both cases.
        return bind(root);
    }

    @NonNull
    public static EditPanelBinding bind(@NonNull View rootView) {
        // Looks up each child view; the first missing one is reported by its resource name.
        int id;
        // A labeled block: each break jumps past the return to the throw below, with id still
        // holding the id that failed.
        missingId: {
            // Lookup order decides which id is reported when several are missing, and label_one is
            // checked first.
            id = R.id.label_one;
            // findViewById searches rootView and its descendants. A view with this id but another
            // class fails the cast with ClassCastException rather than reaching the throw.
            TextView labelOne = (TextView) rootView.findViewById(id);
            if (labelOne == null) {
                break missingId;
            }

            id = R.id.label_two;
            TextView labelTwo = (TextView) rootView.findViewById(id);
            if (labelTwo == null) {
                break missingId;
            }

            // The view with id edit_view must be an EditView or a subclass for this cast.
            id = R.id.edit_view;
            EditView editView = (EditView) rootView.findViewById(id);
            if (editView == null) {
                break missingId;
            }

            // Groups are looked up by id like any ordinary view.
            id = R.id.group_a;
            Group groupA = (Group) rootView.findViewById(id);
            if (groupA == null) {
                break missingId;
            }

            id = R.id.group_b;
            Group groupB = (Group) rootView.findViewById(id);
            if (groupB == null) {
                break missingId;
            }

            // Layer helpers are looked up the same way, each by its own id.
            id = R.id.layer_four;
            Layer layerFour = (Layer) rootView.findViewById(id);
            if (layerFour == null) {
                break missingId;
            }

            id = R.id.icon_five;
            ImageView iconFive = (ImageView) rootView.findViewById(id);
            if (iconFive == null) {
                break missingId;
            }

            id = R.id.check_eight;
            CheckedTextView checkEight = (CheckedTextView) rootView.findViewById(id);
            if (checkEight == null) {
                break missingId;
            }

            id = R.id.icon_four;
            ImageView iconFour = (ImageView) rootView.findViewById(id);
            if (iconFour == null) {
                break missingId;
            }

            id = R.id.check_five;
            CheckedTextView checkFive = (CheckedTextView) rootView.findViewById(id);
            if (checkFive == null) {
                break missingId;
            }

            id = R.id.check_four;
            CheckedTextView checkFour = (CheckedTextView) rootView.findViewById(id);
            if (checkFour == null) {
                break missingId;
            }

            id = R.id.check_one;
            CheckedTextView checkOne = (CheckedTextView) rootView.findViewById(id);
            if (checkOne == null) {
                break missingId;
            }

            id = R.id.check_seven;
            CheckedTextView checkSeven = (CheckedTextView) rootView.findViewById(id);
            if (checkSeven == null) {
                break missingId;
            }

            id = R.id.icon_one;
            ImageView iconOne = (ImageView) rootView.findViewById(id);
            if (iconOne == null) {
                break missingId;
            }

            id = R.id.check_six;
            CheckedTextView checkSix = (CheckedTextView) rootView.findViewById(id);
            if (checkSix == null) {
                break missingId;
            }

            id = R.id.icon_seven;
            ImageView iconSeven = (ImageView) rootView.findViewById(id);
            if (iconSeven == null) {
                break missingId;
            }

            id = R.id.check_three;
            CheckedTextView checkThree = (CheckedTextView) rootView.findViewById(id);
            if (checkThree == null) {
                break missingId;
            }

            id = R.id.icon_six;
            ImageView iconSix = (ImageView) rootView.findViewById(id);
            if (iconSix == null) {
                break missingId;
            }

            id = R.id.icon_three;
            ImageView iconThree = (ImageView) rootView.findViewById(id);
            if (iconThree == null) {
                break missingId;
            }

            id = R.id.icon_two;
            ImageView iconTwo = (ImageView) rootView.findViewById(id);
            if (iconTwo == null) {
                break missingId;
            }

            id = R.id.check_two;
            CheckedTextView checkTwo = (CheckedTextView) rootView.findViewById(id);
            if (checkTwo == null) {
                break missingId;
            }

            id = R.id.layer_main;
            Layer layerMain = (Layer) rootView.findViewById(id);
            if (layerMain == null) {
                break missingId;
            }

            id = R.id.layer_one;
            Layer layerOne = (Layer) rootView.findViewById(id);
            if (layerOne == null) {
                break missingId;
            }

            id = R.id.layer_three;
            Layer layerThree = (Layer) rootView.findViewById(id);
            if (layerThree == null) {
                break missingId;
            }

            id = R.id.layer_two;
            Layer layerTwo = (Layer) rootView.findViewById(id);
            if (layerTwo == null) {
                break missingId;
            }

            // No cast here: any view with id divider is accepted.
            id = R.id.divider;
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.recycler_list;
            // This view is stored as recyclerList in the binding.
            RecyclerView recycler = (RecyclerView) rootView.findViewById(id);
            if (recycler == null) {
                break missingId;
            }

            id = R.id.seek_bar_one;
            SeekBar seekBarOne = (SeekBar) rootView.findViewById(id);
            if (seekBarOne == null) {
                break missingId;
            }

            id = R.id.seek_bar_two;
            SeekBar seekBarTwo = (SeekBar) rootView.findViewById(id);
            if (seekBarTwo == null) {
                break missingId;
            }

            id = R.id.divider2;
            View divider2 = rootView.findViewById(id);
            if (divider2 == null) {
                break missingId;
            }

            id = R.id.subtitle_text;
            TextView subTitle = (TextView) rootView.findViewById(id);
            if (subTitle == null) {
                break missingId;
            }

            // title_text is the last id checked, so it is reported only when every earlier view
            // was found.
            id = R.id.title_text;
            TextView title = (TextView) rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            // Reached only when every lookup found a view. rootView is cast to ConstraintLayout
            // here, so a different root type throws ClassCastException.
            return new EditPanelBinding((ConstraintLayout) rootView, labelOne, labelTwo,
                    editView, groupA, groupB, layerFour, iconFive, checkEight, iconFour,
                    checkFive, checkFour, checkOne, checkSeven, iconOne, checkSix, iconSeven,
                    checkThree, iconSix, iconThree, iconTwo, checkTwo, layerMain, layerOne,
                    layerThree, layerTwo, divider, recycler, seekBarOne, seekBarTwo, divider2,
                    subTitle, title);
        }
        // getResourceName gives the full package:type/entry form. For example, the message ends in
        // id/label_two when label_two is the first missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
