/*
 * A Runnable that calls refreshDays on its DailyComplete, so the refresh can be handed to anything
 * that runs tasks.
 */
package app.ui.tasks;

import com.calsanix.health.slcmain.DailyComplete;

public class DailyCompleteTask implements Runnable {
    public final DailyComplete dailyComplete;

    public DailyCompleteTask(DailyComplete dailyComplete) {
        this.dailyComplete = dailyComplete;
    }

    @Override
    public void run() {
        dailyComplete.refreshDays();
    }
}
