package fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding

/**
 * A dialog fragment whose content is the root of its view binding. The subclass supplies
 * [binding] (made with no parent and not attached; this class puts the root in place), or hands
 * another one out through [provideBinding], and sets the views up in one of the hooks below,
 * each an extension of the binding. The window itself (size, background, dim) is left to the
 * subclass's onStart.
 *
 * The hooks run once for every view the dialog makes, from onViewCreated, before the subclass's
 * own onViewCreated body. The dialogs name that step in different ways; every hook runs, in the
 * order declared here, and a dialog overrides the one it uses.
 */
abstract class BaseBindingDialogFragment<T : ViewBinding> : DialogFragment() {

    abstract val binding: T

    /** The binding whose root becomes the dialog's content. */
    open fun provideBinding(): T = binding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        provideBinding().root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(provideBinding()) {
            onBindingCreated()
            initBinding()
            onBindBinding()
            initView()
            initViews()
            setupView()
            setupViews()
            applyTheme()
            styleViews()
            bindView()
            bindViews()
            onBindView()
            onBindViews()
            bind()
            bindData()
            bindContent()
            onBindContent()
        }
    }

    private var onConfirm: (() -> Unit)? = null

    /**
     * Runs once the dialog has gone away: a notice that is confirmed by closing it (the
     * disclaimer of the startup chain) hands the chain on from here.
     */
    fun setOnConfirm(listener: () -> Unit) {
        onConfirm = listener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onConfirm?.invoke()
    }

    open fun T.onBindingCreated() {}

    open fun T.initBinding() {}

    open fun T.onBindBinding() {}

    open fun T.initView() {}

    open fun T.initViews() {}

    open fun T.setupView() {}

    open fun T.setupViews() {}

    open fun T.applyTheme() {}

    open fun T.styleViews() {}

    open fun T.bindView() {}

    open fun T.bindViews() {}

    open fun T.onBindView() {}

    open fun T.onBindViews() {}

    open fun T.bind() {}

    open fun T.bindData() {}

    open fun T.bindContent() {}

    open fun T.onBindContent() {}
}
