/*
 * Function0 that performs one of three playback actions on a WaterEjectPlaybackViewModel, chosen
 * by selector. Selector 0 and the default branch both call pollingJob.i(null), reset the view
 * model's MediaPlayer, and then pass a new WaterEjectPlaybackTask to x_2.u in the view model's
 * scope. They differ only in an extra stop() before the reset and in the task's last argument, 1
 * versus 0. Selector 1 only starts the player.
 */
package water.eject.speaker.cleaner.features.watereject;

import android.media.MediaPlayer;

import androidx.lifecycle.ViewModelKt;

import app.audio.SoundPlayer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import xq.f1_2;
import xq.x_2;

public final class WaterEjectPlayerAction implements Function0 {
    public final int selector;
    public final WaterEjectPlaybackViewModel $viewModel;

    public WaterEjectPlayerAction(WaterEjectPlaybackViewModel waterEjectPlaybackViewModel, int selector) {
        this.selector = selector;
        this.$viewModel = waterEjectPlaybackViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                {
                    // Cancel the running job, stop and reset the player, then relaunch the task
                    WaterEjectPlaybackViewModel viewModel = this.$viewModel;
                    f1_2 playbackJob = viewModel.pollingJob;
                    if (playbackJob != null) {
                        playbackJob.i(null);
                    }
                    SoundPlayer soundPlayer = viewModel.audioPlayer;
                    // The player field is read again before each call, and each read is
                    // null-checked, so a missing player skips stop and reset without failing.
                    MediaPlayer stoppingPlayer = soundPlayer.player;
                    if (stoppingPlayer != null) {
                        stoppingPlayer.stop();
                    }
                    MediaPlayer resettingPlayer = soundPlayer.player;
                    if (resettingPlayer != null) {
                        resettingPlayer.reset();
                    }
                    // The new task is handed over only after the player has been reset, so it
                    // never meets the previous playback still running.
                    x_2.u(ViewModelKt.getViewModelScope(viewModel), null, null, new WaterEjectPlaybackTask(viewModel, null, 1), 3);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    MediaPlayer mediaPlayer = this.$viewModel.audioPlayer.player;
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                    return Unit.INSTANCE;
                }
            // Any selector other than 0 or 1 lands here; unlike selector 0, this branch skips
            // stop() and goes straight to reset().
            default:
                {
                    // Cancel the running job, reset the player, then relaunch the task
                    WaterEjectPlaybackViewModel viewModel = this.$viewModel;
                    f1_2 playbackJob = viewModel.pollingJob;
                    if (playbackJob != null) {
                        playbackJob.i(null);
                    }
                    MediaPlayer mediaPlayer = viewModel.audioPlayer.player;
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                    }
                    x_2.u(ViewModelKt.getViewModelScope(viewModel), null, null, new WaterEjectPlaybackTask(viewModel, null, 0), 3);
                    return Unit.INSTANCE;
                }
        }
    }
}
