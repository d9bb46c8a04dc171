package com.weltadex.pulseloc

/**
 * 模拟定位参数数据类
 *
 * 用于存储和传递用户配置的模拟位置参数，包括悬浮窗开关状态。
 *
 * @param altitudeMin 最小海拔
 * @param altitudeMax 最大海拔
 * @param speedMin 最小速度
 * @param speedMax 最大速度
 * @param radiusMeters 半径（米）
 * @param overlayEnabled 悬浮窗开关
 */
data class MockSettings(
    val altitudeMin: Double = 50.0,
    val altitudeMax: Double = 100.0,
    val speedMin: Double = 0.5,
    val speedMax: Double = 1.5,
    val radiusMeters: Int = 300,
    val overlayEnabled: Boolean = true
)
