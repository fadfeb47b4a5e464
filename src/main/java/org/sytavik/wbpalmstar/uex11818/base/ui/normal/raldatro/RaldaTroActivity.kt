package org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.AppBaseActivity
import app.binding.ActivityRaldaTroBinding
import app.viewmodel.AppViewModelFactory
import app.viewmodel.TaskViewModel
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.QuestInfoDetailData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.TaskType

/**
 * The quest center: the user's quests of the type the view model has selected (name and
 * progress), with the daily-reset hint above the daily ones. Opened from the in-app link
 * "QUEST_CENTER" and from NavPage.Others.Quest.
 */
class RaldaTroActivity : AppBaseActivity() {

    private lateinit var binding: ActivityRaldaTroBinding
    private val adapter = QuestAdapter()
    private val taskViewModel: TaskViewModel by lazy {
        ViewModelProvider(this, AppViewModelFactory.getInstance())[TaskViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRaldaTroBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        lifecycleScope.launch {
            taskViewModel.questListFlow.collect { (type, quests) -> updateQuestsForType(type, quests) }
        }
        taskViewModel.getQuestInfo()
    }

    /** Shows [quests] as the list of [type]; the hint is shown for the daily ones only. */
    fun updateQuestsForType(type: TaskType, quests: List<*>) {
        binding.tvDailyHint.visibility = if (type == TaskType.DAILY) View.VISIBLE else View.GONE
        adapter.setQuests(quests.filterIsInstance<QuestInfoDetailData>())
    }

    private class QuestAdapter : RecyclerView.Adapter<QuestAdapter.Holder>() {
        private var quests: List<QuestInfoDetailData> = emptyList()

        fun setQuests(list: List<QuestInfoDetailData>) {
            quests = list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
        )

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val quest = quests[position]
            holder.name.text = quest.questName.orEmpty()
            // Progress against the goal, as "3/10"; blank when the server sent neither.
            holder.progress.text = listOfNotNull(quest.progressValue, quest.conditionValue).joinToString("/")
        }

        override fun getItemCount() = quests.size

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(android.R.id.text1)
            val progress: TextView = view.findViewById(android.R.id.text2)
        }
    }
}
