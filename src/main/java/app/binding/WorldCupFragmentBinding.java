/*
 * Builds typed references to the views of one inflated layout so that callers can reach them
 * without repeated lookups. Either inflate method builds the view tree from
 * LayoutIds.worldCupFragment, attaches it to a parent if asked, and hands it to bind. bind looks
 * up each required child by an id from IntConstants, casts it to its expected type, and passes all
 * of them to the constructor. The root must be a ConstraintLayout. bind throws a
 * NullPointerException when a child lookup fails, so an instance that bind returns never holds a
 * null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import app.constants.IntConstants;
import app.constants.LayoutIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.ui.SectionHeaderView;
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.ui.ViewAllView;

/**
 * Implementing ViewBinding lets generic code that holds only the interface still reach the root
 * through getRoot. The class is final and has no setters, so the set of views it exposes is fixed
 * once construction finishes.
 */
public final class WorldCupFragmentBinding implements ViewBinding {
    /**
     * This is the root of the inflated tree and the same object that getRoot returns. bind gets it
     * by casting the view it was given, not through a child lookup, so it is never searched for by
     * id.
     */
    public final ConstraintLayout rootLayout;
    /**
     * This is an androidx ConstraintLayout Group, a helper that controls the visibility of the
     * views it references. Changing its visibility therefore also changes the visibility of those
     * other views, not only the Group itself.
     */
    public final Group group;
    /**
     * This view hosts a fragment. Fragments are placed into it through a FragmentManager by this
     * view's id, so the id behind IntConstants.fragmentContainer must stay stable for any fragment
     * transaction that targets it.
     */
    public final FragmentContainerView fragmentContainer;
    /**
     * bind looks this up with IntConstants.sectionHeader and casts it. The layout element that
     * carries that id must be this class or a subclass, or bind stops with a ClassCastException
     * instead of the usual missing-view error.
     */
    public final SectionHeaderView sectionHeader;
    public final ConstraintLayout contentLayout;
    /**
     * This is kept as a plain View, and bind performs no cast on it. The layout may use any view
     * class for this id without breaking binding.
     */
    public final View divider;
    /**
     * All twelve icon fields are required. bind checks them from firstIcon through twelfthIcon in
     * that order, so when several are absent the error names the lowest-numbered missing one.
     */
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final ImageView fourthIcon;
    public final ImageView fifthIcon;
    public final ImageView sixthIcon;
    public final ImageView seventhIcon;
    public final ImageView eighthIcon;
    public final ImageView ninthIcon;
    public final ImageView tenthIcon;
    public final ImageView eleventhIcon;
    public final ImageView twelfthIcon;
    /**
     * The six panels are declared next to titles here, but bind looks them up in a different
     * order. It finds the first four panels before sectionHeader and the three lists, the fifth
     * and sixth after thirdList, and all titles only after secondHeader.
     */
    public final ConstraintLayout firstPanel;
    public final TextView firstTitle;
    public final ConstraintLayout secondPanel;
    public final TextView secondTitle;
    public final ConstraintLayout thirdPanel;
    public final TextView thirdTitle;
    public final ConstraintLayout fourthPanel;
    public final TextView fourthTitle;
    /**
     * bind only finds the three lists and casts them. No adapter or layout manager is set anywhere
     * in this class, so a caller must supply both before any rows can appear.
     */
    public final RecyclerView firstList;
    public final RecyclerView secondList;
    public final RecyclerView thirdList;
    public final ConstraintLayout fifthPanel;
    public final TextView fifthTitle;
    public final ConstraintLayout sixthPanel;
    public final TextView sixthTitle;
    public final TextView seventhTitle;
    public final TextView eighthTitle;
    public final TextView ninthTitle;
    /**
     * This is a custom view type that is cast like sectionHeader. It is the second-to-last lookup
     * in bind, so it is reached only when every earlier view was found.
     */
    public final ViewAllView viewAll;
    /**
     * This uses the same custom class as sectionHeader but a separate id,
     * IntConstants.secondHeader. The two fields refer to distinct views only if the layout gives
     * them distinct ids.
     */
    public final SectionHeaderView secondHeader;

    /**
     * This is the last child bind looks up. A layout that lacks only this view fails after every
     * other lookup has already succeeded, and the error then names the webView id.
     */
    public final WebView webView;

    /**
     * The parameter order differs from the field declaration order, and bind passes its arguments
     * by position. Twelve ImageView, nine TextView and six ConstraintLayout parameters share
     * types, so reordering parameters here or arguments in bind still compiles but silently swaps
     * views.
     */
    public WorldCupFragmentBinding(
            ConstraintLayout rootLayout,
            ConstraintLayout contentLayout,
            View divider,
            FragmentContainerView fragmentContainer,
            Group group,
            ImageView firstIcon,
            ImageView secondIcon,
            ImageView thirdIcon,
            ImageView fourthIcon,
            ImageView fifthIcon,
            ImageView sixthIcon,
            ImageView seventhIcon,
            ImageView eighthIcon,
            ImageView ninthIcon,
            ImageView tenthIcon,
            ImageView eleventhIcon,
            ImageView twelfthIcon,
            ConstraintLayout firstPanel,
            ConstraintLayout secondPanel,
            ConstraintLayout thirdPanel,
            ConstraintLayout fourthPanel,
            SectionHeaderView sectionHeader,
            RecyclerView firstList,
            RecyclerView secondList,
            RecyclerView thirdList,
            ConstraintLayout fifthPanel,
            ConstraintLayout sixthPanel,
            SectionHeaderView secondHeader,
            TextView firstTitle,
            TextView secondTitle,
            TextView thirdTitle,
            TextView fourthTitle,
            TextView fifthTitle,
            TextView sixthTitle,
            TextView seventhTitle,
            TextView eighthTitle,
            TextView ninthTitle,
            ViewAllView viewAll,
            WebView webView
    ) {
        // Each assignment only stores the reference, with no null check. Code that calls this
        // public constructor directly, rather than going through bind, can leave fields null, and
        // nothing here detects that.
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.divider = divider;
        this.fragmentContainer = fragmentContainer;
        this.group = group;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;
        this.sixthIcon = sixthIcon;
        this.seventhIcon = seventhIcon;
        this.eighthIcon = eighthIcon;
        this.ninthIcon = ninthIcon;
        this.tenthIcon = tenthIcon;
        this.eleventhIcon = eleventhIcon;
        this.twelfthIcon = twelfthIcon;
        this.firstPanel = firstPanel;
        this.secondPanel = secondPanel;
        this.thirdPanel = thirdPanel;
        this.fourthPanel = fourthPanel;
        this.sectionHeader = sectionHeader;
        this.firstList = firstList;
        this.secondList = secondList;
        this.thirdList = thirdList;
        this.fifthPanel = fifthPanel;
        this.sixthPanel = sixthPanel;
        this.secondHeader = secondHeader;
        this.firstTitle = firstTitle;
        this.secondTitle = secondTitle;
        this.thirdTitle = thirdTitle;
        this.fourthTitle = fourthTitle;
        this.fifthTitle = fifthTitle;
        this.sixthTitle = sixthTitle;
        this.seventhTitle = seventhTitle;
        this.eighthTitle = eighthTitle;
        this.ninthTitle = ninthTitle;
        this.viewAll = viewAll;
        this.webView = webView;
    }

    /**
     * The return type is narrowed from View to ConstraintLayout, so callers get the root without a
     * cast. It returns the same stored object on every call.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static WorldCupFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent means the inflater has no parent to generate layout parameters
        // from. The root's layout attributes therefore take effect only once the caller adds the
        // view to a container that supplies parameters.
        return inflate(inflater, null, false);
    }

    /**
     * This overload inflates the layout, optionally attaches it, and then binds it. Callers that
     * pass true for attachToParent must supply a non-null parent, because the view is added to it
     * directly.
     */
    @NonNull
    public static WorldCupFragmentBinding inflate(
            @NonNull LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // The attach flag passed to the inflater is always false. With true,
        // LayoutInflater.inflate returns the parent rather than the new view, and bind needs the
        // inflated root itself. Passing parent still lets the inflater build matching layout
        // parameters for the root.
        View view = inflater.inflate(LayoutIds.worldCupFragment, parent, false);
        if (attachToParent) {
            // The view is added before bind runs. If bind then throws, the partly useless view
            // stays attached to parent, because nothing removes it on failure.
            parent.addView(view);
        }
        // bind's lookups are relative to the inflated view, not to parent. Whether the view was
        // attached does not change which children are found or in what order.
        return bind(view);
    }

    // Looks up each child view in turn; the first one missing is reported by its resource name.
    @NonNull
    public static WorldCupFragmentBinding bind(@NonNull View rootView) {
        // id is reassigned just before each lookup and never after one. When a lookup returns
        // null, control leaves the nesting with id still holding the failed id, and the throw at
        // the end reads it.
        int id = IntConstants.contentLayout;
        // ViewBindings.findChildViewById searches the children of rootView and not rootView
        // itself. The cast runs before the null check; casting null is legal in Java, so a missing
        // view reaches the throw, but a view of the wrong class fails here with a
        // ClassCastException.
        ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        // Each successful lookup nests one level deeper. Any null skips every remaining lookup and
        // drops straight to the throw, so later views are never searched once one is missing.
        if (contentLayout != null) {
            id = IntConstants.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider != null) {
                id = IntConstants.fragmentContainer;
                FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
                if (fragmentContainer != null) {
                    id = IntConstants.group;
                    // Group is a ConstraintLayout helper, but it is still looked up by id like any
                    // other child. A layout whose element with this id is not a Group fails the
                    // cast.
                    Group group = (Group) ViewBindings.findChildViewById(rootView, id);
                    if (group != null) {
                        // The icon lookups follow a fixed numeric order. For example, if only the
                        // fifth and ninth icons are absent, lookups stop at
                        // IntConstants.fifthIcon, the ninth is never searched, and the message
                        // names the fifth.
                        id = IntConstants.firstIcon;
                        ImageView firstIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (firstIcon != null) {
                            id = IntConstants.secondIcon;
                            ImageView secondIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                            if (secondIcon != null) {
                                id = IntConstants.thirdIcon;
                                ImageView thirdIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                if (thirdIcon != null) {
                                    id = IntConstants.fourthIcon;
                                    ImageView fourthIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                    if (fourthIcon != null) {
                                        id = IntConstants.fifthIcon;
                                        ImageView fifthIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                        if (fifthIcon != null) {
                                            id = IntConstants.sixthIcon;
                                            ImageView sixthIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                            if (sixthIcon != null) {
                                                id = IntConstants.seventhIcon;
                                                ImageView seventhIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                if (seventhIcon != null) {
                                                    id = IntConstants.eighthIcon;
                                                    ImageView eighthIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                    if (eighthIcon != null) {
                                                        id = IntConstants.ninthIcon;
                                                        ImageView ninthIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                        if (ninthIcon != null) {
                                                            id = IntConstants.tenthIcon;
                                                            ImageView tenthIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                            if (tenthIcon != null) {
                                                                id = IntConstants.eleventhIcon;
                                                                ImageView eleventhIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                if (eleventhIcon != null) {
                                                                    id = IntConstants.twelfthIcon;
                                                                    ImageView twelfthIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (twelfthIcon != null) {
                                                                        // Panel lookups begin only after all twelve icons
                                                                        // succeed. A missing panel is reported only when no
                                                                        // icon is missing.
                                                                        id = IntConstants.firstPanel;
                                                                        ConstraintLayout firstPanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                        if (firstPanel != null) {
                                                                            id = IntConstants.secondPanel;
                                                                            ConstraintLayout secondPanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                            if (secondPanel != null) {
                                                                                id = IntConstants.thirdPanel;
                                                                                ConstraintLayout thirdPanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                if (thirdPanel != null) {
                                                                                    id = IntConstants.fourthPanel;
                                                                                    ConstraintLayout fourthPanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (fourthPanel != null) {
                                                                                        id = IntConstants.sectionHeader;
                                                                                        SectionHeaderView sectionHeader = (SectionHeaderView) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (sectionHeader != null) {
                                                                                            id = IntConstants.firstList;
                                                                                            // Each RecyclerView is found here only. The binding
                                                                                            // returned later leaves adapter and layout manager
                                                                                            // setup to the caller.
                                                                                            RecyclerView firstList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (firstList != null) {
                                                                                                id = IntConstants.secondList;
                                                                                                RecyclerView secondList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (secondList != null) {
                                                                                                    id = IntConstants.thirdList;
                                                                                                    RecyclerView thirdList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (thirdList != null) {
                                                                                                        id = IntConstants.fifthPanel;
                                                                                                        ConstraintLayout fifthPanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (fifthPanel != null) {
                                                                                                            id = IntConstants.sixthPanel;
                                                                                                            ConstraintLayout sixthPanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (sixthPanel != null) {
                                                                                                                id = IntConstants.secondHeader;
                                                                                                                // secondHeader is looked up after both remaining
                                                                                                                // panels and before any title. A layout missing both
                                                                                                                // secondHeader and a title therefore reports
                                                                                                                // secondHeader.
                                                                                                                SectionHeaderView secondHeader = (SectionHeaderView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (secondHeader != null) {
                                                                                                                    id = IntConstants.firstTitle;
                                                                                                                    // The nine title lookups follow the same pattern, in
                                                                                                                    // order from firstTitle to ninthTitle. Each is cast
                                                                                                                    // to TextView, so any element with one of these ids
                                                                                                                    // must be a TextView or a subclass.
                                                                                                                    TextView firstTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (firstTitle != null) {
                                                                                                                        id = IntConstants.secondTitle;
                                                                                                                        TextView secondTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (secondTitle != null) {
                                                                                                                            id = IntConstants.thirdTitle;
                                                                                                                            TextView thirdTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (thirdTitle != null) {
                                                                                                                                id = IntConstants.fourthTitle;
                                                                                                                                TextView fourthTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (fourthTitle != null) {
                                                                                                                                    id = IntConstants.fifthTitle;
                                                                                                                                    TextView fifthTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (fifthTitle != null) {
                                                                                                                                        id = IntConstants.sixthTitle;
                                                                                                                                        TextView sixthTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (sixthTitle != null) {
                                                                                                                                            id = IntConstants.seventhTitle;
                                                                                                                                            TextView seventhTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (seventhTitle != null) {
                                                                                                                                                id = IntConstants.eighthTitle;
                                                                                                                                                TextView eighthTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                if (eighthTitle != null) {
                                                                                                                                                    id = IntConstants.ninthTitle;
                                                                                                                                                    TextView ninthTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                    if (ninthTitle != null) {
                                                                                                                                                        id = IntConstants.viewAll;
                                                                                                                                                        // viewAll is cast to its custom class before the
                                                                                                                                                        // null check. The element with IntConstants.viewAll
                                                                                                                                                        // must be that class or a subclass, even when every
                                                                                                                                                        // other lookup has already passed.
                                                                                                                                                        ViewAllView viewAll = (ViewAllView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                        if (viewAll != null) {
                                                                                                                                                            id = IntConstants.webView;
                                                                                                                                                            WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                            if (webView != null) {
                                                                                                                                                                // The root cast happens only after every child
                                                                                                                                                                // lookup succeeds. A root that is not a
                                                                                                                                                                // ConstraintLayout therefore raises
                                                                                                                                                                // ClassCastException only when all children are
                                                                                                                                                                // present, and the argument order here must match
                                                                                                                                                                // the constructor's parameter list exactly.
                                                                                                                                                                return new WorldCupFragmentBinding(
                                                                                                                                                                        (ConstraintLayout) rootView, contentLayout, divider,
                                                                                                                                                                        fragmentContainer, group, firstIcon, secondIcon, thirdIcon, fourthIcon,
                                                                                                                                                                        fifthIcon, sixthIcon, seventhIcon, eighthIcon, ninthIcon, tenthIcon,
                                                                                                                                                                        eleventhIcon, twelfthIcon, firstPanel, secondPanel, thirdPanel,
                                                                                                                                                                        fourthPanel, sectionHeader, firstList, secondList, thirdList,
                                                                                                                                                                        fifthPanel, sixthPanel, secondHeader, firstTitle, secondTitle,
                                                                                                                                                                        thirdTitle, fourthTitle, fifthTitle, sixthTitle, seventhTitle,
                                                                                                                                                                        eighthTitle, ninthTitle, viewAll,
                                                                                                                                                                        webView);
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Control reaches this throw only when a lookup returned null, and id then holds that
        // lookup's id. For example, if divider is missing, id equals IntConstants.divider.
        // getResourceName turns the id into its package:type/entry name, and it throws
        // Resources.NotFoundException instead if the id is not a known resource.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
