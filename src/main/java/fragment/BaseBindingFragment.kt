package fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * A fragment whose view is the root of its view binding. The subclass supplies [binding] (made
 * with no parent and not attached; this class puts the root in place) and sets the views up in
 * one of the hooks below, each an extension of the binding.
 *
 * The hooks run once for every view the fragment makes, from onViewCreated, before the
 * subclass's own onViewCreated body: views are styled and wired before its observers start.
 * The screens name that step in different ways; every hook runs, in the order declared here, and
 * a screen overrides the one it uses.
 */
abstract class BaseBindingFragment<T : ViewBinding> : Fragment() {

    abstract val binding: T

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            onBindingCreated()
            onBindingReady()
            onViewBound()
            setupBinding()
            initView()
            initViews()
            setupView()
            setupViews()
            applyLayout()
            styleViews()
            setupRecyclerView()
            setupRecyclerViews()
            bindView()
            bindViews()
            onBindView()
            onBind()
            bind3Binding()
            initContent()
            bindContent()
        }
    }

    open fun T.onBindingCreated() {}

    open fun T.onBindingReady() {}

    open fun T.onViewBound() {}

    open fun T.setupBinding() {}

    open fun T.initView() {}

    open fun T.initViews() {}

    open fun T.setupView() {}

    open fun T.setupViews() {}

    open fun T.applyLayout() {}

    open fun T.styleViews() {}

    open fun T.setupRecyclerView() {}

    open fun T.setupRecyclerViews() {}

    open fun T.bindView() {}

    open fun T.bindViews() {}

    open fun T.onBindView() {}

    open fun T.onBind() {}

    open fun T.bind3Binding() {}

    open fun T.initContent() {}

    open fun T.bindContent() {}
}
