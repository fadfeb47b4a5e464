/*
 * Builds a typed holder for the views of one inflated drawer layout resource, so callers reach
 * each child through a final field instead of repeated lookups. Both inflate overloads end in
 * bind, and callers that already have an inflated root can call bind directly. bind looks up the
 * required ids in a fixed order. It stops at the first one that is absent and throws with its
 * resource name; otherwise it passes every found view to the constructor. The resulting object
 * holds no other state, and its fields point at views that belong to the inflated hierarchy.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.navigation.NavigationView;
import com.makeramen.roundedimageview.RoundedImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.config.ResourceIds;
import app.config.ViewIds;

import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.TimingRedEnpCountDownTimer;
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.vip.UserIdentityContainerView;
import org.sytavik.wbpalmstar.uex11818.common.view.sprite.view.IndependentSpriteAnimationView;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot. Every public field is
 * final and set once by the constructor, so a binding stays tied to the one hierarchy it was built
 * from. To use the layout with another tree, build a new binding.
 */
public final class MainDrawerBinding implements ViewBinding {
    /**
     * Root of the hierarchy and the value getRoot returns. Once content_layout is found, bind
     * casts the given root to DrawerLayout, so a root of any other type fails with a
     * ClassCastException rather than the missing-view message.
     */
    @NonNull
    public final DrawerLayout rootDrawer;

    /**
     * First child bind looks up. If it is absent, bind reports it as missing before the root's
     * type is ever checked.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * Same object as rootDrawer. bind casts the root itself for this field instead of searching
     * for a child, so the two fields never point at different drawers when the binding comes from
     * bind.
     */
    @NonNull
    public final DrawerLayout drawerLayout;

    /**
     * Held only as a reference; nothing in this class adds a fragment to the container.
     */
    @NonNull
    public final FragmentContainerView fragmentContainer;

    /**
     * The five Group fields are ConstraintLayout helpers that apply visibility and elevation to
     * the views they reference, so changing one group's visibility changes all of those views
     * together. Which views each group references is set in the layout resource, not here.
     */
    @NonNull
    public final Group firstGroup;

    @NonNull
    public final Group secondGroup;

    @NonNull
    public final Group thirdGroup;

    @NonNull
    public final Group fourthGroup;

    @NonNull
    public final Group fifthGroup;

    @NonNull
    public final ImageView imageView1;

    @NonNull
    public final ShapeableImageView shapeableImage;

    @NonNull
    public final RoundedImageView roundedImage;

    /**
     * The four sprite view fields sit between the image views in the same order that bind looks
     * them up and the constructor receives them. Keeping these orders matched matters because the
     * constructor takes 71 positional arguments, many of the same type, so a swap still compiles
     * but wires the wrong view.
     */
    @NonNull
    public final IndependentSpriteAnimationView spriteView1;

    @NonNull
    public final ImageView imageView2;

    @NonNull
    public final ImageView imageView3;

    @NonNull
    public final ImageView imageView4;

    @NonNull
    public final ImageView imageView5;

    @NonNull
    public final ImageView imageView6;

    @NonNull
    public final ImageView imageView7;

    @NonNull
    public final ImageView imageView8;

    @NonNull
    public final IndependentSpriteAnimationView spriteView2;

    @NonNull
    public final ImageView imageView9;

    @NonNull
    public final ImageView imageView10;

    @NonNull
    public final IndependentSpriteAnimationView spriteView3;

    @NonNull
    public final ImageView imageView11;

    @NonNull
    public final ImageView imageView12;

    @NonNull
    public final ImageView imageView13;

    @NonNull
    public final ImageView imageView14;

    @NonNull
    public final ImageView imageView15;

    @NonNull
    public final ImageView imageView16;

    @NonNull
    public final IndependentSpriteAnimationView spriteView4;

    @NonNull
    public final NavigationView navigationView;

    @NonNull
    public final NestedScrollView scrollView;

    /**
     * Media3 player surface; nothing in this class attaches a player to it.
     */
    @NonNull
    public final PlayerView playerView;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * None of the three lists gets an adapter or layout manager here; the binding only exposes
     * them.
     */
    @NonNull
    public final RecyclerView recyclerView1;

    @NonNull
    public final RecyclerView recyclerView2;

    @NonNull
    public final RecyclerView recyclerView3;

    /**
     * bind casts this view to exactly this custom class, so the layout must declare that class or
     * a subclass of it at this id. Nothing in this class starts or stops it.
     */
    @NonNull
    public final TimingRedEnpCountDownTimer countDownTimer;

    /**
     * The seventeen text fields are cast to TextView, so a subclass of TextView declared in the
     * layout, such as a Button, still passes the cast.
     */
    @NonNull
    public final TextView textView1;

    @NonNull
    public final TextView textView2;

    @NonNull
    public final TextView textView3;

    @NonNull
    public final TextView textView4;

    @NonNull
    public final TextView textView5;

    @NonNull
    public final TextView textView6;

    @NonNull
    public final TextView textView7;

    @NonNull
    public final TextView textView8;

    @NonNull
    public final TextView textView9;

    @NonNull
    public final TextView textView10;

    @NonNull
    public final TextView textView11;

    @NonNull
    public final TextView textView12;

    @NonNull
    public final TextView textView13;

    @NonNull
    public final TextView textView14;

    @NonNull
    public final TextView textView15;

    @NonNull
    public final TextView textView16;

    @NonNull
    public final TextView textView17;

    /**
     * The fourteen plain View fields come from findChildViewById without a cast, so any view class
     * in the layout fits them; only their presence is checked.
     */
    @NonNull
    public final View view1;

    @NonNull
    public final View view2;

    @NonNull
    public final View view3;

    @NonNull
    public final View view4;

    @NonNull
    public final View view5;

    @NonNull
    public final View view6;

    @NonNull
    public final View view7;

    @NonNull
    public final View view8;

    @NonNull
    public final View view9;

    @NonNull
    public final View view10;

    @NonNull
    public final View view11;

    @NonNull
    public final View view12;

    @NonNull
    public final View view13;

    @NonNull
    public final View view14;

    /**
     * Last in every ordering: the field list, the constructor parameters, the lookups in bind and
     * the arguments of the final constructor call.
     */
    @NonNull
    public final UserIdentityContainerView userIdentityView;

    /**
     * Inflates without a parent. With no parent, the inflater ignores the root's layout_
     * attributes until the view is added somewhere.
     */
    @NonNull
    public static MainDrawerBinding inflate(@NonNull LayoutInflater inflater) {
        // Because attachToParent is false, the attach branch is skipped and the null parent is
        // never dereferenced.
        return inflate(inflater, null, false);
    }

    /**
     * When parent is given, the inflater uses it to build layout params for the root. Attaching,
     * if asked for, is done by addView before bind runs. Passing true for attachToParent with a
     * null parent fails at addView with a NullPointerException.
     */
    @NonNull
    public static MainDrawerBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps inflate returning the layout root itself. With true it would return
        // the parent, and bind would then treat the parent as the drawer root.
        View root = inflater.inflate(ResourceIds.main_drawer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Both inflate paths end here, so a layout resource that lacks any required id fails at
        // inflate time rather than at first use of a field.
        return bind(root);
    }

    public MainDrawerBinding(
            @NonNull DrawerLayout rootDrawer,
            @NonNull ConstraintLayout contentLayout,
            @NonNull DrawerLayout drawerLayout,
            @NonNull FragmentContainerView fragmentContainer,
            @NonNull Group firstGroup,
            @NonNull Group secondGroup,
            @NonNull Group thirdGroup,
            @NonNull Group fourthGroup,
            @NonNull Group fifthGroup,
            @NonNull ImageView imageView1,
            @NonNull ShapeableImageView shapeableImage,
            @NonNull RoundedImageView roundedImage,
            @NonNull IndependentSpriteAnimationView spriteView1,
            @NonNull ImageView imageView2,
            @NonNull ImageView imageView3,
            @NonNull ImageView imageView4,
            @NonNull ImageView imageView5,
            @NonNull ImageView imageView6,
            @NonNull ImageView imageView7,
            @NonNull ImageView imageView8,
            @NonNull IndependentSpriteAnimationView spriteView2,
            @NonNull ImageView imageView9,
            @NonNull ImageView imageView10,
            @NonNull IndependentSpriteAnimationView spriteView3,
            @NonNull ImageView imageView11,
            @NonNull ImageView imageView12,
            @NonNull ImageView imageView13,
            @NonNull ImageView imageView14,
            @NonNull ImageView imageView15,
            @NonNull ImageView imageView16,
            @NonNull IndependentSpriteAnimationView spriteView4,
            @NonNull NavigationView navigationView,
            @NonNull NestedScrollView scrollView,
            @NonNull PlayerView playerView,
            @NonNull ProgressBar progressBar,
            @NonNull RecyclerView recyclerView1,
            @NonNull RecyclerView recyclerView2,
            @NonNull RecyclerView recyclerView3,
            @NonNull TimingRedEnpCountDownTimer countDownTimer,
            @NonNull TextView textView1,
            @NonNull TextView textView2,
            @NonNull TextView textView3,
            @NonNull TextView textView4,
            @NonNull TextView textView5,
            @NonNull TextView textView6,
            @NonNull TextView textView7,
            @NonNull TextView textView8,
            @NonNull TextView textView9,
            @NonNull TextView textView10,
            @NonNull TextView textView11,
            @NonNull TextView textView12,
            @NonNull TextView textView13,
            @NonNull TextView textView14,
            @NonNull TextView textView15,
            @NonNull TextView textView16,
            @NonNull TextView textView17,
            @NonNull View view1,
            @NonNull View view2,
            @NonNull View view3,
            @NonNull View view4,
            @NonNull View view5,
            @NonNull View view6,
            @NonNull View view7,
            @NonNull View view8,
            @NonNull View view9,
            @NonNull View view10,
            @NonNull View view11,
            @NonNull View view12,
            @NonNull View view13,
            @NonNull View view14,
            @NonNull UserIdentityContainerView userIdentityView) {
        // When the binding comes from bind, this and drawerLayout both receive the root, as the
        // first and third arguments.
        this.rootDrawer = rootDrawer;
        this.contentLayout = contentLayout;
        this.drawerLayout = drawerLayout;
        this.fragmentContainer = fragmentContainer;
        this.firstGroup = firstGroup;
        this.secondGroup = secondGroup;
        this.thirdGroup = thirdGroup;
        this.fourthGroup = fourthGroup;
        this.fifthGroup = fifthGroup;
        this.imageView1 = imageView1;
        this.shapeableImage = shapeableImage;
        this.roundedImage = roundedImage;
        this.spriteView1 = spriteView1;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
        this.imageView4 = imageView4;
        this.imageView5 = imageView5;
        this.imageView6 = imageView6;
        this.imageView7 = imageView7;
        this.imageView8 = imageView8;
        this.spriteView2 = spriteView2;
        this.imageView9 = imageView9;
        this.imageView10 = imageView10;
        this.spriteView3 = spriteView3;
        this.imageView11 = imageView11;
        this.imageView12 = imageView12;
        this.imageView13 = imageView13;
        this.imageView14 = imageView14;
        this.imageView15 = imageView15;
        this.imageView16 = imageView16;
        this.spriteView4 = spriteView4;
        this.navigationView = navigationView;
        this.scrollView = scrollView;
        this.playerView = playerView;
        this.progressBar = progressBar;
        this.recyclerView1 = recyclerView1;
        this.recyclerView2 = recyclerView2;
        this.recyclerView3 = recyclerView3;
        this.countDownTimer = countDownTimer;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.textView7 = textView7;
        this.textView8 = textView8;
        this.textView9 = textView9;
        this.textView10 = textView10;
        this.textView11 = textView11;
        this.textView12 = textView12;
        this.textView13 = textView13;
        this.textView14 = textView14;
        this.textView15 = textView15;
        this.textView16 = textView16;
        this.textView17 = textView17;
        this.view1 = view1;
        this.view2 = view2;
        this.view3 = view3;
        this.view4 = view4;
        this.view5 = view5;
        this.view6 = view6;
        this.view7 = view7;
        this.view8 = view8;
        this.view9 = view9;
        this.view10 = view10;
        this.view11 = view11;
        this.view12 = view12;
        this.view13 = view13;
        this.view14 = view14;
        this.userIdentityView = userIdentityView;
    }

    /**
     * Root accessor required by ViewBinding. Returns the same DrawerLayout that was passed first to the
     * constructor.
     */
    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootDrawer;
    }

    /**
     * Resolves all required children of an already inflated root and builds the binding, or
     * throws. Example: if the hierarchy has every id up to progress_bar but lacks recycler_view1,
     * the lookups stop there, id still holds recycler_view1, and the exception names that
     * resource.
     */
    @NonNull
    public static MainDrawerBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first one missing is reported by its resource name.
        int id;
        // Every break leaves this block with id set to the id just tried. The only normal way out
        // besides a break is the return at the end, so reaching the code after the block means a
        // lookup returned null.
        missingId: {
            id = ViewIds.content_layout;
            // A null result from ViewBindings.findChildViewById sends control to the error path. Casting null succeeds, so
            // it is the null check, not the cast, that catches a missing view.
            ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            // The root itself is the drawer and is taken by cast, not by lookup. Because this
            // comes after the content_layout check, a root that is not a DrawerLayout throws
            // ClassCastException here only when content_layout is present.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            // Each lookup reassigns id before its call, so the error message names the view that
            // was actually missing, not an earlier one that was found.
            id = ViewIds.fragment_container;
            FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = ViewIds.first_group;
            Group firstGroup = (Group) ViewBindings.findChildViewById(rootView, id);
            if (firstGroup == null) {
                break missingId;
            }

            id = ViewIds.second_group;
            Group secondGroup = (Group) ViewBindings.findChildViewById(rootView, id);
            if (secondGroup == null) {
                break missingId;
            }

            id = ViewIds.third_group;
            Group thirdGroup = (Group) ViewBindings.findChildViewById(rootView, id);
            if (thirdGroup == null) {
                break missingId;
            }

            id = ViewIds.fourth_group;
            Group fourthGroup = (Group) ViewBindings.findChildViewById(rootView, id);
            if (fourthGroup == null) {
                break missingId;
            }

            id = ViewIds.fifth_group;
            Group fifthGroup = (Group) ViewBindings.findChildViewById(rootView, id);
            if (fifthGroup == null) {
                break missingId;
            }

            // A view of the wrong class at one of these ids raises ClassCastException from the
            // cast before the null check runs, so only an absent view gets the message with the
            // resource name.
            id = ViewIds.image_view1;
            ImageView imageView1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView1 == null) {
                break missingId;
            }

            id = ViewIds.shapeable_image;
            ShapeableImageView shapeableImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
            if (shapeableImage == null) {
                break missingId;
            }

            id = ViewIds.rounded_image;
            RoundedImageView roundedImage = (RoundedImageView) ViewBindings.findChildViewById(rootView, id);
            if (roundedImage == null) {
                break missingId;
            }

            // Sprite lookups sit among the image lookups to match the constructor's parameter
            // list. Moving a lookup does not change a successful result. It only changes which
            // missing view is reported when several are absent.
            id = ViewIds.sprite_view1;
            IndependentSpriteAnimationView spriteView1 = (IndependentSpriteAnimationView) ViewBindings.findChildViewById(rootView, id);
            if (spriteView1 == null) {
                break missingId;
            }

            id = ViewIds.image_view2;
            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView2 == null) {
                break missingId;
            }

            id = ViewIds.image_view3;
            ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView3 == null) {
                break missingId;
            }

            id = ViewIds.image_view4;
            ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView4 == null) {
                break missingId;
            }

            id = ViewIds.image_view5;
            ImageView imageView5 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView5 == null) {
                break missingId;
            }

            id = ViewIds.image_view6;
            ImageView imageView6 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView6 == null) {
                break missingId;
            }

            id = ViewIds.image_view7;
            ImageView imageView7 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView7 == null) {
                break missingId;
            }

            id = ViewIds.image_view8;
            ImageView imageView8 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView8 == null) {
                break missingId;
            }

            id = ViewIds.sprite_view2;
            IndependentSpriteAnimationView spriteView2 = (IndependentSpriteAnimationView) ViewBindings.findChildViewById(rootView, id);
            if (spriteView2 == null) {
                break missingId;
            }

            id = ViewIds.image_view9;
            ImageView imageView9 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView9 == null) {
                break missingId;
            }

            id = ViewIds.image_view10;
            ImageView imageView10 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView10 == null) {
                break missingId;
            }

            id = ViewIds.sprite_view3;
            IndependentSpriteAnimationView spriteView3 = (IndependentSpriteAnimationView) ViewBindings.findChildViewById(rootView, id);
            if (spriteView3 == null) {
                break missingId;
            }

            id = ViewIds.image_view11;
            ImageView imageView11 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView11 == null) {
                break missingId;
            }

            id = ViewIds.image_view12;
            ImageView imageView12 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView12 == null) {
                break missingId;
            }

            id = ViewIds.image_view13;
            ImageView imageView13 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView13 == null) {
                break missingId;
            }

            id = ViewIds.image_view14;
            ImageView imageView14 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView14 == null) {
                break missingId;
            }

            id = ViewIds.image_view15;
            ImageView imageView15 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView15 == null) {
                break missingId;
            }

            id = ViewIds.image_view16;
            ImageView imageView16 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView16 == null) {
                break missingId;
            }

            id = ViewIds.sprite_view4;
            IndependentSpriteAnimationView spriteView4 = (IndependentSpriteAnimationView) ViewBindings.findChildViewById(rootView, id);
            if (spriteView4 == null) {
                break missingId;
            }

            // Looked up under the root like any other child; no item listener is registered on it
            // here.
            id = ViewIds.navigation_view;
            NavigationView navigationView = (NavigationView) ViewBindings.findChildViewById(rootView, id);
            if (navigationView == null) {
                break missingId;
            }

            id = ViewIds.scroll_view;
            NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = ViewIds.player_view;
            PlayerView playerView = (PlayerView) ViewBindings.findChildViewById(rootView, id);
            if (playerView == null) {
                break missingId;
            }

            id = ViewIds.progress_bar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = ViewIds.recycler_view1;
            RecyclerView recyclerView1 = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView1 == null) {
                break missingId;
            }

            id = ViewIds.recycler_view2;
            RecyclerView recyclerView2 = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView2 == null) {
                break missingId;
            }

            id = ViewIds.recycler_view3;
            RecyclerView recyclerView3 = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView3 == null) {
                break missingId;
            }

            id = ViewIds.count_down_timer;
            TimingRedEnpCountDownTimer countDownTimer = (TimingRedEnpCountDownTimer) ViewBindings.findChildViewById(rootView, id);
            if (countDownTimer == null) {
                break missingId;
            }

            id = ViewIds.text_view1;
            TextView textView1 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView1 == null) {
                break missingId;
            }

            id = ViewIds.text_view2;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingId;
            }

            id = ViewIds.text_view3;
            TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView3 == null) {
                break missingId;
            }

            id = ViewIds.text_view4;
            TextView textView4 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView4 == null) {
                break missingId;
            }

            id = ViewIds.text_view5;
            TextView textView5 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView5 == null) {
                break missingId;
            }

            id = ViewIds.text_view6;
            TextView textView6 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView6 == null) {
                break missingId;
            }

            id = ViewIds.text_view7;
            TextView textView7 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView7 == null) {
                break missingId;
            }

            id = ViewIds.text_view8;
            TextView textView8 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView8 == null) {
                break missingId;
            }

            id = ViewIds.text_view9;
            TextView textView9 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView9 == null) {
                break missingId;
            }

            id = ViewIds.text_view10;
            TextView textView10 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView10 == null) {
                break missingId;
            }

            id = ViewIds.text_view11;
            TextView textView11 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView11 == null) {
                break missingId;
            }

            id = ViewIds.text_view12;
            TextView textView12 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView12 == null) {
                break missingId;
            }

            id = ViewIds.text_view13;
            TextView textView13 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView13 == null) {
                break missingId;
            }

            id = ViewIds.text_view14;
            TextView textView14 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView14 == null) {
                break missingId;
            }

            id = ViewIds.text_view15;
            TextView textView15 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView15 == null) {
                break missingId;
            }

            id = ViewIds.text_view16;
            TextView textView16 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView16 == null) {
                break missingId;
            }

            id = ViewIds.text_view17;
            TextView textView17 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView17 == null) {
                break missingId;
            }

            // From here on the lookups return plain Views without a cast, so for these fourteen
            // only a missing id can fail the binding.
            id = ViewIds.view1;
            View view1 = ViewBindings.findChildViewById(rootView, id);
            if (view1 == null) {
                break missingId;
            }

            id = ViewIds.view2;
            View view2 = ViewBindings.findChildViewById(rootView, id);
            if (view2 == null) {
                break missingId;
            }

            id = ViewIds.view3;
            View view3 = ViewBindings.findChildViewById(rootView, id);
            if (view3 == null) {
                break missingId;
            }

            id = ViewIds.view4;
            View view4 = ViewBindings.findChildViewById(rootView, id);
            if (view4 == null) {
                break missingId;
            }

            id = ViewIds.view5;
            View view5 = ViewBindings.findChildViewById(rootView, id);
            if (view5 == null) {
                break missingId;
            }

            id = ViewIds.view6;
            View view6 = ViewBindings.findChildViewById(rootView, id);
            if (view6 == null) {
                break missingId;
            }

            id = ViewIds.view7;
            View view7 = ViewBindings.findChildViewById(rootView, id);
            if (view7 == null) {
                break missingId;
            }

            id = ViewIds.view8;
            View view8 = ViewBindings.findChildViewById(rootView, id);
            if (view8 == null) {
                break missingId;
            }

            id = ViewIds.view9;
            View view9 = ViewBindings.findChildViewById(rootView, id);
            if (view9 == null) {
                break missingId;
            }

            id = ViewIds.view10;
            View view10 = ViewBindings.findChildViewById(rootView, id);
            if (view10 == null) {
                break missingId;
            }

            id = ViewIds.view11;
            View view11 = ViewBindings.findChildViewById(rootView, id);
            if (view11 == null) {
                break missingId;
            }

            id = ViewIds.view12;
            View view12 = ViewBindings.findChildViewById(rootView, id);
            if (view12 == null) {
                break missingId;
            }

            id = ViewIds.view13;
            View view13 = ViewBindings.findChildViewById(rootView, id);
            if (view13 == null) {
                break missingId;
            }

            id = ViewIds.view14;
            View view14 = ViewBindings.findChildViewById(rootView, id);
            if (view14 == null) {
                break missingId;
            }

            // Last check. If it passes, every local declared in this block is non-null.
            id = ViewIds.user_identity_view;
            UserIdentityContainerView userIdentityView = (UserIdentityContainerView) ViewBindings.findChildViewById(rootView, id);
            if (userIdentityView == null) {
                break missingId;
            }

            // The root is cast again for the first argument. This is the same cast of the same
            // object that produced drawerLayout, so the first and third arguments are identical.
            return new MainDrawerBinding((DrawerLayout) rootView, contentLayout, drawerLayout,
                    fragmentContainer, firstGroup, secondGroup, thirdGroup, fourthGroup, fifthGroup,
                    imageView1, shapeableImage, roundedImage, spriteView1, imageView2, imageView3,
                    imageView4, imageView5, imageView6, imageView7, imageView8, spriteView2,
                    imageView9, imageView10, spriteView3, imageView11, imageView12, imageView13,
                    imageView14, imageView15, imageView16, spriteView4, navigationView, scrollView,
                    playerView, progressBar, recyclerView1, recyclerView2, recyclerView3,
                    countDownTimer, textView1, textView2, textView3, textView4, textView5, textView6,
                    textView7, textView8, textView9, textView10, textView11, textView12, textView13,
                    textView14, textView15, textView16, textView17, view1, view2, view3, view4,
                    view5, view6, view7, view8, view9, view10, view11, view12, view13, view14,
                    userIdentityView);
        }
        // id still holds the last id tried, which is the missing one. getResourceName turns it
        // into package:type/entry form and throws Resources.NotFoundException if these resources
        // do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        // Being unchecked, this exception needs no throws clause. bind therefore either returns a
        // complete binding or throws; it never returns null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
