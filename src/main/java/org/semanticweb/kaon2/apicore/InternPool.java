package org.semanticweb.kaon2.apicore;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A pool keeping one canonical instance of each content. The pool holds its instances weakly, so an
 * instance that is no longer used elsewhere disappears from the pool.
 */
public class InternPool<T extends Element> {
    protected final ReferenceQueue<Element> queue=new ReferenceQueue<Element>();
    protected Entry[] buckets=new Entry[64];
    protected int size;

    /**
     * Returns the instance in the pool with the same content as the given one; if there is none, the given
     * element's key is stored and returned.
     */
    @SuppressWarnings("unchecked")
    public synchronized T intern(T element) {
        expungeStale();
        int hash=element.hashCodeValue();
        int index=(hash & 0x7fffffff) % buckets.length;
        for (Entry entry=buckets[index];entry!=null;entry=entry.next) {
            if (entry.hash==hash) {
                Element existing=entry.get();
                if (existing!=null && existing.getClass()==element.getClass() && existing.sameAs(element))
                    return (T)existing;
            }
        }
        T key=(T)element.asKey();
        buckets[index]=new Entry(key,hash,buckets[index],queue);
        if (++size>buckets.length*3/4)
            rehash();
        return key;
    }

    /**
     * Returns the instances currently in the pool.
     */
    @SuppressWarnings("unchecked")
    public synchronized Collection<T> values() {
        expungeStale();
        Collection<T> result=new ArrayList<T>(size);
        for (Entry bucket : buckets)
            for (Entry entry=bucket;entry!=null;entry=entry.next) {
                Element element=entry.get();
                if (element!=null)
                    result.add((T)element);
            }
        return result;
    }

    /**
     * Removes all instances from the pool.
     */
    public synchronized void clear() {
        while (queue.poll()!=null) {
        }
        java.util.Arrays.fill(buckets,null);
        size=0;
    }

    protected void rehash() {
        Entry[] newBuckets=new Entry[buckets.length*2];
        for (Entry bucket : buckets) {
            Entry entry=bucket;
            while (entry!=null) {
                Entry next=entry.next;
                int index=(entry.hash & 0x7fffffff) % newBuckets.length;
                entry.next=newBuckets[index];
                newBuckets[index]=entry;
                entry=next;
            }
        }
        buckets=newBuckets;
    }

    protected void expungeStale() {
        Object stale;
        while ((stale=queue.poll())!=null) {
            Entry dead=(Entry)stale;
            int index=(dead.hash & 0x7fffffff) % buckets.length;
            Entry previous=null;
            for (Entry entry=buckets[index];entry!=null;previous=entry,entry=entry.next) {
                if (entry==dead) {
                    if (previous==null)
                        buckets[index]=entry.next;
                    else
                        previous.next=entry.next;
                    size--;
                    break;
                }
            }
        }
    }

    protected static final class Entry extends WeakReference<Element> {
        protected final int hash;
        protected Entry next;

        protected Entry(Element element,int hash,Entry next,ReferenceQueue<Element> queue) {
            super(element,queue);
            this.hash=hash;
            this.next=next;
        }
    }
}
