/*
 * Checks TimedLock, whose acquire takes an id and a timeout in milliseconds and reports a timeout
 * by throwing KAON2Exception. Ids built with true as the first FlaggedId argument hold the lock
 * together, while an id built with false needs it alone. Each test makes its own lock, and
 * assertTimesOut expects an acquire to throw.
 */
package org.semanticweb.kaon2.apicore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Exception;

public class TimedLockTest {

    @Test(timeout = 10000)
    public void exclusiveIdLocksAndReleases() throws Exception {
        TimedLock lock = new TimedLock();
        FlaggedId writer = new FlaggedId(false, false);
        lock.acquire(writer, -1);
        lock.release(writer);
        // After the release, the same exclusive id can acquire the lock again, here within a 100
        // ms bound.
        lock.acquire(writer, 100);
        lock.release(writer);
    }

    @Test(timeout = 10000)
    public void sharedIdsCoexistButExcludeAnExclusiveOne() throws Exception {
        TimedLock lock = new TimedLock();
        FlaggedId reader1 = new FlaggedId(true, false);
        FlaggedId reader2 = new FlaggedId(true, true);
        FlaggedId writer = new FlaggedId(false, true);
        lock.acquire(reader1, -1);
        lock.acquire(reader2, 50);
        assertTimesOut(lock, writer, 50);
        lock.release(reader1);
        assertTimesOut(lock, writer, 50);
        // Releasing a fresh id that does not hold the lock throws nothing, and reader2 still keeps
        // the writer out.
        lock.release(new FlaggedId(true, false));
        assertTimesOut(lock, writer, 50);
        lock.release(reader2);
        lock.acquire(writer, 50);
        assertTimesOut(lock, reader1, 50);
        // An exclusive holder also keeps out a different exclusive id.
        assertTimesOut(lock, new FlaggedId(false, false), 50);
    }

    @Test(timeout = 10000)
    public void waitingIdGetsTheLockWhenItIsReleased() throws Exception {
        final TimedLock lock = new TimedLock();
        final FlaggedId reader = new FlaggedId(true, false);
        final FlaggedId writer = new FlaggedId(false, false);
        lock.acquire(writer, -1);
        final AtomicBoolean acquired = new AtomicBoolean();
        Thread waiting = new Thread() {
            public void run() {
                try {
                    lock.acquire(reader, 5000);
                    acquired.set(true);
                }
                catch (KAON2Exception e) {
                }
            }
        };
        waiting.start();
        // The pause gives the thread time to block in acquire. If acquire threw instead, acquired
        // stays false and the check after join fails.
        Thread.sleep(100);
        assertFalse(acquired.get());
        lock.release(writer);
        waiting.join();
        assertTrue(acquired.get());
        // The thread never releases its reader hold, so the writer still times out.
        assertTimesOut(lock, writer, 50);
    }

    /**
     * fail() raises AssertionError, which the KAON2Exception catch does not swallow, so the helper
     * fails only when acquire returns normally.
     */
    private static void assertTimesOut(TimedLock lock, FlaggedId id, long timeoutMillis) {
        try {
            lock.acquire(id, timeoutMillis);
            fail();
        }
        catch (KAON2Exception expected) {
        }
    }
}
