package com.galvaro.collab.client;

import com.galvaro.collab.common.CollabOntologySource;
import com.galvaro.collab.transport.collab.TDataPage;

import java.util.NoSuchElementException;

import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Cursor implementation over transported data pages.
 *
 * @param <E> the type of elements in the cursor
 */
public class PagedCursor<E> implements Cursor<E> {
    /**
     * The client this cursor belongs to.
     */
    private final AbstractOntologyClient<E> owner;

    /**
     * Current data page.
     */
    private TDataPage page;

    /**
     * Current position in the cursor.
     */
    private int position;

    /**
     * Is cursor open?
     */
    private boolean open;

    /**
     * Constructor.
     *
     * @param owner    client this cursor belongs to.
     * @param firstPage first data page.
     */
    public PagedCursor(AbstractOntologyClient<E> owner, TDataPage firstPage) {
        this.owner = owner;
        this.page = firstPage;
        this.open = true;
    }
    
    /**
     * Close the cursor.
     */
    public void close() throws KAON2Exception {
        if (open) {
            source().closeCursor(
                owner.getSession(),
                page.getCursorId()
            );
            open = false;
        }
    }

    /**
     * @return true iff there are elements remaining
     * @throws org.semanticweb.kaon2.api.KAON2Exception on error
     */
    public boolean hasNext() throws KAON2Exception {
        if (position < page.getEnd()) {
            // still have local
            return true;
        } else {
            // fetch next page
            if (page.hasMore()) {
                page = source().getNextDataPage(
                    owner.getSession(),
                    page.getCursorId()
                );
                if (position < page.getEnd()) {
                    // still have local
                    return true;
                }
            }
        }

        // end of cursor; finalize
        close();
        return false;
    }

    /**
     * @return true iff this cursor is open
     * @throws org.semanticweb.kaon2.api.KAON2Exception on error
     */
    public boolean isOpen() throws KAON2Exception {
        return open;
    }

    /**
     * Get the next element.
     *
     * @return the next element in the cursor
     * @throws org.semanticweb.kaon2.api.KAON2Exception on error
     * @throws java.util.NoSuchElementException if there is no next element
     */
    public E next() throws KAON2Exception {
        if (hasNext()) {
            int offset = position - page.getStart();
            if (offset >= page.getData().length) {
                throw new IllegalStateException();
            }
            Object local = owner.getMarshaller().unmarshall(page.getData()[offset]);
            position++;
            if (!hasNext()) {
                close();
            }
            return (E) local;
        } else {
            throw new NoSuchElementException();
        }
    }

    private CollabOntologySource source() {
        return owner.getSource();
    }

    /**
     * Number of elements in the cursor.
     *
     * @return number of elements in the cursor
     * @throws org.semanticweb.kaon2.api.KAON2Exception on error
     */
    public int size() throws KAON2Exception {
        if (!page.hasMore()) {
            return page.getEnd();
        } else {
            return owner.size();
        }
    }
}
