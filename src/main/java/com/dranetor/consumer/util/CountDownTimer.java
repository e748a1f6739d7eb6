package com.dranetor.consumer.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Schedule a countdown until a time in the future, with
 * regular notifications on intervals along the way.
 * <p>
 * Example of showing a 30 second countdown in a text field:
 * <p>
 * <pre class="prettyprint">
 * new CountDownTimer(30000, 1000) {
 * <p>
 * public void onTick(long millisUntilFinished) {
 * mTextField.setText("seconds remaining: " + millisUntilFinished / 1000);
 * }
 * <p>
 * public void onFinish() {
 * mTextField.setText("done!");
 * }
 * }.start();
 * </pre>
 * <p>
 * The calls to {@link #onTick(long)} are synchronized to this object so that
 * one call to {@link #onTick(long)} won't ever occur before the previous
 * callback is complete.  This is only relevant when the implementation of
 * {@link #onTick(long)} takes an amount of time to execute that is significant
 * compared to the countdown interval.
 */
public abstract class CountDownTimer {

    /**
     * Millis remaining when the countdown was paused.
     */
    private long millisLeft;
    // Elapsed-realtime millis at which the countdown should stop
    private long stopTimeMillis;
    /**
     * Both the duration and the interval are fixed at construction, so start() always restarts
     * with the full duration.
     */
    private final long millisInFuture;
    private final long countDownInterval;
    private boolean cancelled = false, paused = false;
    /**
     * The Handler is created on the constructing thread's Looper, so the timer must be built on a
     * thread that has one. Callbacks run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                if (!paused) {
                    // The time left is recomputed from elapsedRealtime on each message, so ticks
                    // do not drift and deep sleep still counts toward the deadline.
                    final long millisLeft = stopTimeMillis - SystemClock.elapsedRealtime();

                    if (millisLeft <= 0) {
                        onFinish();
                    } else if (millisLeft < countDownInterval) {
                        // no tick, just delay until done
                        sendMessageDelayed(obtainMessage(1), millisLeft);
                    } else {
                        // lastTickStart is taken before onTick so the time onTick takes is
                        // subtracted from the next delay. For example, with a 1000 ms interval and
                        // a 300 ms onTick, the next delay is 700 ms.
                        long lastTickStart = SystemClock.elapsedRealtime();
                        onTick(millisLeft);

                        // take into account user's onTick taking time to execute
                        long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

                        // special case: user's onTick took more than interval to
                        // complete, skip to next interval
                        while (delay < 0) delay += countDownInterval;

                        // A cancel() made from inside onTick stops the next tick from being
                        // scheduled.
                        if (!cancelled) {
                            sendMessageDelayed(obtainMessage(1), delay);
                        }
                    }
                }
            }
        }
    };

    /**
     * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
     *                          until the countdown is done and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final void cancel() {
        // Drops any queued tick. A message that is already being handled still completes.
        handler.removeMessages(1);
        cancelled = true;
    }

    /**
     * Callback fired on regular interval, synchronized to {@link CountDownTimer} instance
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up, synchronized to {@link CountDownTimer} instance
     */
    public abstract void onFinish();

    /**
     * Pause the countdown.
     *
     * @return the millis remaining
     */
    public long pause() {
        // Queued messages stay in the queue. They do nothing while paused because handleMessage
        // checks the paused flag.
        this.millisLeft = stopTimeMillis - SystemClock.elapsedRealtime();
        paused = true;
        return millisLeft;
    }

    /**
     * Resume a paused countdown with the millis that were remaining.
     *
     * @return the millis remaining
     */
    public long resume() {
        // Only meaningful after pause(). Otherwise millisLeft is still 0 and the timer finishes on
        // the next message.
        stopTimeMillis = millisLeft + SystemClock.elapsedRealtime();
        paused = false;
        handler.removeMessages(1);
        handler.sendMessage(handler.obtainMessage(1));
        return millisLeft;
    }

    /**
     * Start the countdown.
     */
    public synchronized final CountDownTimer start() {
        // A zero or negative duration finishes straight away, with no ticks and no handler
        // message.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }

        // Schedule message immediately.
        stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
        // cancelled and paused are reset after posting. The message is only handled on a later
        // Looper pass, so it still sees the reset flags.
        handler.removeMessages(1);
        handler.sendMessage(handler.obtainMessage(1));
        cancelled = false;
        paused = false;

        return this;
    }
}
