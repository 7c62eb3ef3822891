/*
 * Runs one deferred action chosen by an integer kind, using two untyped payloads that each case
 * casts to the types it needs. The actions are unrelated: surface request handoff and release,
 * task completion, a batched playback state refresh, media metrics reporting, camera teardown,
 * audio routing updates, deferred provider resolution, thread setup and job completion. Nothing is
 * checked at construction, so a payload that does not fit its kind fails with ClassCastException
 * only inside run. Case 21 posts a new kind-22 dispatcher to a Handler, and case 28 runs another
 * dispatcher while holding a lock.
 */
package app.binding;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioRouting;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.os.Handler;
import android.os.StrictMode;

import androidx.media3.common.DeviceInfo;
import androidx.media3.exoplayer.PlaybackInfo;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

import activity.ActivityListener;
import activity.ActivityObserver;
import activity.BaseActivity;

import analytics.AnalyticsDispatcher;
import analytics.EventAction;
import analytics.EventReporter;
import analytics.MetricsCollector;
import analytics.TrackEventReporter;

import app.dispatch.PreviewSurfaceController;
import app.dispatch.SettingsView;
import app.dispatch.SurfaceViewImpl;

import app.version.TaggedHolder;

import audio.AudioOutput;
import audio.AudioOutputCallback;
import audio.AudioTrackListener;
import audio.CapabilitiesTracker;
import audio.CapabilityResolver;

import callbacks.CallbackRecorder;

import camera.CameraStateSource;
import camera.CloseableExecutor;
import camera.LifecycleHolder;
import camera.SurfaceRequest;
import camera.SurfaceRequestSink;
import camera.ViewModelState;

import checks.StateChecks;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.internal.ads.br1;
import com.google.android.gms.internal.ads.du1;
import com.google.android.gms.internal.ads.fj1;
import com.google.android.gms.internal.ads.hu1;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.o;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.r_2;
import com.google.firebase.messaging.w_2;

import common.Constants;

import components.DeferredProvider;
import components.DeferredSet;

import concurrent.Completer;
import concurrent.SettableResult;

import core.StateHandler;

import device.DeviceManager;

import events.Notifier;

import executors.ResultFuture;
import executors.ThreadConfig;

import fonts.FontCallback;

import inject.DeferredHandler;
import inject.Provider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import observe.ChangeListener;

import observers.ListenerSource;

import playback.PendingWork;
import playback.PlaylistTracker;

import player.ConfigHolder;
import player.CoroutineUtils;
import player.PlayerCallbacks;
import player.SourceHolder;

import requests.CallRequest;

import state.EntryGroup;

import support.ValueBox;

import tasks.ResultCompleter;

import timeline.AudioAttributesInfo;
import timeline.DataBox;
import timeline.PeriodTimeline;

import util.ResourceBitmapProvider;
import util.StateHolder2;

public final class TaskDispatcher implements Runnable {

    /**
     * Selects the branch of run. Values 0 to 28 have their own case, and every other value,
     * negative ones included, takes the default playlist load.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Stores the three values as given; a mismatch between kind and payload types surfaces only
     * when run casts them.
     */
    public TaskDispatcher(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Builds a kind-3 task which, when run, hands compensatingFuture to the C method of
     * outputFuture.
     */
    public TaskDispatcher(o outputFuture, int ignored, ListenableFuture compensatingFuture) {
        kind = 3;
        first = outputFuture;
        second = compensatingFuture;
    }

    /**
     * Runs for kind 24. While resolvedValues is still null, the provider is queued in
     * pendingProviders; otherwise it is resolved at once with get and its value is added. The test
     * and the add happen under the DeferredSet's own monitor, so they cannot interleave with other
     * code that synchronizes on the same set.
     */
    private void addResult() {
        DeferredSet provider = (DeferredSet) first;
        Provider task = (Provider) second;
        synchronized (provider) {
            if (provider.resolvedValues == null) {
                provider.pendingProviders.add(task);
            } else {
                provider.resolvedValues.add(task.get());
            }
        }
    }

    /**
     * Runs for kind 28. It flushes the PendingWork, then holds the monitor of rc.b while calling
     * rc.b() and running the nested dispatcher, so that dispatcher's action executes inside the
     * same lock.
     */
    private void flushAndRun() {
        du1 pendingTask = (du1) first;
        TaskDispatcher next = (TaskDispatcher) second;
        ((PendingWork) pendingTask.w).flush();
        hu1 rc = (hu1) pendingTask.v;
        synchronized (rc.b) {
            rc.b();
            next.run();
        }
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                EntryGroup topmostEntry = (EntryGroup) first;
                ViewModelState finalResult = (ViewModelState) second;
                Set waitExistingWork = new HashSet<>();
                // A null group is accepted and simply leaves the set empty.
                if (topmostEntry != null) {
                    waitExistingWork.addAll(topmostEntry.entries);
                }
                ((StateHandler) finalResult.stateHandler).getClass();
                break;
            }
            // Submits the request to the surfaceRequests of the holder's target, which must be a
            // SettingsView.
            case 1: {
                TaggedHolder holder = (TaggedHolder) first;
                SurfaceRequest request = (SurfaceRequest) second;
                ((SettingsView) holder.target).surfaceRequests.submit(request);
                break;
            }
            case 2: {
                PreviewSurfaceController controller = (PreviewSurfaceController) first;
                SurfaceRequest value = (SurfaceRequest) second;
                SurfaceRequest currentSurfaceRequest = controller.currentSurfaceRequest;
                // Compares by identity, not equals. The controller's request and pending surface
                // are cleared only when the request being released is the current one, so
                // releasing an older request leaves a newer one in place.
                if (currentSurfaceRequest != null && currentSurfaceRequest == value) {
                    controller.currentSurfaceRequest = null;
                    controller.pendingSurface = null;
                }
                // Independent of the match above, any surface view is released and the field
                // nulled, so a later run finds nothing left to release.
                SurfaceViewImpl surfaceViewImpl = controller.surfaceViewImpl;
                if (surfaceViewImpl != null) {
                    surfaceViewImpl.release();
                    controller.surfaceViewImpl = null;
                }
                break;
            }
            case 3: {
                ((o) first).C((ListenableFuture<?>) second);
                break;
            }
            case 4: {
                ((o) first).z((StateHolder2) second);
                break;
            }
            // Completes the task with the value of firebaseMessaging.a(), or fails it with the
            // Exception that call throws, so the waiting side gets one outcome or the other.
            case 5: {
                FirebaseMessaging firebaseMessaging = (FirebaseMessaging) first;
                ResultCompleter pendingResultTask = (ResultCompleter) second;
                ValueBox sharedHolder = FirebaseMessaging.m;
                try {
                    pendingResultTask.complete(
                            firebaseMessaging.a());
                } catch (Exception e) {
                    pendingResultTask.fail(e);
                }
                break;
            }
            // Same completion pattern as kind 5, with the value coming from source.a().
            case 6: {
                r_2 source = (r_2) first;
                ResultCompleter taskCompletionSource = (ResultCompleter) second;
                try {
                    taskCompletionSource.complete(
                            source.a());
                } catch (Exception e) {
                    taskCompletionSource.fail(e);
                }
                break;
            }
            // Subtracts the event's c from pendingAcks and applies new state only when the result
            // is exactly zero. Example: pendingAcks 3 with c 2 leaves 1, so nothing is applied; a
            // later event with c 1 brings it to 0 and applies that event's state. A set d flag on
            // any event along the way stores its e as the discontinuity reason and marks a pending
            // discontinuity, which survives until the apply.
            case 7: {
                ConfigHolder holder = (ConfigHolder) first;
                br1 mediaSourceListInfoRefreshedEvent = (br1) second;
                int remainingAcks = holder.pendingAcks -= mediaSourceListInfoRefreshedEvent.c;
                boolean positionDiscontinuity = true;
                if (mediaSourceListInfoRefreshedEvent.d) {
                    holder.discontinuityReason = mediaSourceListInfoRefreshedEvent.e;
                    holder.hasDiscontinuity = true;
                }
                if (remainingAcks == 0) {
                    PeriodTimeline newTimeline = ((PlaybackInfo) mediaSourceListInfoRefreshedEvent
                            .f).timeline;
                    int positionDiscontinuityReason = -1;
                    // A timeline that goes from non-empty to empty resets the mask to index -1 at
                    // position 0.
                    if (!holder.flowState.timeline.isEmpty() && newTimeline.isEmpty()) {
                        holder.maskIndex = -1;
                        holder.maskPositionMs = 0L;
                    }
                    if (!newTimeline.isEmpty()) {
                        // Each source holder takes the child timeline at its own index. The check
                        // fails if the counts differ, before any holder is touched.
                        List timelines =
                                Arrays.asList(((CoroutineUtils) newTimeline)
                                        .timelines);
                        StateChecks.check(timelines.size() == holder.sourceHolders.size());
                        for (int i = 0; i < timelines.size(); i++) {
                            ((SourceHolder) holder.sourceHolders.get(i)).timeline = (PeriodTimeline) timelines.get(i);
                        }
                    }
                    // Long.MIN_VALUE + 1 marks an unset time.
                    long positionDiscontinuityPositionMs = -9223372036854775807L;
                    // Reason and position are worked out only if some event since the last apply
                    // asked for a discontinuity.
                    if (holder.hasDiscontinuity) {
                        boolean isInitialDiscontinuity =
                                ((PlaybackInfo) mediaSourceListInfoRefreshedEvent.f)
                                        .timeline.isEmpty()
                                        && holder.flowState.timeline.isEmpty();
                        boolean samePeriod =
                                ((PlaybackInfo) mediaSourceListInfoRefreshedEvent.f).periodId
                                        .equals(holder.flowState.periodId);
                        boolean samePosition = ((PlaybackInfo) mediaSourceListInfoRefreshedEvent.f).discontinuityStartPositionUs ==
                                holder.flowState.startPositionUs;
                        // && binds tighter than ||, so no discontinuity is reported when both
                        // timelines are empty, or when the period id and the start position are
                        // both unchanged.
                        if (isInitialDiscontinuity || samePeriod && samePosition) {
                            positionDiscontinuity = false;
                        }
                        if (positionDiscontinuity) {
                            positionDiscontinuityReason = holder.currentIndex();
                            // For a period that is no ad in a non-empty timeline, the period's offset
                            // is added to the reported position. For example, position 5000 with
                            // offset 2000 gives 7000. Otherwise the position is used unchanged.
                            if (!newTimeline.isEmpty()
                                    && !((PlaybackInfo) mediaSourceListInfoRefreshedEvent
                                    .f)
                                    .periodId.isAd()) {
                                PlaybackInfo newPlaybackInfo =
                                        (PlaybackInfo) mediaSourceListInfoRefreshedEvent.f;
                                MediaPeriodId newPeriodId = newPlaybackInfo.periodId;
                                long newDiscontinuityPositionUs = newPlaybackInfo.discontinuityStartPositionUs;
                                Object newPeriodUid = newPeriodId.periodUid;
                                // The shared scratchPeriod is filled in place by getPeriod, so its
                                // offset is read right after the lookup.
                                DataBox newPeriod = holder.scratchPeriod;
                                newTimeline.getPeriod(newPeriodUid, newPeriod);
                                positionDiscontinuityPositionMs = newDiscontinuityPositionUs +
                                        newPeriod.positionOffsetMs;
                            } else {
                                positionDiscontinuityPositionMs = ((PlaybackInfo)
                                        mediaSourceListInfoRefreshedEvent.f)
                                        .discontinuityStartPositionUs;
                            }
                        }
                    } else {
                        // Without a pending discontinuity, applyState gets no discontinuity, index
                        // -1 and the unset time marker.
                        positionDiscontinuityReason = -1;
                        positionDiscontinuityPositionMs = -9223372036854775807L;
                        positionDiscontinuity = false;
                    }

                    // Cleared before applying so the next batch of events starts with no pending
                    // discontinuity; discontinuityReason keeps its last value.
                    holder.hasDiscontinuity = false;

                    // Hands over the event's playback info with the constant 1 and the computed
                    // flag, reason, position and index.
                    holder.applyState(
                            (PlaybackInfo) mediaSourceListInfoRefreshedEvent.f,
                            1,
                            positionDiscontinuity,
                            holder.discontinuityReason,
                            positionDiscontinuityPositionMs,
                            positionDiscontinuityReason);

                }

                break;
            }
            // Kinds 8 to 12 each pass one android.media.metrics event to the collector's
            // playbackSession through a static reporter; they differ only in event type and
            // reporter method.
            case 8: {
                MetricsCollector collector = (MetricsCollector) first;
                TrackChangeEvent event = (TrackChangeEvent) second;
                TrackEventReporter.reportTrackChange(collector.playbackSession, event);
                break;
            }
            case 9: {
                MetricsCollector collector = (MetricsCollector) first;
                NetworkEvent event = (NetworkEvent) second;
                EventReporter.reportNetworkEvent(collector.playbackSession, event);
                break;
            }
            case 10: {
                MetricsCollector collector = (MetricsCollector) first;
                PlaybackErrorEvent event = (PlaybackErrorEvent) second;
                EventReporter.reportPlaybackError(collector.playbackSession, event);
                break;
            }
            case 11: {
                MetricsCollector collector = (MetricsCollector) first;
                PlaybackMetrics event = (PlaybackMetrics) second;
                EventReporter.reportPlaybackMetrics(collector.playbackSession, event);
                break;
            }
            case 12: {
                MetricsCollector collector = (MetricsCollector) first;
                PlaybackStateEvent event = (PlaybackStateEvent) second;
                EventReporter.reportPlaybackState(collector.playbackSession, event);
                break;
            }
            // Wraps the listener and activity in an ActivityObserver created with 0 and hands it
            // to the a method of the activity's lifecycle.
            case 13: {
                BaseActivity activity = (BaseActivity) first;
                ActivityListener listener = (ActivityListener) second;
                activity.getLifecycle().a(new ActivityObserver(
                        0,
                        listener,
                        activity));
                break;
            }
            case 14: {
                ListenerSource source = (ListenerSource) first;
                ChangeListener listener = (ChangeListener) second;
                // getClass forces a NullPointerException for a null source before the listener is
                // notified with it.
                source.getClass();
                listener.onChanged(source);
                break;
            }

            // Tears down camera state in a fixed order: recorded callbacks, then the registry,
            // then the executor and worker thread, and last the termination completer.
            case 15: {
                LifecycleHolder lifecycleHolder = (LifecycleHolder) first;
                Completer terminationCompleter = (Completer) second;
                DeviceManager cameraDevice = lifecycleHolder.cameraDevice;
                CallbackRecorder recordUpdateCallbacks = cameraDevice.callbackRecorder;
                // All four callback collections and the count are reset under the recorder's lock,
                // so other code taking that lock sees either the old state or the fully empty one.
                synchronized (recordUpdateCallbacks.lock) {
                    recordUpdateCallbacks.pendingCallbacks.clear();
                    recordUpdateCallbacks.activeCallbacks.clear();
                    recordUpdateCallbacks.completedCallbacks.clear();
                    recordUpdateCallbacks.failedCallbacks.clear();
                    recordUpdateCallbacks.count = 0;
                }
                cameraDevice.registry.clear();

                // Without a worker thread the executor is not shut down, but the callbacks and
                // registry are still cleared and the completer is still set.
                if (lifecycleHolder.workerThread != null) {

                    Executor executor = lifecycleHolder.executor;
                    // Only a CloseableExecutor is shut down here; other executor types are not
                    // touched.
                    if (executor instanceof CloseableExecutor) {
                        CloseableExecutor closeableExecutor = (CloseableExecutor) executor;
                        Object executorLock;
                        // The isShutdown test and the shutdown call run under the executor's lock,
                        // so they are atomic against other code taking the same lock.
                        synchronized (executorLock = closeableExecutor.lock) {
                            if (!closeableExecutor.executorService.isShutdown()) {
                                closeableExecutor.executorService.shutdown();
                            }
                        }
                    }
                    lifecycleHolder.workerThread.quit();
                }

                // Set last, after every cleanup step above has run.
                terminationCompleter.set(null);

                break;
            }
            case 16: {
                CameraStateSource source = (CameraStateSource) first;
                ChangeListener listener = (ChangeListener) second;
                // As in kind 14, a null source throws before the listener runs.
                source.getClass();
                listener.onChanged(source);
                break;
            }
            // Kinds 17 and 18 forward the second payload directly to the callback held in the
            // first.
            case 17: {
                SurfaceRequestSink sink = (SurfaceRequestSink) first;
                SurfaceRequest value = (SurfaceRequest) second;
                sink.onSurfaceRequest(value);
                break;
            }
            case 18: {
                FontCallback callback = (FontCallback) first;
                Typeface value = (Typeface) second;
                callback.onFontLoaded(value);
                break;
            }
            case 19: {
                AudioOutputCallback callback = (AudioOutputCallback) first;
                fj1 result = (fj1) second;
                // Only acquires and releases the lock.
                synchronized (result) {

                }
                PlayerCallbacks listener = callback.callbacks;
                String label = Constants.label;
                // Reports event 1013 with EventAction(21), timed by eventTimeFor applied to the
                // period queue's reading period.
                AnalyticsDispatcher analyticsCollector = listener.player.analyticsCollector;
                analyticsCollector.sendEvent(
                        analyticsCollector.eventTimeFor((MediaPeriodId) analyticsCollector.periodQueue.readingPeriod),
                        1013,
                        new EventAction(21));


                break;
            }
            // Passes the device info to the player's listeners through Notifier.dispatch.
            case 20: {
                AudioOutputCallback callback = (AudioOutputCallback) first;
                DeviceInfo deviceInfo = (DeviceInfo) second;
                PlayerCallbacks listener = callback.callbacks;
                String label = Constants.label;
                Notifier.dispatch(listener.player.listeners, deviceInfo);


                break;
            }
            // Reads the currently routed device and, when there is one, moves the handling onto
            // the Handler stored in v by posting a kind-22 dispatcher; a null device posts
            // nothing.
            case 21: {
                w_2 router = (w_2) first;
                AudioRouting audioRouting =
                        (AudioRouting) second;
                AudioDeviceInfo routedDevice = audioRouting.getRoutedDevice();
                if (routedDevice != null) {
                    ((Handler) router.v).post(new TaskDispatcher(22, router, routedDevice));
                }
                break;
            }
            // Recomputes audio capabilities only when w is non-null, a tracker exists, and the
            // routed device differs from the one last recorded.
            case 22: {
                w_2 router = (w_2) first;
                AudioDeviceInfo newDevice = (AudioDeviceInfo) second;
                if ((AudioTrackListener) router.w != null) {
                    AudioOutput audioCapabilitiesDiff =
                            ((AudioOutput) ((ValueBox) router.i).value);
                    CapabilitiesTracker provider = audioCapabilitiesDiff.capabilitiesTracker;
                    // A device equal to the recorded one skips the work, and a null recorded
                    // device never matches under the equals contract.
                    if (provider != null && !newDevice.equals(
                            (AudioDeviceInfo) provider.routedDevice)) {
                        provider.routedDevice = newDevice;
                        Context context = (Context) provider.context;
                        AudioAttributesInfo audioCapabilities =
                                (AudioAttributesInfo) provider.attributes;
                        List channelMappingRules = provider.devices();
                        ResourceBitmapProvider itemCollection = CapabilityResolver.defaults;
                        // Registering a null receiver only returns the current sticky HDMI audio
                        // plug intent. That intent goes to the resolver together with the
                        // attributes, the new device and the device list.
                        provider.update(CapabilityResolver.resolve(context, context.registerReceiver(
                                null,
                                new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG)), audioCapabilities, newDevice, channelMappingRules));
                    }
                }
                break;
            }
            // Makes the provider the delegate exactly once. A delegate other than NOT_PROVIDED is
            // rejected; then, under the component's lock, the handler is taken out and cleared and
            // the delegate is set. The taken handler is called with the provider only after the
            // lock is released.
            case 23: {
                DeferredProvider remoteComponent = (DeferredProvider) first;
                Provider task = (Provider) second;
                if (remoteComponent.delegate != DeferredProvider.NOT_PROVIDED) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                DeferredHandler deferredHandler;
                synchronized (remoteComponent) {
                    deferredHandler = remoteComponent.handler;
                    remoteComponent.handler = null;
                    remoteComponent.delegate = task;
                }
                deferredHandler.handle(task);
                break;
            }
            case 24: {
                addResult();
                break;
            }
            // Applies the priority and, if present, the StrictMode policy to the current thread
            // before running r; a null policy leaves the thread's existing policy in place.
            case 25: {
                ThreadConfig threadConfig = (ThreadConfig) first;
                Runnable r = (Runnable) second;
                android.os.Process.setThreadPriority(threadConfig.threadPriority);
                StrictMode.ThreadPolicy threadPolicy = threadConfig.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                r.run();
                break;
            }
            // Stores the callable's value in the request's result, or records its Exception as the
            // failure.
            case 26: {
                Callable callable = (Callable) first;
                CallRequest request = (CallRequest) second;
                SettableResult taskCompletionSource =
                        (ResultFuture) request.result;
                try {
                    taskCompletionSource.setValue(callable
                            .call());
                } catch (Exception e) {
                    taskCompletionSource.setFailure(e);
                }
                break;
            }
            // Reports the job as finished without asking JobScheduler to reschedule it.
            case 27: {
                JobInfoSchedulerService schedulerService = (JobInfoSchedulerService) first;
                JobParameters parameters = (JobParameters) second;
                int staticValue = JobInfoSchedulerService.d;
                schedulerService.jobFinished(parameters, false);
                break;
            }
            case 28: {
                flushAndRun();
                break;
            }


            // Every kind outside 0 to 28 lands here. It loads with the request, the tracker's
            // current state and 0, and stores the result in latestResult.
            default: {
                PlaylistTracker tracker = (PlaylistTracker) first;
                Notifier playlistRequest = (Notifier) second;
                tracker.latestResult.set(tracker.load(playlistRequest, tracker.currentState, 0));

                break;
            }

        }
    }
}
