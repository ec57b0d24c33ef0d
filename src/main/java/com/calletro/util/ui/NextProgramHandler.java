/*
 * Tracks a channel's upcoming programs and uses a java.util.Timer to keep re-checking whether a
 * program is running, upcoming or absent, reporting each check to the registered listeners. The
 * constructor seeds the list with the given first program, and startTimer picks a state from
 * getNextProgram. It then schedules itself again at the next program start or end, waiting at most
 * one day. When nothing was loaded yet or every known program is over, it asks
 * APProgramsGuideLoader for a guide, whose completion replaces the list and re-runs startTimer.
 * stop() sets a flag that startTimer and the failed-load retry check, and cancels the timer.
 */
package com.calletro.util.ui;

import com.calletro.loader.json.APProgramsGuideLoader;
import com.calletro.model.APProgram;
import com.calletro.model.APProgramsGuide;
import com.calletro.util.DateUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class NextProgramHandler {
    public static String NEXT_PROGRAM_HANDLER = "NextProgramHandler";
    /**
     * One day is 86,400,000 ms, which still fits in an int before widening; it also caps every
     * timer delay below.
     */
    private static long MILLISECONDS_PER_DAY = 24 * 60 * 60 * 1000;

    Timer timer;
    private String _accountId;
    private List<APProgram> _nextPrograms;
    private String _channelId;
    private boolean _wasLoaded = false;
    /**
     * Volatile so a stop() from the UI thread is seen by the next startTimer on the timer thread.
     */
    private volatile boolean _stopped = false;
    private List<ProgramStateChangeListener> _stateChangeListeners = new CopyOnWriteArrayList<ProgramStateChangeListener>();

    public static final int STATE_NO_PROGRAMS = 1;
    public static final int STATE_NO_PROGRAM_RUNNING = 2;
    public static final int STATE_PROGRAM_RUNNING = 3;

    /**
     * Stays -1, which is none of the STATE constants, until a state is first set.
     */
    private int currentState = -1;
    
    public interface ProgramStateChangeListener {
        public void onProgramStateChanged(int state, APProgram nextProgram, String channelId, boolean channelIsLive);
    }

    public interface OnLoadFinishListener {
        public void onLoadFinish();
    }

    public NextProgramHandler(String accountId, String channelId, APProgram firstProgram) {
        this._accountId = accountId;
        this._channelId = channelId;

        List<APProgram> programs = new ArrayList<APProgram>();
        // A first program starting more than three days (259,200,000 ms) away is dropped, leaving
        // an empty list.
        if ((firstProgram != null) && (DateUtil.getTimeToNextProgram(firstProgram) <= 3 * MILLISECONDS_PER_DAY)) {
            programs.add(firstProgram);
        }

        setNextPrograms(programs);

        // An already-finished first program sets STATE_NO_PROGRAMS without starting a timer, so no
        // guide load happens.
        if ((firstProgram != null) && (DateUtil.isProgramOver(firstProgram))) {
            setCurrentState(STATE_NO_PROGRAMS);
        }
        else {
            startTimer();
        }
    }
    
    /**
     * Returns the first entry in list order that is not over, or null when the list is empty or
     * all entries are over.
     */
    public synchronized APProgram getNextProgram() {
        for (APProgram program : _nextPrograms) {
            if (DateUtil.isProgramOver(program) == false) {
                return program;
            }
        }
        return null;
    }

    /**
     * Each call builds a fresh loader; success marks the handler loaded, swaps the list and calls
     * the listener, failure retries after a day on the current timer.
     */
    private synchronized void loadNextPrograms(final OnLoadFinishListener listener) {
        APProgramsGuideLoader loader = new APProgramsGuideLoader(new AsyncTaskListener<APProgramsGuide>() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskComplete(APProgramsGuide result) {
            	_wasLoaded = true;
                setNextPrograms(result.getPrograms());
                listener.onLoadFinish();
            }

            @Override
            public void handleException(Exception e) {
                // Load failed, try again in a day
                if (_stopped) return;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        loadNextPrograms(listener);
                    }
                }, MILLISECONDS_PER_DAY);
            }
        }, _channelId, _accountId);
        loader.loadBean();
    }

    /**
     * Cancels the pending evaluation for good, for when the owning screen is closed.
     */
    public void stop() {
        _stopped = true;
        if (timer != null) timer.cancel();
    }

    /**
     * Cancelling the previous Timer drops its pending tasks, so each call leaves one fresh timer.
     */
    private void startTimer() {
        if (_stopped) return;
        if (timer != null) timer.cancel();
        timer = new Timer();

        APProgram nextProgram = getNextProgram();

        // Not loaded and nothing upcoming forces a load; a non-empty list with every program over
        // also reloads. The empty-list branch below is only reached after a load, meaning the
        // guide came back with no programs.
        boolean forceOffline = (wasLoaded() == false) && (nextProgram == null);
        boolean progressOver = !_nextPrograms.isEmpty() && (nextProgram == null);
        if (forceOffline | progressOver) {
            setCurrentState(STATE_NO_PROGRAMS);
            notifyListeners();

            loadNextPrograms(new OnLoadFinishListener() {
                @Override
                public void onLoadFinish() {
                    startTimer();
                }
            });
        } else if (_nextPrograms.isEmpty() & (nextProgram == null)) {
            // Nothing was loaded, try again in a day
            TimerTask timerTask = new TimerTask() {
                public void run() {
                    loadNextPrograms(new OnLoadFinishListener() {
                        @Override
                        public void onLoadFinish() {
                            startTimer();
                        }
                    });
                }
            };
            // Waits a full day before asking for the guide again.
            timer.schedule(timerTask, MILLISECONDS_PER_DAY);
        } else if (DateUtil.isProgramCurrentlyRunning(nextProgram)) {
        	setCurrentState(STATE_PROGRAM_RUNNING);
            notifyListeners();

            long timeInMillisToNextProgramEnd = DateUtil.getTimeToNextProgramEnd(nextProgram);

            TimerTask timerTask = new TimerTask() {
                public void run() {
                    startTimer();
                }
            };

            // Example: a program ending in 90 minutes re-checks after 5,400,000 ms; one ending in
            // two days re-checks after one day.
            timer.schedule(timerTask, Math.min(timeInMillisToNextProgramEnd, MILLISECONDS_PER_DAY));

        } else {
            setCurrentState(STATE_NO_PROGRAM_RUNNING);
            notifyListeners();
            long timeInMillisToNextProgramStart = DateUtil.getTimeToNextProgram(nextProgram);

            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    startTimer();
                }
            };

            // Re-checks when the next program starts, or after a day if that is sooner.
            timer.schedule(timerTask, Math.min(timeInMillisToNextProgramStart, MILLISECONDS_PER_DAY));
        }
    }
    
    public int getCurrentState() {
        return currentState;
    }
    
    /**
     * Only stores the value; listeners hear about it through notifyListeners.
     */
    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }
    
    /**
     * Each listener gets the state, the first unfinished program, the channel id, and whether that
     * program's is_live equals "true".
     */
    private void notifyListeners() {
        for(ProgramStateChangeListener listener : _stateChangeListeners) {
          
            APProgram nextProgram = getNextProgram();
            
            if (nextProgram != null) {
                boolean isLive = "true".equals(getNextProgram().getIs_live());
                listener.onProgramStateChanged(getCurrentState(), getNextProgram(), get_channelId(), isLive);
            }
            else {
            	listener.onProgramStateChanged(getCurrentState(),null,get_channelId(), false);
            }
        }
    }

    /**
     * Keeps the given list itself rather than a copy; a null list becomes an empty one.
     */
    private synchronized void setNextPrograms(List<APProgram> programs) {
        _nextPrograms = new ArrayList<APProgram>();
        if (programs != null) _nextPrograms = programs;
    }

    private boolean wasLoaded() {
        return _wasLoaded;
    }

    public String get_channelId() {
        return _channelId;
    }

    /**
     * Adds rather than replaces; the copy-on-write list lets listeners be added or removed while
     * notifyListeners iterates on the timer thread.
     */
    public void setStateChangeListener(ProgramStateChangeListener listener) {
        _stateChangeListeners.add(listener);
    }
    
    public void removeStateChangeListener(ProgramStateChangeListener listener) {
        _stateChangeListeners.remove(listener);
    }
}
