package com.weltadex.pulseloc

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * The start: PulseLoc under Robolectric as Android would run it, its screen rendered, and the steps
 * given in -Dsteps run in order, separated by ';':
 *   tap:TEXT            tap the first node with this text or content description
 *   type:LABEL[#N]=TEXT type into the (N-th, from 1) field whose label holds LABEL
 *   wait:MILLIS         let that much time pass (for the app and on the wall clock)
 *   png:FILE            save the screen as a PNG
 * After each step it prints any new toast and the status line. With no steps it saves target/pulseloc.png.
 * Not a test: run only by name (see README).
 */
@RunWith(RobolectricTestRunner::class)
@OptIn(ExperimentalTestApi::class)
class PulseLocStart {
    @Test
    fun start() {
        // Blank steps are dropped; if none are left, the default PNG step runs.
        val steps = System.getProperty("steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }
            .ifEmpty { listOf("png:target/pulseloc.png") }
        val host = AppHost().launch()
        host.render {
            var toasts = 0
            for (step in steps) {
                // Only the first ':' splits, so the argument may hold colons; with no colon the
                // argument is empty.
                val (verb, arg) = step.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                when (verb) {
                    "tap" -> tap(arg)
                    "type" -> {
                        val (label, text) = arg.split('=', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                        // #N counts from 1 and defaults to 1: "名称#2=家" types 家 into the second 名称
                        // field. "#0" gives index -1 and fails.
                        type(label.substringBefore('#'), text, label.substringAfter('#', "1").toInt() - 1)
                    }
                    "wait" -> repeat((arg.toLong() / 50).toInt()) { Thread.sleep(50); elapse(host, 50) }
                    "png" -> File(arg).also { it.absoluteFile.parentFile.mkdirs(); savePng(it) }
                    else -> error("unknown step: $step")
                }
                // After each step, 100 ms passes so its results show before printing.
                elapse(host, 100)
                println("step $step")
                // If several toasts appeared during one step, only the latest text is printed.
                if (ShadowToast.shownToastCount() > toasts) {
                    toasts = ShadowToast.shownToastCount()
                    println("  toast: ${ShadowToast.getTextOfLatestToast()}")
                }
                onAllNodes(hasText("状态：", substring = true)).fetchSemanticsNodes().forEach { node ->
                    println("  " + node.config.getOrElse(androidx.compose.ui.semantics.SemanticsProperties.Text) { emptyList() }.joinToString())
                }
            }
        }
    }
}
