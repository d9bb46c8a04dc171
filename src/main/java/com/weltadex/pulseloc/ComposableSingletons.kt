/*
 * Holds fixed Chinese text for the favorites, card key, center point, update, software info and
 * settings screens, each wrapped in a composable lambda stored as a val. All of them are built the
 * first time the object is accessed and then shared by every caller. The values come in two
 * shapes: those with a RowScope receiver fit slots whose content runs inside a Row, such as
 * Material3 button content, and the rest fit plain () -> Unit slots like titles, field labels and
 * dialog text.
 */
package com.weltadex.pulseloc

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Each entry is built once and kept here, so every composition reuses the same lambda instance
 * instead of making a new one. Labels repeat across entries, such as 保存 in centerDialogSave and
 * settingsSave, and editing one leaves the others unchanged.
 */
object ComposableSingletons {
  /**
   * RowScope receiver so this can be passed straight to a slot whose content runs inside a Row;
   * Text here uses none of the scope.
   */
  internal val favoritePageClose: @Composable RowScope.() -> Unit = {
    Text("关闭")
  }

  internal val favoritePageTitle: @Composable () -> Unit = {
    Text("收藏")
  }

  internal val addFavoriteSave: @Composable RowScope.() -> Unit = {
    Text("保存")
  }

  internal val addFavoriteCancel: @Composable RowScope.() -> Unit = {
    Text("取消")
  }

  internal val addFavoriteTitle: @Composable () -> Unit = {
    Text("新建收藏")
  }

  internal val favoriteNameLabel: @Composable () -> Unit = {
    Text("名称")
  }

  /**
   * Emits no UI at all, so passing it fills a required composable slot with nothing visible.
   */
  internal val emptySlot: @Composable () -> Unit = {
  }

  internal val cardPageClose: @Composable RowScope.() -> Unit = {
    Text("关闭")
  }

  internal val cardPageTitle: @Composable () -> Unit = {
    Text("卡密")
  }

  internal val cardKeyLabel: @Composable () -> Unit = {
    Text("卡密")
  }

  internal val unbindCardLabel: @Composable RowScope.() -> Unit = {
    Text("解绑卡密")
  }

  internal val verifyCardLabel: @Composable RowScope.() -> Unit = {
    Text("验证卡密")
  }

  internal val centerDialogSave: @Composable RowScope.() -> Unit = {
    Text("保存")
  }

  internal val centerDialogCancel: @Composable RowScope.() -> Unit = {
    Text("取消")
  }

  internal val centerDialogTitle: @Composable () -> Unit = {
    Text("设置中心点")
  }

  internal val longitudeLabel: @Composable () -> Unit = {
    Text("经度（lng）")
  }

  internal val latitudeLabel: @Composable () -> Unit = {
    Text("纬度（lat）")
  }

  internal val centerLockedHintConfirm: @Composable RowScope.() -> Unit = {
    Text("知道了")
  }

  internal val centerLockedHintTitle: @Composable () -> Unit = {
    Text("提示")
  }

  /**
   * A full sentence rather than a short label, telling the user that the center coordinate can
   * only be set after the simulation stops.
   */
  internal val centerLockedHintText: @Composable () -> Unit = {
    Text("停止模拟后才可以设置中心点坐标")
  }

  internal val downloadUpdateLabel: @Composable RowScope.() -> Unit = {
    Text("下载更新")
  }

  internal val updateDialogTitle: @Composable () -> Unit = {
    Text("发现新版本")
  }

  internal val softwareInfoConfirm: @Composable RowScope.() -> Unit = {
    Text("知道了")
  }

  /**
   * A heading, yet typed with a RowScope receiver, so it only fits Row-scoped slots, not the plain
   * title slots used by settingsTitle.
   */
  internal val settingsHeading: @Composable RowScope.() -> Unit = {
    Text("模拟设置")
  }

  internal val settingsSave: @Composable RowScope.() -> Unit = {
    Text("保存")
  }

  internal val settingsCancel: @Composable RowScope.() -> Unit = {
    Text("取消")
  }

  internal val settingsTitle: @Composable () -> Unit = {
    Text("设置")
  }

  internal val developerOptionsLabel: @Composable RowScope.() -> Unit = {
    Text("开发者选项")
  }

  internal val overlayPermissionLabel: @Composable RowScope.() -> Unit = {
    Text("悬浮窗权限")
  }

  /**
   * These last three take no receiver, so the compiler rejects them wherever a RowScope lambda is
   * expected.
   */
  internal val minLabel: @Composable () -> Unit = {
    Text("最小")
  }

  internal val maxLabel: @Composable () -> Unit = {
    Text("最大")
  }

  internal val valueLabel: @Composable () -> Unit = {
    Text("数值")
  }
}
