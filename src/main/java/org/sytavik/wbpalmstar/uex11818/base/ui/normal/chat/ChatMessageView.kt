/*
 * Shows chat messages newest at the bottom in a reversed RecyclerView and decides when the list
 * should follow new messages down to the latest one. incrementAndCheckEnd raises a pending count
 * and reports whether the list is at its end, and scrollToLatestIf scrolls only while auto
 * scrolling is on. The scroll listener spends that count, and once it runs out or the user drags,
 * M_FORCE_AUTO turns auto scrolling off. Reaching the bottom with a count left, or tapping cvDown,
 * turns it back on, and cvDown shows only while newer items lie below.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.ChatMessageBinding
import widget.RecyclerViewUtils

class ChatMessageView @JvmOverloads constructor(
    context: Context?,
    attribute: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attribute, defStyle), View.OnClickListener {


    private val binding: ChatMessageBinding
    private var adapter: RecyclerView.Adapter<*>? = null

    init {
        binding = ChatMessageBinding.inflate(LayoutInflater.from(context), this, true)
    }

    companion object {
        const val M_FORCE_AUTO = 6663
    }

    private var autoScrollEnabled = true
    private var scrollCount = 0
    // Turns auto scrolling off and resets the pending scroll count
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                M_FORCE_AUTO -> {
                    autoScrollEnabled = false
                    scrollCount = 0
                }
            }
        }
    }


    fun initRecyclerView(messageAdapter: RecyclerView.Adapter<*>) {
        binding.rvContent.apply {
            itemAnimator = null
            // The third argument sets reverseLayout, which puts position 0 at the bottom, so
            // scrollToLatest targets position 0. An IndexOutOfBoundsException during layout is
            // printed and that pass ends instead of crashing.
            layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true) {
                override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
                    try {
                        super.onLayoutChildren(recycler, state)
                    }
                    catch (e: java.lang.IndexOutOfBoundsException) {
                        e.printStackTrace()
                    }
                }
            }.apply {
                stackFromEnd = true
            }
            adapter = messageAdapter
        }

        RecyclerViewUtils.configure(binding.rvContent, 0)

        binding.rvContent?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                Log.d("ChatMessageView", "onScrollStateChanged: newState: $newState")
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Dragging disables auto scrolling at once and replaces any delayed request
                    // already queued.
                    handler.removeMessages(M_FORCE_AUTO)
                    handler.sendEmptyMessage(M_FORCE_AUTO)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Each scroll while auto scrolling is on spends one from scrollCount, and at 0 a
                // disable is scheduled 200 ms later; each further scroll pushes it back. With
                // scrollCount at 2, the second scroll brings it to 0 and schedules the disable.
                if (autoScrollEnabled) {
                    scrollCount -= 1
                    if (scrollCount <= 0) {
                        handler.removeMessages(M_FORCE_AUTO)
                        handler.sendEmptyMessageDelayed(M_FORCE_AUTO, 200)
                    }
                }

                // Direction 1 is downward, toward position 0 here, so this branch means the newest
                // item is reached; a count still pending turns auto scrolling back on and settles
                // on the latest item.
                if (!recyclerView.canScrollVertically(1)) {
                    if (scrollCount > 0) {
                        autoScrollEnabled = true
                        scrollToLatestIf(false)
                    }
                    binding.cvDown.visibility = GONE
                } else {
                    binding.cvDown.visibility = VISIBLE
                }
            }
        })
    }

    /** Redraws the list from its data (the room's configuration changed). */
    fun reload() {
        adapter?.notifyDataSetChanged()
    }

    /** A red packet was opened: it leaves the room's unopened packets (ChatManager's configuration). */
    fun markPacketOpened(packetId: String) {
        // Ids are compared as strings, so a numeric id matches its text; with no configuration or
        // list nothing is removed, but the list still redraws.
        org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager.chatConfigOutput?.packetList
            ?.removeAll { it.id?.toString() == packetId }
        reload()
    }

    /**
     * Keeps the adapter in the field that reload uses; initRecyclerView alone sets it only on the
     * RecyclerView.
     */
    fun setAdapter(chatMessageAdapter: RecyclerView.Adapter<*>) {
        this.adapter = chatMessageAdapter
        initRecyclerView(chatMessageAdapter)
    }

    fun bindClick() {
        binding.cvDown.setOnClickListener(this)
    }

    /**
     * Scrolls to position 0, the newest message in the reversed layout, with an offset of 100.
     */
    fun scrollToLatest() {
        (binding.rvContent.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 100)
    }

    fun scrollToLatestIf(isForce: Boolean) {
        if (autoScrollEnabled || isForce)
            this.scrollToLatest()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bindClick()
    }

    /**
     * Returns true when the list cannot scroll further down, that is when the newest item is
     * already reached.
     */
    fun incrementAndCheckEnd(): Boolean {
        scrollCount += 1
        return binding.rvContent.canScrollVertically(1).not()
    }

    fun isScrollButtonHidden(): Boolean {
        return binding.cvDown.visibility == GONE
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == binding.cvDown.id) {
            autoScrollEnabled = true
            scrollToLatestIf(false)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the queue stops a scheduled disable from running after the view has left the
        // window.
        handler.removeMessages(M_FORCE_AUTO)
        handler.removeCallbacksAndMessages(null)
    }
}
