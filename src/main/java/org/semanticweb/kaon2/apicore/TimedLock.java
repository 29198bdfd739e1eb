package org.semanticweb.kaon2.apicore;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A lock which is held either by any number of ids with the sign bit set or by
 * a single id without it, with an optional timeout for acquiring it.
 */
public final class TimedLock {
    /**
     * The number of nanoseconds in a millisecond
     */
    protected final static long NANOS_PER_MILLI=1000000l;
    
    /**
     * The message used for timeout KAON2Exceptions
     */
    private final static String timeoutMessage;

    static {
        // the string constant is stored XOR-scrambled
        char[] chars="".toCharArray();
        for (int i=0;i<chars.length;i++) {
            int key;
            switch (i%5) {
                case 0: key=115; break;
                case 1: key=66; break;
                case 2: key=104; break;
                case 3: key=80; break;
                default: key=14; break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        timeoutMessage=new String(chars).intern();
    }
    
    /**
     * The ids with the sign bit set which currently hold this lock.
     */
    protected final List<FlaggedId> waitQueue=new ArrayList<FlaggedId>();
    
    /**
     * The current holder of this lock without the sign bit
     */
    protected FlaggedId holder=null;
    
    /**
     * Acquires this lock for <code>self</code>, where <code>self</code> can wait <code>timeoutMillis</code> milliseconds.
     * 
     * @param self a flagged id
     * @param timeoutMillis the maximum time (in milliseconds) that <code>self</code> is willing to wait for acquiring this lock. If -1,
     * <code>self</code> will try to wait indefinitely
     * @throws KAON2Exception if this lock could not be acquired because a timeout has been reached
     */
    public synchronized void acquire(FlaggedId self,long timeoutMillis) throws KAON2Exception {
        if (timeoutMillis==-1) {
            if (self.hasSignBit()) {
                // ids with the sign bit share the lock, so only a holder without it has to be waited for
                while (holder!=null) {
                    try {
                        wait();
                    } catch (InterruptedException interruptedException) {
                    }
                }
                waitQueue.add(self);
                return;
            }
            // an id without the sign bit needs the lock for itself alone
            while (!waitQueue.isEmpty() || holder!=null) {
                try {
                    wait();
                } catch (InterruptedException interruptedException) {
                }
            }
            holder=self;
            return;
        }
        // the same as above, but waiting at most timeoutMillis milliseconds
        long start=System.nanoTime();    
        if (self.hasSignBit()) {
            while (holder!=null) {
                waitRemaining(start,timeoutMillis);
            }
            waitQueue.add(self);
            return;
        }
        while (!waitQueue.isEmpty() || holder!=null) {
            waitRemaining(start,timeoutMillis);
        }
        holder=self;
    }
    
    /**
     * Wait the remaining time until a waiting thread reaches its timeout. Upon exit, either the
     * timeout has not elapsed yet, or a <code>KAON2Exception</code> has been thrown.
     * 
     * @param start when starting the waiting
     * @param timeoutMillis the maximum time (in milliseconds) to wait
     * @throws KAON2Exception if a timeout has been reached
     */
    protected void waitRemaining(long start,long timeoutMillis) throws KAON2Exception {
        long waitUntil=timeoutMillis*NANOS_PER_MILLI-(System.nanoTime()-start);
        long waitMillis=waitUntil/NANOS_PER_MILLI; 
        if (waitMillis<=0)
            throw new KAON2Exception(timeoutMessage);
        try {
            wait(waitMillis);
        } catch (InterruptedException interruptedException) {
        }
        if (System.nanoTime()-start>(timeoutMillis*NANOS_PER_MILLI))
            throw new KAON2Exception(timeoutMessage);
    }
    
    /**
     * Releases this lock right now.
     * 
     * @param releaser a flagged named ID for which this lock should be released 
     */
    public synchronized void release(FlaggedId releaser) {
        if (releaser.equals(holder)) {
            holder=null;
            notifyAll();
            return;
        }
        if (waitQueue.remove(releaser))
            notifyAll();
    }
}
