package org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.AppBaseActivity
import app.binding.ActivityRaldaTroBinding
import app.viewmodel.AppViewModelFactory
import app.viewmodel.TaskViewModel
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.QuestInfoDetailData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.TaskOverallStatus
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.TaskType

/**
 * The quest center: a tab for each quest type, then the user's quests of the type the view model
 * has selected (name, progress, a join button for a quest not taken yet and a claim button once a
 * quest's reward can be claimed), with the daily-reset hint above the daily ones. A claim's answer
 * shows as a message and the list is loaded again; so is a joined quest's, with its progress. Opened from the in-app link "QUEST_CENTER" and from NavPage.Others.Quest.
 */
class RaldaTroActivity : AppBaseActivity() {

    private lateinit var binding: ActivityRaldaTroBinding
    private val adapter = QuestAdapter({ taskViewModel.joinQuest(it) }) { taskViewModel.claimQuestReward(it) }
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
        lifecycleScope.launch {
            taskViewModel.taskListStateFlow.collect { state ->
                when (state) {
                    is TaskViewModel.TaskUiState.Success -> Toast.makeText(
                        this@RaldaTroActivity,
                        getString(R.string.ralda_tro_claimed, state.info.rewardValue?.toString().orEmpty()),
                        Toast.LENGTH_SHORT
                    ).show()
                    is TaskViewModel.TaskUiState.Fail -> showErrorDialog(getString(R.string.ralda_tro_claim_failed))
                    else -> Unit
                }
            }
        }
        lifecycleScope.launch {
            // A quest joined (or tapped while in progress): the list again, with the server's progress.
            taskViewModel.questDetailFlow.collect { taskViewModel.getQuestInfo() }
        }
        lifecycleScope.launch {
            taskViewModel.joinQuestErrorFlow.collect { showErrorDialog(it.msg ?: getString(R.string.ralda_tro_join_failed)) }
        }
        taskViewModel.getQuestInfo()
    }

    /** Shows [quests] as the list of [type]; the hint is shown for the daily ones only. */
    fun updateQuestsForType(type: TaskType, quests: List<*>) {
        showTypes(type)
        binding.tvDailyHint.visibility = if (type == TaskType.DAILY) View.VISIBLE else View.GONE
        adapter.setQuests(quests.filterIsInstance<QuestInfoDetailData>())
    }

    /** One tab for each type that has quests, [shown] marked; a tap shows that type's quests. */
    private fun showTypes(shown: TaskType) {
        binding.llTypes.removeAllViews()
        for (type in TaskViewModel.taskTypes.toList()) {
            binding.llTypes.addView(TextView(this).apply {
                text = getString(type.titleRes)
                gravity = android.view.Gravity.CENTER
                isSelected = type == shown
                alpha = if (type == shown) 1f else 0.6f
                setOnClickListener {
                    taskViewModel.selectedType = type
                    taskViewModel.loadTaskType(type, false)
                }
            }, android.widget.LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
    }

    private class QuestAdapter(private val onJoin: (QuestInfoDetailData) -> Unit, private val onClaim: (QuestInfoDetailData) -> Unit) : RecyclerView.Adapter<QuestAdapter.Holder>() {
        private var quests: List<QuestInfoDetailData> = emptyList()

        fun setQuests(list: List<QuestInfoDetailData>) {
            quests = list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_ralda_tro_quest, parent, false)
        )

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val quest = quests[position]
            holder.name.text = quest.questName.orEmpty()
            // Progress against the goal, as "3/10"; blank when the server sent neither.
            holder.progress.text = listOfNotNull(quest.progressValue, quest.conditionValue).joinToString("/")
            val claimable = quest.taskOverallStatusType == TaskOverallStatus.CLAIMABLE
            holder.claim.visibility = if (claimable) View.VISIBLE else View.GONE
            holder.claim.setOnClickListener { if (claimable) onClaim(quest) }
            val joinable = quest.taskOverallStatusType == TaskOverallStatus.GET_TASK
            holder.join.visibility = if (joinable) View.VISIBLE else View.GONE
            holder.join.setOnClickListener { if (joinable) onJoin(quest) }
        }

        override fun getItemCount() = quests.size

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.tv_quest_name)
            val progress: TextView = view.findViewById(R.id.tv_quest_progress)
            val claim: TextView = view.findViewById(R.id.tv_quest_claim)
            val join: TextView = view.findViewById(R.id.tv_quest_join)
        }
    }
}
