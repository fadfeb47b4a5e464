package app.util

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import app.coroutine.CoroutineContexts
import app.coroutine.ViewLayoutUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Проверяет группу однотипных [EditText] на заполненность и показывает view ошибок,
 * если хотя бы одно поле пустое. Поля и view ошибок передаются через [bind]
 */
class InputGroupValidator {
    /**
     * Order matches the order passed to bind; auto-advance and joinTexts both rely on it.
     */
    private val editTexts: MutableList<EditText> = mutableListOf()
    private val errorViews: MutableList<View> = mutableListOf()

    /** Вызывается после каждого обновления состояния полей */
    var onEmptyAction: () -> Unit = ::noOp

    /**
     * Убирает подсказку у поля в фокусе и ставит "-" при потере фокуса. Через 200 мс,
     * если ни одно поле не в фокусе, вызывает [applyState] в главном потоке
     */
    private val focusListener = View.OnFocusChangeListener { view, hasFocus ->
        if (hasFocus) {
            (view as? EditText)?.hint = null
        } else {
            (view as? EditText)?.hint = "-"
        }

        // If the view has no lifecycle scope, nothing is scheduled and the state is not refreshed
        // on focus change.
        val scope = ViewLayoutUtils.lifecycleScopeOf(view)
        scope?.launch(Dispatchers.Main + CoroutineContexts.commonContext()) {
            // The wait lets focus settle on another field of the group (auto-advance moves it), so
            // leaving one field for the next does not flash errors.
            delay(200L)
            if (isAnyFocused) return@launch
            // Runs on the main thread because applyState changes view state.
            applyState()
        }
    }

    /** Очищает фокус со всех полей */
    fun clearFocus() {
        editTexts.forEach { it.clearFocus() }
    }

    /**
     * Concatenates texts in field order. reduce throws if no fields are bound.
     */
    fun joinTexts() : String {
        return editTexts
            .map { it.text.toString() }
            .reduce { acc, e -> acc + e }
    }

    /** True, если хотя бы одно поле имеет фокус */
    private val isAnyFocused: Boolean
        get() = editTexts.any { it.hasFocus() }

    /**
     * Привязывает поля и view ошибок; каждое поле получает focus listener
     * и auto-advance TextWatcher
     */
    fun bind(editTexts: List<EditText>, errorViews: List<View>) {
        // Replaces the previous group instead of adding to it.
        this.editTexts.clear()
        this.editTexts.addAll(editTexts)
        this.errorViews.clear()
        this.errorViews.addAll(errorViews)

        editTexts.forEachIndexed { idx, it ->
            it.onFocusChangeListener = focusListener
            // The first field has no previous and the last has no next, so focus stops at the
            // ends.
            val prev = if (idx > 0) editTexts[idx - 1] else null
            val next = if (idx < editTexts.lastIndex) editTexts[idx + 1] else null
            it.addTextChangedListener(AutoAdvanceWatcher(it, prev, next, ::refresh))
        }
    }

    /** True, если хотя бы одно поле нулевое или пустое */
    val hasEmptyField: Boolean
        get() = editTexts.any { it.text.isNullOrBlank() }

    /** Обновляет состояние, только если все поля заполнены */
    fun refresh() {
        // Errors are only cleared from here once every field is filled. Showing them is left to
        // the focus path.
        if (!hasEmptyField) {
            applyState()
        }
    }

    /** Обновляет выделение полей и видимость ошибок, затем вызывает [onEmptyAction] */
    fun applyState() {
        // Read once so selection and error visibility always agree.
        val hasEmpty = hasEmptyField
        editTexts.forEach { it.isSelected = hasEmpty }
        errorViews.forEach { it.visibility = if (hasEmpty) View.VISIBLE else View.GONE  }

        // Runs whether or not a field is empty.
        onEmptyAction()
    }

    /**
     * [TextWatcher], оставляющий в поле один символ и переносящий фокус на следующее
     * поле (или на предыдущее, если символы удалены). В конце вызывает [onTextChanged]
     */
    private inner class AutoAdvanceWatcher(
        private val currentEditText: EditText,
        private val previousField: EditText?,
        private val nextField: EditText?,
        private val onTextChanged: () -> Unit
    ) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable?) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Избегаем рекурсию
            currentEditText.removeTextChangedListener(this)

            val textString = s.toString()
            // Keeps only the first character. Pasting "42" leaves "4". setText moves the cursor to
            // the start, hence the setSelection calls below.
            if (textString.isNotBlank()) currentEditText.setText(s?.first().toString())

            // При удалении символа фокус уходит на предыдущее поле, иначе на следующее
            if (count == 0) {
                previousField?.apply {
                    requestFocus()
                    setSelection(text.length)
                }
            } else {
                nextField?.apply {
                    requestFocus()
                    setSelection(text.length)
                } ?: currentEditText.setSelection(currentEditText.text.length)
            }

            onTextChanged.invoke()
            // возвращаем listener
            currentEditText.addTextChangedListener(this)
        }
    }

    private companion object {
        private fun noOp() { }
    }
}
