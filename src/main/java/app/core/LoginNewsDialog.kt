package app.core

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PushMsgListOutput

/**
 * The platform's messages pushed at login (NavRoutes.loginNewsDialogClass; a build may register
 * its own subclass), the last dialog of the startup chain: the messages one under the other and
 * one button. It has a lifecycle of its own, started while it shows, so the chain can wait for it.
 */
open class LoginNewsDialog(
    context: Context,
    val activity: Activity,
    val messages: MutableList<PushMsgListOutput.Data>,
) : AppCompatDialog(context), LifecycleOwner {

    private val registry = LifecycleRegistry(this)

    override fun getLifecycle(): Lifecycle = registry

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registry.currentState = Lifecycle.State.CREATED
        val binding = DialogTipBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        binding.tvTitle.text = context.getString(app.R.string.login_news_title)
        binding.tvContent.text = messages.mapNotNull { it.message?.takeIf { text -> text.isNotBlank() } }
            .joinToString("\n\n")
        binding.tvCancel.visibility = View.GONE
        binding.tvConfirm.text = context.getString(app.R.string.tip_dialog_confirm)
        binding.tvConfirm.setOnClickListener { dismiss() }
    }

    override fun onStart() {
        super.onStart()
        registry.currentState = Lifecycle.State.STARTED
    }

    override fun onStop() {
        super.onStop()
        registry.currentState = Lifecycle.State.DESTROYED
    }
}
