package app.dialog

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 輸入布局抽象類
 *
 * 詳細描述：定義輸入布局的抽象類，用於設置錯誤消息。
 */
abstract class AbstractInputLayout : LinearLayout {
    /**
     * 構造函數1
     * 參數：context - 上下文
     * 用途：用於創建View實例。
     */
    constructor(context: Context) : this(context, null, 0)

    /**
     * 構造函數2
     * 參數：context - 上下文
     *      attrs - 屬性集合
     * 用途：通常在XML布局中使用時調用。
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * 構造函數3
     * 參數：context - 上下文
     *      attrs - 屬性集合
     *      defStyleAttr - 默認樣式屬性
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * 設置錯誤消息
     * 用途：設置輸入項的錯誤消息。
     */
    abstract fun setErrorMessage(msg: String)

    /**
     * 設置垂直偏移
     * 用途：設置輸入項的垂直偏移。
     */
    abstract fun setVerticalBias(bias: Float)
}
