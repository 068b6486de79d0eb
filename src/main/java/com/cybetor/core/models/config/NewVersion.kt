package com.cybetor.core.models.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 个人中心返回的配置说明
 */
@Serializable
data class NewVersion(
  /**
   * 列表底部文案 加载中
   */
  @SerialName("ppt_feed_load")
  val pptFeedLoad: String = "努力加载中...",

  /**
   * 列表底部文案 已经到底
   */
  @SerialName("ppt_feed_end")
  val pptFeedEnd: String = "已经到底啦~",

  /**
   * 搜索页面文案
   */
  @SerialName("search_title")
  val searchTitle: String = "让知识流通起来",

  /**
   * 授权二维码
   */
  @SerialName("auth_qr_code")
  val authQrCode: String = "",

  /**
   * 空页面下的 热门列表
   */
  @SerialName("guidance_ppt_id")
  val guidancePptId: String = "",

  /**
   * 注销页面 tips说明
   */
  @SerialName("cancel_user_title")
  val cancelUserTitle: List<String>? = emptyList(),
  /**
   * 注销页面 协议连接
   */
  @SerialName("user_cancel_lation_url")
  val userCancellationUrl: String = "",
  /**
   * 天宫主页一级域名
   */
  @SerialName("tiangong_home_url")
  val tiangongHomeUrl: String = "",

  /**
   * 对话结束后自动进入语音聊天模式开关
   */
  @SerialName("skyo_voice_switch")
  val skyoVoiceSwitch: Boolean = false,

  /**
   * 用户未说话时关闭语聊模式的时长
   */
  @SerialName("skyo_voice_user_not_speak_time")
  val skyoVoiceUserNotSpeakTime: Int = 600,

  /**
   * 深度思考模式开关
   */
  @SerialName("is_show_deep_seek_switch")
  val isShowDeepseekSwitch: Boolean = false,
  /**
   * DeepSeekR1模型名字
   */
  @SerialName("deep_seek_r1_name")
  val deepseekR1Name: String = "",
  /**
   * DeepSeekR1 模型小贴士
   */
  @SerialName("deep_seek_r1_tips")
  val deepseekR1Tips: String = "",
)
