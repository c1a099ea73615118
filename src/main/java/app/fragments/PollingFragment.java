package app.fragments;

/**
 * Runs a background ticker that calls onIntervalElapsed once after getIntervalMillis(), unless
 * onStop() stops it first.
 */
public abstract class PollingFragment extends BaseFragment {
    public volatile Thread ticker;
    public volatile boolean running;

    @Override
    public void onStart() {
        // Set before the thread starts, so an onStop that comes first is not undone.
        running = true;
        ticker = new Thread() {
            @Override
            public void run() {
                // The loop ends after the first tick because running is cleared right after
                // onIntervalElapsed. A ticker that a later onStart replaced ends without a tick.
                while (running && ticker == this) {
                    try {
                        Thread.sleep(getIntervalMillis());
                        if (running && ticker == this) {
                            onIntervalElapsed();
                            running = false;
                        }
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };
        ticker.start();
        super.onStart();
    }

    @Override
    public void onStop() {
        // This only stops a later tick. A thread that is still sleeping wakes up, sees the flag
        // cleared, and exits without calling onIntervalElapsed.
        running = false;
        super.onStop();
    }

    public abstract int getIntervalMillis();

    public abstract void onIntervalElapsed();

}
