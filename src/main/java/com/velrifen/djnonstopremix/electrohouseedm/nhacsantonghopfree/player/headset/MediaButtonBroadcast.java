/*
 * Turns headset media-button presses into next, previous or play/pause calls by counting presses
 * until a 400 ms quiet gap passes. Each key-down adds to a shared counter and restarts the timer;
 * when the timer fires, it reads the count and resets it. The listener, counter and timer are
 * static, so they are shared across every receiver instance the system creates. Presses are
 * ignored until setListener supplies a listener, and register hooks the class up through
 * AudioManager.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.player.headset;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaButtonBroadcast extends BroadcastReceiver {
    public static MediaButtonListener listener;
    private static AudioManager audioManager;
    private static ComponentName receiverName;

    public static void setListener(MediaButtonListener listener) {
        MediaButtonBroadcast.listener = listener;
    }

    private static final AtomicInteger clickCount = new AtomicInteger();
    /**
     * Quiet gap in milliseconds before a run of presses is acted on.
     */
    private static int clickDelay = 400;
    private static Timer clickTimer;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || listener == null) {
            return;
        }


        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // Only key-down is counted, so one physical press, which sends a down and an up, adds
            // one.
            if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                return;
            }

            clickCount.incrementAndGet();

            // Cancelling the pending timer lets presses inside the gap add up; for example, two
            // presses 200 ms apart cancel the first timer, and the second fires 400 ms after the
            // last press with count 2, giving onPrevious.
            if (clickTimer != null) {
                clickTimer.cancel();
            }
            // The local copy lets the task cancel its own Timer, ending its thread, even after
            // clickTimer points to a newer one.
            final Timer timer = clickTimer = new Timer();
            clickTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, not the main thread. Counts above 3 trigger
                    // nothing and are just reset. The count is taken and reset at once, so a press
                    // arriving meanwhile counts toward the next timer.
                    int count = clickCount.getAndSet(0);
                    if (count == 1) {
                        listener.onNext();
                    }
                    if (count == 2) {
                        listener.onPrevious();
                    }
                    if (count == 3) {
                        listener.onPlayPause();
                    }
                    timer.cancel();
                }
            }, clickDelay);
        }
    }


    public interface MediaButtonListener {
        void onNext();

        void onPrevious();

        void onPlayPause();
    }

    public static void register(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        receiverName = new ComponentName(context, MediaButtonBroadcast.class);

        audioManager.registerMediaButtonEventReceiver(receiverName);
    }
}
