package com.weltadex.pulseloc

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Each entry is built once and kept here, so every composition reuses the same lambda instance
 * instead of making a new one. Labels repeat across entries, such as 保存 in lambda_13 and
 * lambda_25, and editing one leaves the others unchanged.
 */
object `ComposableSingletons$MainActivityKt` {
  /**
   * The RowScope receiver fits slots whose content runs inside a Row, as Material3 Button content
   * does. The plain () -> Unit entries cannot be passed to such slots.
   */
  internal val lambda_1: @Composable RowScope.() -> Unit = {
    Text("关闭")
  }

  internal val lambda_2: @Composable () -> Unit = {
    Text("收藏")
  }

  internal val lambda_3: @Composable RowScope.() -> Unit = {
    Text("保存")
  }

  internal val lambda_4: @Composable RowScope.() -> Unit = {
    Text("取消")
  }

  internal val lambda_5: @Composable () -> Unit = {
    Text("新建收藏")
  }

  internal val lambda_6: @Composable () -> Unit = {
    Text("名称")
  }

  internal val lambda_7: @Composable () -> Unit = {
  }

  internal val lambda_8: @Composable RowScope.() -> Unit = {
    Text("关闭")
  }

  internal val lambda_9: @Composable () -> Unit = {
    Text("卡密")
  }

  internal val lambda_10: @Composable () -> Unit = {
    Text("卡密")
  }

  internal val lambda_11: @Composable RowScope.() -> Unit = {
    Text("解绑卡密")
  }

  internal val lambda_12: @Composable RowScope.() -> Unit = {
    Text("验证卡密")
  }

  internal val lambda_13: @Composable RowScope.() -> Unit = {
    Text("保存")
  }

  internal val lambda_14: @Composable RowScope.() -> Unit = {
    Text("取消")
  }

  internal val lambda_15: @Composable () -> Unit = {
    Text("设置中心点")
  }

  internal val lambda_16: @Composable () -> Unit = {
    Text("经度（lng）")
  }

  internal val lambda_17: @Composable () -> Unit = {
    Text("纬度（lat）")
  }

  internal val lambda_18: @Composable RowScope.() -> Unit = {
    Text("知道了")
  }

  internal val lambda_19: @Composable () -> Unit = {
    Text("提示")
  }

  internal val lambda_20: @Composable () -> Unit = {
    Text("停止模拟后才可以设置中心点坐标")
  }

  internal val lambda_21: @Composable RowScope.() -> Unit = {
    Text("下载更新")
  }

  internal val lambda_22: @Composable () -> Unit = {
    Text("发现新版本")
  }

  internal val lambda_23: @Composable RowScope.() -> Unit = {
    Text("知道了")
  }

  internal val lambda_24: @Composable RowScope.() -> Unit = {
    Text("模拟设置")
  }

  internal val lambda_25: @Composable RowScope.() -> Unit = {
    Text("保存")
  }

  internal val lambda_26: @Composable RowScope.() -> Unit = {
    Text("取消")
  }

  internal val lambda_27: @Composable () -> Unit = {
    Text("设置")
  }

  internal val lambda_28: @Composable RowScope.() -> Unit = {
    Text("开发者选项")
  }

  internal val lambda_29: @Composable RowScope.() -> Unit = {
    Text("悬浮窗权限")
  }

  internal val lambda_30: @Composable () -> Unit = {
    Text("最小")
  }

  internal val lambda_31: @Composable () -> Unit = {
    Text("最大")
  }

  internal val lambda_32: @Composable () -> Unit = {
    Text("数值")
  }
}
