/*
 * Runs one of nineteen parameterless actions on target, chosen by kind, and returns that action's
 * result or Unit. Each branch casts target to the single type it needs, so a kind paired with a
 * target of another type throws ClassCastException. The branches are independent and share no
 * state within this class.
 */
package app.interop

import android.content.Context
import android.os.Trace
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import animation.ExitState
import diagnostics.Diagnostics
import element.ElementRef
import files.FileRegistry
import flow.Closeable
import flow.FlowCombiner
import flow.FlowPair
import holder.ValueHolder
import host.ComposeHost
import input.ViewHolderSource
import java.io.File
import layout.NodeProvider
import layout.StateHolder2
import lifecycle.Disposer
import owner.NodeSource
import popup.PopupLayout
import app.ui.runtime.SlotHolder
import storage.FileProvider
import store.ManagedStore
import tree.NodeChain
import k1.ExitController
import work.Holder
import work.Worker

class SwitchAction(val kind: Int, val target: Any?) : () -> Any? {
  override fun invoke(): Any? =
    when (kind) {
      0 -> {
        val handler = target as PositionDispatch
        handler.pendingPosition = null
        // The try/finally closes the trace section even if dispatch throws, which keeps
        // beginSection and endSection paired on this thread.
        Trace.beginSection("OnPositionedDispatch")
        try {
          handler.dispatch()
        } finally {
          Trace.endSection()
        }
        Unit
      }
      1 -> {
        val provider = target as FileProvider
        val file = provider()
        // With no dot in the name the extension is empty, so the check fails with
        // IllegalStateException; "settings.preferences_pb" passes and "settings.pb" does not.
        val extension = file.name.substringAfterLast('.', missingDelimiterValue = "")
        check(extension == "preferences_pb") {
          "File extension for file: $file does not match required extension for Preferences" +
              " file: preferences_pb"
        }
        file.absoluteFile
      }
      2 -> {
        val value = Unit
        (target as ValueHolder<Any?>).state.value = value
        value
      }
      3 -> {
        val source = target as ViewHolderSource
        source.view.context.getSystemService(Context.INPUT_METHOD_SERVICE)
          as InputMethodManager
      }
      4 ->
        BaseInputConnection((target as ViewHolderSource).view, /* fullEditor= */ false)
      5 -> {
        (target as Closeable).close()
        Unit
      }
      6 -> {
        val pair = target as FlowPair
        FlowCombiner(pair.first, pair.second)
      }
      7 -> {
        val controller = target as ExitController
        // True only when both the owner's current exit and the controller's state are PostExit,
        // compared by identity.
        controller.owner.currentExit() === ExitState.PostExit &&
          controller.state.value === ExitState.PostExit
      }
      8 -> (target as Holder).value
      9 -> (target as Worker).doWork()
      10 -> {
        val holder = target as StateHolder2
        // Fires only while flag is false, and a null callback is skipped.
        if (!holder.flag.value) holder.callback?.fire()
        Unit
      }
      11 -> {
        val provider = target as NodeProvider
        val node = provider.node()
        val chain = node.nodeChain
        val rootId = (chain.owner() as NodeSource).root.id
        // Nothing is marked or invalidated when the node's lastId already equals the root's id.
        if (node.lastId != rootId) {
          // Marks every value stored in the map dirty, walking its slot metadata group by group.
          val group = node.map
          val values = group.values
          val metadata = group.metadata
          // Each metadata Long packs eight one-byte slot tags; with fewer than two metadata
          // entries lastIndex is negative and the loop is skipped.
          val lastIndex = metadata.size - 2
          if (lastIndex >= 0) {
            var i = 0
            while (true) {
              var slot = metadata[i]
              // Skips a group in which every byte has its high bit set and its low bit clear,
              // since such a group holds no slot to mark.
              if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                // The count is 8 for every group before lastIndex and 7 for the last one: at i ==
                // lastIndex, (0).inv() ushr 31 is 1.
                val count = 8 - ((i - lastIndex).inv() ushr 31)
                for (j in 0 until count) {
                  // A tag byte below 0x80 marks a filled slot; group i, byte j maps to value index
                  // i*8+j, so group 2, byte 3 is index 19.
                  if ((slot and 0xFFL) < 0x80L) {
                    (values[(i shl 3) + j] as StateHolder2).dirty = true
                  }
                  slot = slot shr 8
                }
                // Only the last group has a count other than 8, so this ends the scan there.
                if (count != 8) break
              }
              if (i == lastIndex) break
              i++
            }
          }
          // With a pending owner, the owner is updated only when no layout is in progress;
          // otherwise the chain is invalidated unless it is a lookahead chain.
          if (chain.pendingOwner != null) {
            if (!chain.layoutState.inProgress) NodeChain.updateOwner(chain, false, 7)
          } else if (!chain.isLookahead()) {
            NodeChain.invalidate(chain, false, 7)
          }
        }
        Unit
      }
      12 -> target as ElementRef
      13 -> {
        val layout = target as PopupLayout
        val parent = PopupLayout.parentCoordinates(layout)
        // True only when the parent coordinates exist and are attached and the popup content size
        // is known.
        parent != null && parent.isAttached() && layout.popupContentSize != null
      }
      14 -> {
        val layoutState = (target as NodeChain).layoutState
        layoutState.outer.pending = true
        // A missing placeable leaves only the outer pending flag set.
        layoutState.placeable?.let { it.isPlaced = true }
        Unit
      }
      15 -> {
        val debris = (target as SlotHolder).state.debris as ManagedStore
        // A disposed store is left untouched. A second entry logs a warning but still calls init
        // again.
        if (!debris.isDisposed) {
          if (debris.entered) {
            Diagnostics.warn(
              "ManagedValuesStore tried to enter composition twice. Did you attempt to install " +
                  "the same store multiple times or into two compositions?"
            )
          }
          debris.init()
          debris.entered = true
        }
        Unit
      }
      16 -> {
        (target as ComposeHost).detach()
        Unit
      }
      17 -> {
        val ref = target as File
        // Removal is done under the registry lock so that other users of the registry are not
        // changed concurrently.
        synchronized(FileRegistry.lock) {
          FileRegistry.registry.remove(ref.absolutePath)
        }
        Unit
      }
      else -> {
        (target as Disposer).dispose()
        Unit
      }
    }
}
