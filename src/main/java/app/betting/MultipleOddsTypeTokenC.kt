package app.betting

import com.google.gson.reflect.TypeToken
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.MultipleOdds

/**
 * Gson类型令牌类 - 用于Gson反序列化
 * 封装List<MultipleOdds> 泛型类型（C类）
 * Gson Type Token Class - used for Gson deserialization with List<MultipleOdds> generic type (Class C)
 */
class MultipleOddsTypeTokenC : TypeToken<List<MultipleOdds>>()
