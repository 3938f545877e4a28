/*
 * Dispatches a small deferred task, chosen by an integer id, against a single target object, so
 * one Runnable class can carry many unrelated jobs. run casts the target to the type that id
 * expects and then calls into that type: it closes streams, flushes hover and layout work, loads
 * emoji fonts, updates lifecycle counters, compares semantics text, restores WebView state and
 * shows the keyboard. The id and the target must be paired by whoever builds the dispatcher. A
 * mismatch fails at the cast in run rather than at construction.
 */
package app.dispatch

import activity.ObserverNotifier
import activity.PendingRunnableHolder
import callback.CallbackWrapper
import capture.SemanticsTreeUpdater
import data.AppDataHolder
import data.WebViewHolder
import emoji.EmojiMetadataRepo
import executor.ExecutorHolder
import font.FontFileMapper
import fontloader.EmojiFontLoader
import io.StreamCloser
import listener.ListenerHolder
import listutil.CollectionUtils
import lookup.SemanticsLookup
import platform.AndroidComposeView
import platform.LayoutDelegate
import platform.SemanticsConfigSnapshot
import platform.SemanticsNodeHolder
import provider.FontFetchResult
import request.WorkerRequest
import resource.ResourceReleaser
import scroll.ScrollToHolder
import semantics.SemanticsKeys
import sheet.SideSheetSlideTask
import task.PreferenceTask
import text.TextItem
import textinput.PopupHolder
import textinput.PopupStateTask
import typeface.TypefaceCompat
import util.BufferUtils

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.NotificationManager
import android.content.Context
import android.graphics.Typeface
import android.os.Trace
import android.provider.FontsContract.Columns
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.CoroutineWorker
import androidx.work.impl.workers.ConstraintTrackingWorker

import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.installations.FirebaseInstallations
import com.web2native.MainActivity

import java.io.InputStream
import java.nio.MappedByteBuffer

/**
 * Runs one of several small deferred tasks on [target]; [taskId] selects which one.
 */
class RunnableDispatcher(
    @JvmField val taskId: Int,
    @JvmField val target: Any,
) : Runnable {
    /**
     * Each branch reads taskId once and casts target to its own type, so a wrong pairing throws
     * ClassCastException here. Any id outside 0 to 28, including negative ones, falls through to
     * the View branch at the end.
     */
    override fun run() {
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        when (taskId) {
            // Closes the stream through StreamCloser's quiet close rather than calling close
            // directly.
            0 -> StreamCloser.closeQuietly(target as InputStream)
            1 -> (target as DeferredTask).execute()
            2 -> {
                // Clears the pending flag before sending the event. The last hover event must
                // still be present, or !! throws, and it must still be a hover exit, or check
                // throws IllegalStateException.
                target as AndroidComposeView
                target.hoverExitPending = false
                val event = target.lastHoverEvent!!
                check(event.actionMasked == MotionEvent.ACTION_HOVER_EXIT) { "The ACTION_HOVER_EXIT event was not cleared." }
                target.sendHoverEvent(event)
            }
            3 -> {
                // Measures and lays out first, then checks semantics, so the check sees the
                // finished layout. Each step has its own trace section, which is ended in finally
                // even if the step throws.
                target as LayoutDelegate
                Trace.beginSection("measureAndLayout")
                try {
                    target.view.measureAndLayout(true)
                } finally {
                    Trace.endSection()
                }
                Trace.beginSection("checkForSemanticsChanges")
                try {
                    target.checkForSemanticsChanges()
                } finally {
                    Trace.endSection()
                }
                // Reset only after both steps finish. If either step throws, layoutPending stays
                // true.
                target.layoutPending = false
            }
            4 -> {
                // If no callback is registered when the task starts, it returns at once without
                // fetching anything.
                target as EmojiFontLoader
                synchronized(target.lock) {
                    if (target.callback == null) return
                }
                try {
                    // Every failure from here on, whether a bad result code, a missing typeface or
                    // file, or a metadata read error, lands in the catch, which reports onFailed
                    // and then calls finish.
                    val result: FontFetchResult = target.fetchFonts()
                    val resultCode = result.resultCode
                    if (resultCode == Columns.RESULT_CODE_FONT_UNAVAILABLE) {
                        // Only acquires and releases the lock before the result is rejected below.
                        synchronized(target.lock) {}
                    }
                    // Any code but OK, including FONT_UNAVAILABLE, fails here and goes to onFailed
                    // through the catch below.
                    if (resultCode != Columns.RESULT_CODE_OK) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    // The two trace sections are nested and each is closed in its own finally, so
                    // the trace stays balanced when an exception leaves early.
                    val metadataRepo: EmojiMetadataRepo = try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface: Typeface? = TypefaceCompat.impl.createTypeface(target.context, arrayOf(result), Typeface.NORMAL)
                        val byteBuffer: MappedByteBuffer? = FontFileMapper.mapFile(target.context, result.uri)
                        if (byteBuffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            EmojiMetadataRepo(typeface, BufferUtils.readMetadata(byteBuffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // The callback is read again under the lock, because it may have become null
                    // while fonts loaded. In that case nothing is notified, but finish still runs.
                    synchronized(target.lock) {
                        target.callback?.onLoaded(metadataRepo)
                    }
                    target.finish()
                } catch (throwable: Throwable) {
                    synchronized(target.lock) {
                        target.callback?.onFailed(throwable)
                    }
                    target.finish()
                }
            }
            5 -> {
                // Marks the scroll as restored even when there is no WebView and nothing was
                // scrolled.
                target as ScrollToHolder
                target.data.webView?.scrollTo(0, target.data.scrollPosition)
                target.data.scrollRestored = true
            }
            6 -> ResourceReleaser.releaseResources(target as ResourceReleaser)
            7 -> {
                // Pause is sent only when no activity is resumed. Stop is sent only when none is
                // started and a pause has already been sent. For example, resumed 0 and started 1
                // sends only ON_PAUSE.
                target as ProcessLifecycleOwner
                if (target.resumedCounter == 0) {
                    target.pauseSent = true
                    target.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (target.startedCounter == 0 && target.pauseSent) {
                    target.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    target.stopSent = true
                }
            }
            8 -> CoroutineWorker.a(target as CoroutineWorker)
            9 -> (target as CarouselLayoutManager).g0()
            10 -> ListenerHolder.dispatch(target as ListenerHolder)
            11 -> (target as com.google.android.material.timepicker.f_2).m()
            12 -> FirebaseInstallations.d(target as FirebaseInstallations)
            13 -> com.onesignal.core.internal.application.impl.n_2.b(target as com.onesignal.common.threading.l_2)
            14 -> com.onesignal.core.internal.purchases.impl.h.a(target as com.onesignal.core.internal.purchases.impl.h)
            15 -> {
                // The runnable is cleared only after it returns. If run throws, it stays set.
                target as PendingRunnableHolder
                val pendingRunnable = target.pendingRunnable
                if (pendingRunnable != null) {
                    pendingRunnable.run()
                    target.pendingRunnable = null
                }
            }
            16 -> ObserverNotifier.notifyObservers(target as ObserverNotifier)
            17 -> {
                // Does no work itself but hands the target on to its executor, which must be an
                // ExecutorHolder.
                target as PreferenceTask
                (target.executor as ExecutorHolder).post(CallbackWrapper(6, target))
            }
            18 -> {
                // Does nothing while disabled. Otherwise it lays out the owner, updates and
                // notifies from the root, sends text events by comparing current nodes with the
                // stored ones, and then rebuilds the stored nodes and root snapshot for the next
                // pass.
                target as SemanticsTreeUpdater
                if (target.isEnabled()) {
                    val owner = target.owner
                    owner.measureAndLayout(true)
                    target.updateChanges(owner.semanticsOwner.root(), target.previousSnapshot)
                    target.notifyChanges(owner.semanticsOwner.root(), target.previousSnapshot)
                    val currentNodes = target.currentNodes()
                    val currentKeys = currentNodes.keys
                    val currentMetadata = currentNodes.metadata
                    // With a metadata array of size 1 this is -1 and the walk is skipped. With
                    // size 3, groups 0 and 1 are visited.
                    val lastGroup = currentMetadata.size - 2
                    val previousNodes = target.previousNodes
                    // Walks the occupied slots of the hash map, eight metadata bytes per group.
                    if (lastGroup >= 0) {
                        var groupIndex = 0
                        while (true) {
                            var slots = currentMetadata[groupIndex]
                            // A group whose bytes fail this test is skipped whole, and the walk
                            // moves on to the next group.
                            if (((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L) != -9187201950435737472L) {
                                // Gives 8 for every group before the last and 7 for the last. For
                                // the last group, groupIndex minus lastGroup is 0, its inverse is
                                // -1, and ushr 31 yields 1.
                                val slotCount = 8 - ((groupIndex - lastGroup).inv() ushr 31)
                                for (slotIndex in 0 until slotCount) {
                                    // A metadata byte with its high bit clear marks a slot that
                                    // holds an entry. The key index is the group index times eight
                                    // plus the slot.
                                    if ((slots and 0xffL) < 128L) {
                                        val key = currentKeys[(groupIndex shl 3) + slotIndex]
                                        val previous = previousNodes.get(key)
                                        val current = currentNodes.get(key) as SemanticsNodeHolder?
                                        val node = current?.node
                                        // A key that has no node holder or node ends the pass with
                                        // an exception.
                                        if (node == null) {
                                            BufferUtils.throwException("no value for specified key")
                                            throw NullPointerException()
                                        }
                                        val id = node.id
                                        val config = node.config
                                        // A node with no stored snapshot is new, so it reports its
                                        // current first text. A missing list or first item is
                                        // turned into the string "null".
                                        if (previous == null) {
                                            for (entry in config) {
                                                val textKey = SemanticsKeys.text
                                                if (entry.key == textKey) {
                                                    val list = config.props.get(textKey) as List<*>?
                                                    target.sendTextChangedEvent(
                                                        (if (list != null) CollectionUtils.firstOrNull(list) as TextItem? else null).toString(),
                                                        id,
                                                    )
                                                }
                                            }
                                        } else {
                                            // For a node that was seen before, an event is sent
                                            // only when the first text item differs from the
                                            // stored one. Equal or both-missing texts send
                                            // nothing.
                                            for (entry in config) {
                                                val textKey = SemanticsKeys.text
                                                if (entry.key == textKey) {
                                                    val oldList = SemanticsLookup.getOrNull(previous.config, textKey) as List<*>?
                                                    val oldText = if (oldList != null) {
                                                        CollectionUtils.firstOrNull(oldList) as TextItem?
                                                    } else {
                                                        null
                                                    }
                                                    val newList = config.props.get(textKey) as List<*>?
                                                    val newText = if (newList != null) {
                                                        CollectionUtils.firstOrNull(newList) as TextItem?
                                                    } else {
                                                        null
                                                    }
                                                    if (oldText != newText) {
                                                        target.sendTextChangedEvent(newText.toString(), id)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Shifts the next slot's byte into the low eight bits for the
                                    // test above.
                                    slots = slots shr 8
                                }
                                // After the last group's seven slots this break ends the walk.
                                if (slotCount != 8) {
                                    break
                                }
                            }
                            if (groupIndex == lastGroup) {
                                break
                            }
                            groupIndex++
                        }
                    }
                    // The stored nodes are replaced only after every comparison has run, so the
                    // comparisons above read the previous pass.
                    previousNodes.clear()
                    val latestNodes = target.currentNodes()
                    val latestKeys = latestNodes.keys
                    val latestValues = latestNodes.values
                    val latestMetadata = latestNodes.metadata
                    val lastLatestGroup = latestMetadata.size - 2
                    if (lastLatestGroup >= 0) {
                        var groupIndex = 0
                        while (true) {
                            var slots = latestMetadata[groupIndex]
                            if (((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L) != -9187201950435737472L) {
                                val slotCount = 8 - ((groupIndex - lastLatestGroup).inv() ushr 31)
                                for (slotIndex in 0 until slotCount) {
                                    if ((slots and 0xffL) < 128L) {
                                        val index = (groupIndex shl 3) + slotIndex
                                        val key = latestKeys[index]
                                        val semanticsNodeHolder = latestValues[index] as SemanticsNodeHolder
                                        // Each entry stores a new snapshot built from the current
                                        // node, which the next pass compares against.
                                        previousNodes.set(
                                            key,
                                            SemanticsConfigSnapshot(semanticsNodeHolder.node, target.currentNodes())
                                        )
                                    }
                                    slots = slots shr 8
                                }
                                if (slotCount != 8) {
                                    break
                                }
                            }
                            if (groupIndex == lastLatestGroup) {
                                break
                            }
                            groupIndex++
                        }
                    }
                    target.previousSnapshot =
                        SemanticsConfigSnapshot(owner.semanticsOwner.root(), target.currentNodes())
                    // Cleared last, after the stored state matches the tree just processed.
                    target.hasChanges = false
                }
            }
            19 -> ConstraintTrackingWorker.b(target as ConstraintTrackingWorker)
            20 -> ConstraintTrackingWorker.a(target as WorkerRequest)
            21 -> {
                target as SideSheetSlideTask
                // The pending flag is cleared before the settle or state change runs.
                target.pending = false
                val behavior = target.behavior as SideSheetBehavior<*>
                val dragHelper = behavior.i
                // While a drag is in progress, settle is given the target state. Otherwise the
                // behaviour is changed only when its h field equals 2.
                if (dragHelper != null && dragHelper.isDragging) {
                    target.settle(target.targetState)
                } else if (behavior.h == 2) {
                    behavior.r(target.targetState)
                }
            }
            22 -> (target as WebViewHolder).pending = false
            23 -> {
                target as MainActivity
                // The running process list may be null. In that case the flag stays false and the
                // app is treated as not in the background.
                val runningAppProcesses = (target.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
                var isInBackground = false
                if (runningAppProcesses != null) {
                    val packageName = target.packageName
                    // The app's own process, named after its package, decides.
                    isInBackground = true
                    // For example, if the package's process is at foreground importance, the
                    // result is false. If it is absent or at lower importance, the result stays
                    // true.
                    for (process in runningAppProcesses) {
                        if (process.processName == packageName && process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            isInBackground = false
                        }
                    }
                }
                target.dataObject.isInBackground = isInBackground
            }
            // Cancels only the notification with id 1.
            24 -> (target as NotificationManager).cancel(1)
            25 -> (target as PopupHolder).setVisible(true)
            26 -> {
                target as PopupStateTask
                // wasShowing still holds the earlier state while updateState runs, and is
                // overwritten only afterwards.
                val isPopupShowing = target.popup.isPopupShowing()
                target.updateState(isPopupShowing)
                target.wasShowing = isPopupShowing
            }
            27 -> (target as TextInputLayout).s.requestLayout()
            28 -> {
                target as AppDataHolder
                // Loads nothing when there is no WebView.
                target.webView?.loadUrl(target.url)
            }
            else -> {
                // Fallback for every other id: shows the soft keyboard for the view with no flags.
                target as View
                (target.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(target, 0)
            }
        }
    }
}
