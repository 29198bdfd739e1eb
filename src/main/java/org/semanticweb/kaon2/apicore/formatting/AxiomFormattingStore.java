package org.semanticweb.kaon2.apicore.formatting;

import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Fact;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.formatting.FormattingElementCursor;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.apicore.AbstractOntology;
import org.semanticweb.kaon2.memoryapi.MemoryOntology;

/**
 * An implementation of axiom-based formatting.
 */
public class AxiomFormattingStore implements OntologyFormatting {
    protected final AbstractOntology ontology;
    protected final AxiomResolver resolver;
    protected final String formatName;
    protected final Namespaces namespaces;
    protected final boolean includeFacts;
    // hash buckets; each holds the index of the first entry in the chain plus one, or 0 if empty
    protected int[] buckets;
    protected int threshold;
    // per entry: hash value, next entry in the bucket chain (or free list), previous and next entry in order
    protected int[] links;
    // per entry: the axiom (null for pure whitespace) and its text
    protected Object[] entries;
    protected int size;
    protected int freeSlot;
    protected int lastSlot;
    protected int firstSlot;
    protected static final int ENTRY_STRIDE = 4;
    protected static final int PAIR_STRIDE = 2;

    protected static final int INITIAL_BUCKETS = 512;

    protected static final float LOAD_FACTOR = 0.75F;

    protected static final int INITIAL_CAPACITY = 1024;

    protected static final int OFFSET = 1;

    /**
     * Creates a new formatting store.
     *
     * @param ontology     the ontology associated with this store
     * @param resolver     the resolver used to resolve axioms
     * @param formatName   the name of this format
     * @param namespaces   the namespaces of this store
     * @param includeFacts true if the formatting of facts can be preserved as well
     */
    public AxiomFormattingStore(AbstractOntology ontology, AxiomResolver resolver, String formatName, Namespaces namespaces, boolean includeFacts) {
        this.ontology = ontology;
        this.resolver = resolver;
        this.formatName = formatName;
        this.namespaces = namespaces;
        this.includeFacts = includeFacts;
        clear();
    }

    public String getFormatName() {
        return formatName;
    }

    public boolean formattingPreservationEnabled() {
        return true;
    }

    public boolean canPreserveFormattingForAxiom(Axiom axiom) {
        if (includeFacts)
            return true;
        else
            return !(axiom instanceof Fact);
    }

    /**
     * Gets the namespaces associated with this store.
     *
     * @return the associated namespaces
     */
    public synchronized Namespaces getNamespaces() {
        return Namespaces.getImmutable(namespaces);
    }

    /**
     * Associates the specified prefix and namespace with this store.
     *
     * @param prefix    the prefix to register
     * @param namespace the namespace to register, or <code>null</code> if the prefix
     *                  should be removed
     * @throws KAON2Exception if the prefix could not be registered
     */
    public synchronized void registerNamespacePrefix(String prefix, String namespace) throws KAON2Exception {
        applyPrefix(prefix, namespace);
        if (ontology instanceof MemoryOntology) {
            ((MemoryOntology) ontology).applyPrefix(prefix, namespace);
        }
    }

    /**
     * Registers or unregisters the specified prefix in the namespaces of this store only.
     *
     * @param prefix    the prefix being registered
     * @param namespace the namespace to register or null if the prefix is being unregistered
     * @throws KAON2Exception if the addition of the specified prefix causes an error
     */
    public synchronized void applyPrefix(String prefix, String namespace) throws KAON2Exception {
        if (namespace == null) namespaces.unregisterPrefix(prefix);
        else namespaces.registerPrefix(prefix, namespace);
    }

    /**
     * Sets the default namespace for this store.
     *
     * @param namespace the namespace to register
     * @throws KAON2Exception if the default namespace could not be set
     */
    public synchronized void setDefaultNamespace(String namespace) throws KAON2Exception {
        applyDefaultNamespace(namespace);
        if (ontology instanceof MemoryOntology) {
            ((MemoryOntology) ontology).applyDefaultNamespace(namespace);
        }
    }

    /**
     * Sets the default namespace in the namespaces of this store only.
     *
     * @param namespace the namespace to register
     * @throws KAON2Exception if the default namespace could not be set
     */
    public synchronized void applyDefaultNamespace(String namespace) throws KAON2Exception {
        namespaces.setDefaultNamespace(namespace);
    }

    /**
     * Gets the text of the specified axiom.
     *
     * @param axiom the axiom to retrieve the text of
     * @return the text of the specified axiom or <code>null</code> if the axiom does not exist or its
     *         formatting cannot be preserved
     */
    public synchronized String getAxiomText(Axiom axiom) {
        // only consider preserved axioms
        if (!canPreserveFormattingForAxiom(axiom)) return null;
        int index = indexOf(axiom);
        if (index != -1)
            return (String) entries[index * PAIR_STRIDE + 1];
        else
            return null;
    }

    /**
     * Sets the text of the specified axiom.
     *
     * @param axiom the axiom of interest
     * @param text  the text to set
     * @throws KAON2Exception if the text could not be set
     */
    public synchronized void setAxiomText(Axiom axiom, String text) throws KAON2Exception {
        axiom = resolver.resolve(axiom);
        // only consider preserved axioms
        if (canPreserveFormattingForAxiom(axiom)) {
            int index = indexOf(axiom);
            if (index != -1)
                entries[index * PAIR_STRIDE + 1] = text;
            else
                throw new KAON2Exception(messages[2] + axiom.toString() + messages[1]);
        } else
            throw new KAON2Exception(messages[3] + axiom.toString() + messages[0]);
    }

    /**
     * Adds text before the specified axiom.
     *
     * @param axiom the axiom of interest
     * @param text  the text to add
     * @throws KAON2Exception if the text cannot be added to the ontology
     */
    public synchronized void addWhitespaceBefore(Axiom axiom, String text) throws KAON2Exception {
        axiom = resolver.resolve(axiom);
        // only consider preserved axioms
        if (canPreserveFormattingForAxiom(axiom)) {
            int index;
            if (axiom != null)
                index = indexOf(axiom);
            else
                index = -1;
            if (index != -1 || axiom == null) {
                int insertionIndex = linkSlot(index, false);
                entries[insertionIndex * PAIR_STRIDE + 1] = text;
            } else
                throw new KAON2Exception(messages[2] + axiom.toString() + messages[1]);
        } else
            throw new KAON2Exception(messages[3] + axiom.toString() + messages[0]);
    }

    /**
     * Adds text after the specified axiom.
     *
     * @param axiom the axiom of interest
     * @param text  the text to add
     * @throws KAON2Exception if the text cannot be added to the ontology
     */
    public synchronized void addWhitespaceAfter(Axiom axiom, String text) throws KAON2Exception {
        axiom = resolver.resolve(axiom);
        // only consider preserved axioms
        if (canPreserveFormattingForAxiom(axiom)) {
            int index;
            if (axiom != null)
                index = indexOf(axiom);
            else
                index = -1;
            if (index != -1 || axiom == null) {
                int insertionIndex = linkSlot(index, true);
                entries[insertionIndex * PAIR_STRIDE + 1] = text;
            } else
                throw new KAON2Exception(messages[2] + axiom.toString() + messages[1]);
        } else
            throw new KAON2Exception(messages[3] + axiom.toString() + messages[0]);
    }

    /**
     * Deletes the whitespace before the specified axiom.
     *
     * @param axiom the axiom of interest
     * @throws KAON2Exception if the whitespace cannot be deleted
     */
    public synchronized void deleteWhitespaceBefore(Axiom axiom) throws KAON2Exception {
        axiom = resolver.resolve(axiom);
        // only consider preserved axioms
        if (canPreserveFormattingForAxiom(axiom)) {
            int index;
            if (axiom != null) {
                index = indexOf(axiom);
                if (index == -1)
                    throw new KAON2Exception(messages[2] + axiom.toString() + messages[1]);
                index = links[index * ENTRY_STRIDE + 3];
            } else
                index = firstSlot;
            while (index != -1 && entries[index * PAIR_STRIDE] == null) {
                int previousIndex = links[index * ENTRY_STRIDE + 3];
                removeAt(index);
                index = previousIndex;
            }
        } else
            throw new KAON2Exception(messages[3] + axiom.toString() + messages[0]);
    }

    /**
     * Deletes the whitespace after the specified axiom.
     *
     * @param axiom the axiom of interest
     * @throws KAON2Exception if the whitespace cannot be deleted
     */
    public synchronized void deleteWhitespaceAfter(Axiom axiom) throws KAON2Exception {
        axiom = resolver.resolve(axiom);
        // only consider preserved axioms
        if (canPreserveFormattingForAxiom(axiom)) {
            int index;
            if (axiom != null) {
                index = indexOf(axiom);
                if (index == -1)
                    throw new KAON2Exception(messages[2] + axiom.toString() + messages[1]);
                index = links[index * ENTRY_STRIDE + 2];
            } else
                index = lastSlot;
            while (index != -1 && entries[index * PAIR_STRIDE] == null) {
                int previousIndex = links[index * ENTRY_STRIDE + 2];
                removeAt(index);
                index = previousIndex;
            }
        } else
            throw new KAON2Exception(messages[3] + axiom.toString() + messages[0]);
    }

    /**
     * Applies the specified changes to the formatting store.
     *
     * @param changeList the list of changes
     */
    public synchronized void applyChanges(List<OntologyChangeEvent> changeList) {
        for (OntologyChangeEvent event : changeList) {
            Axiom axiom = event.getAxiom();

            if (canPreserveFormattingForAxiom(axiom)) {
                if (event.getChangeType() == OntologyChangeEvent.ChangeType.ADD) {
                    if (indexOf(axiom) == -1) insertAt(axiom, -1, false);
                } else {
                    int index = indexOf(axiom);
                    if (index != -1) removeAt(index);
                }
            }
        }
    }

    public synchronized FormattingElementCursor createPreservedAxiomsCursor() throws KAON2Exception {
        return new PreservedAxiomsCursor(this);
    }

    public synchronized FormattingElementCursor createNonPreservedAxiomsCursor() throws KAON2Exception {
        if (includeFacts)
            return new NonPreservedAxiomsCursor(ontology);
        else
            return new NonPreservedAxiomsCursor(ontology, Fact.class);
    }

    protected int indexOf(Axiom key) {
        int hashValue = hashOf(key);
        int index = slotFor(hashValue, buckets.length);
        index = buckets[index] - OFFSET;
        for (; index != -1; index = links[index * ENTRY_STRIDE + OFFSET])
            if (links[index * ENTRY_STRIDE] == hashValue && keysEqual(entries[index * PAIR_STRIDE], key))
                return index;
        return -1;
    }

    protected void removeAt(int index) {
        int baseIndex = index * ENTRY_STRIDE;
        if (entries[index * PAIR_STRIDE] != null) {
            int hashValue = links[baseIndex];
            int slot = slotFor(hashValue, buckets.length);
            int previous = -1;
            int current = buckets[slot] - OFFSET;
            Axiom key = (Axiom) entries[index * PAIR_STRIDE];
            while (current != -1) {
                int currentBaseIndex = current * ENTRY_STRIDE;
                if (links[currentBaseIndex] == hashValue && keysEqual(entries[current * PAIR_STRIDE], key)) {
                    if (previous != -1) {
                        links[previous * ENTRY_STRIDE + OFFSET] = links[currentBaseIndex + OFFSET];
                    } else
                        buckets[slot] = links[currentBaseIndex + OFFSET] + OFFSET;
                    --size;
                    break;
                }
                previous = current;
                current = links[currentBaseIndex + OFFSET];
            }
        }
        links[baseIndex + OFFSET] = freeSlot;
        int previous = links[baseIndex + 2];
        int next = links[baseIndex + 3];
        if (previous != -1)
            links[previous * ENTRY_STRIDE + 3] = next;
        else
            firstSlot = next;
        if (next != -1)
            links[next * ENTRY_STRIDE + 2] = previous;
        else
            lastSlot = previous;
        entries[index * PAIR_STRIDE] = entries[index * PAIR_STRIDE + OFFSET] = null;
        freeSlot = index;
        if (KAON2Manager.countingEnabled) modCount++;
    }

    protected int insertAt(Axiom key, int position, boolean after) {
        int baseIndex = linkSlot(position, after) * ENTRY_STRIDE;
        int hashValue = hashOf(key);
        int slot = slotFor(hashValue, buckets.length);
        links[baseIndex] = hashValue;
        links[baseIndex + OFFSET] = buckets[slot] - OFFSET;
        entries[baseIndex / ENTRY_STRIDE * PAIR_STRIDE] = key;
        buckets[slot] = baseIndex / ENTRY_STRIDE + OFFSET;
        ++size;
        if (size >= threshold) {
            int bucketsLength = buckets.length;
            int newCapacity = bucketsLength * 2;
            int[] newBuckets = new int[newCapacity];
            for (int j = 0; j < bucketsLength; ++j) {
                int i = buckets[j] - OFFSET;
                while (i != -1) {
                    int position2 = i * ENTRY_STRIDE;
                    int next = links[position2 + OFFSET];
                    slot = slotFor(links[position2], newCapacity);
                    links[position2 + OFFSET] = newBuckets[slot] - OFFSET;
                    newBuckets[slot] = i + OFFSET;
                    i = next;
                }
            }
            buckets = newBuckets;
            threshold = (int) (newCapacity * LOAD_FACTOR);
        }
        return baseIndex / ENTRY_STRIDE;
    }

    protected int linkSlot(int neighbour, boolean after) {
        int newFreeSlot = freeSlot;
        int baseIndex = newFreeSlot * ENTRY_STRIDE;
        freeSlot = links[baseIndex + OFFSET];
        links[baseIndex] = 0;
        links[baseIndex + OFFSET] = -1;
        if (after) {
            if (neighbour == -1) {
                links[baseIndex + 2] = lastSlot;
                lastSlot = newFreeSlot;
            } else {
                links[baseIndex + 2] = links[neighbour * ENTRY_STRIDE + 2];
                links[neighbour * ENTRY_STRIDE + 2] = newFreeSlot;
            }
            links[baseIndex + 3] = neighbour;
            int previous = links[baseIndex + 2];
            if (previous != -1)
                links[previous * ENTRY_STRIDE + 3] = newFreeSlot;
            else
                firstSlot = newFreeSlot;
        } else {
            if (neighbour == -1) {
                links[baseIndex + 3] = firstSlot;
                firstSlot = newFreeSlot;
            } else {
                links[baseIndex + 3] = links[neighbour * ENTRY_STRIDE + 3];
                links[neighbour * ENTRY_STRIDE + 3] = newFreeSlot;
            }
            links[baseIndex + 2] = neighbour;
            int next = links[baseIndex + 3];
            if (next != -1)
                links[next * ENTRY_STRIDE + 2] = newFreeSlot;
            else
                lastSlot = newFreeSlot;
        }
        entries[newFreeSlot * PAIR_STRIDE] = entries[newFreeSlot * PAIR_STRIDE + OFFSET] = null;
        if (freeSlot == -1) {
            // no recycled slot left: take the next unused one, growing the arrays if needed
            freeSlot = newFreeSlot + 1;
            if (freeSlot * ENTRY_STRIDE >= links.length) {
                int length = links.length / ENTRY_STRIDE;
                int newCapacity = (length * 3) / 2 + 1;
                int[] newLinks = new int[newCapacity * ENTRY_STRIDE];
                System.arraycopy(links, 0, newLinks, 0, links.length);
                newLinks[freeSlot * ENTRY_STRIDE + OFFSET] = -1;
                links = newLinks;
                Object[] newEntries = new Object[newCapacity * PAIR_STRIDE];
                System.arraycopy(entries, 0, newEntries, 0, entries.length);
                entries = newEntries;
            }
            links[freeSlot * ENTRY_STRIDE + OFFSET] = -1;
        }
        return newFreeSlot;
    }

    protected static int slotFor(int hashValue, int length) {
        return hashValue & (length - 1);
    }

    protected static int hashOf(Object object) {
        int hashCode = (object == null ? 0 : object.hashCode());
        hashCode += ~(hashCode << 9);
        hashCode ^= (hashCode >>> 14);
        hashCode += (hashCode << 4);
        return hashCode ^ (hashCode >>> 10);
    }

    protected static boolean keysEqual(Object key1, Object key2) {
        return (key1 == key2) || (key1 != null && key1.equals(key2));
    }

    public synchronized void clear() {
        buckets = new int[INITIAL_BUCKETS];
        threshold = (int) (buckets.length * LOAD_FACTOR);
        links = new int[INITIAL_CAPACITY * ENTRY_STRIDE];
        links[OFFSET] = -1;
        entries = new Object[INITIAL_CAPACITY * PAIR_STRIDE];
        size = 0;
        freeSlot = 0;
        lastSlot = firstSlot = -1;
    }

    public static int modCount = 0;

    private static final String[] messages;

    static {
        String[] localized = new String[4];
        char[] chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < (len <= 1 ? 0 : 1) || i < len; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 16;
                    break;
                case 1:
                    chars[i] ^= 82;
                    break;
                case 2:
                    chars[i] ^= 9;
                    break;
                case 3:
                    chars[i] ^= 38;
                    break;
                default:
                    chars[i] ^= 96;
            }
        }
        localized[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < (len <= 1 ? 0 : 1) || i < len; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 16;
                    break;
                case 1:
                    chars[i] ^= 82;
                    break;
                case 2:
                    chars[i] ^= 9;
                    break;
                case 3:
                    chars[i] ^= 38;
                    break;
                default:
                    chars[i] ^= 96;
            }
        }
        localized[1] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < (len <= 1 ? 0 : 1) || i < len; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 16;
                    break;
                case 1:
                    chars[i] ^= 82;
                    break;
                case 2:
                    chars[i] ^= 9;
                    break;
                case 3:
                    chars[i] ^= 38;
                    break;
                default:
                    chars[i] ^= 96;
            }
        }
        localized[2] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < (len <= 1 ? 0 : 1) || i < len; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 16;
                    break;
                case 1:
                    chars[i] ^= 82;
                    break;
                case 2:
                    chars[i] ^= 9;
                    break;
                case 3:
                    chars[i] ^= 38;
                    break;
                default:
                    chars[i] ^= 96;
            }
        }
        localized[3] = new String(chars).intern();
        messages = localized;
    }
}
