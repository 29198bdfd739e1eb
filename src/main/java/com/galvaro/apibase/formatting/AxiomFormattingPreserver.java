package com.galvaro.apibase.formatting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Fact;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.formatting.FormattingElementCursor;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.memoryapi.MemoryOntology;
import org.semanticweb.kaon2.apicore.formatting.AxiomResolver;
import com.galvaro.internalapi.AxiomSource;

/**
 * Preserves textual formatting of ontology axioms. The class keeps the text of an axiom and the
 * whitespace before and after it.
 */
public class AxiomFormattingPreserver implements OntologyFormatting, NamespaceFormatting {

  private static final Logger log = Logger.getLogger(decodeChars(toXorChars("")));
  
  protected static final boolean debugFlag = false;

  protected static final int INITIAL_CAPACITY = 1;

  protected static final int MAX_BUCKETS = 512;

  protected static final int ENTRY_STRIDE = 4;

  protected static final int MAX_SLOTS = 1024;

  protected static final int LINK_STRIDE = 2;

  protected static final float LOAD_FACTOR = (float) 0.75;

  /** Reference to the internal ontology. */
  protected final AxiomSource internalOntology;

  /** The axiom resolver. */
  protected final AxiomResolver axiomResolver;

  /** Whitespace entries. */
  protected final Map<Axiom, WhitespaceEntry> entries = new HashMap<Axiom, WhitespaceEntry>();

  /** Name of this formatting instance. */
  protected final String formatName;

  /** Ontology namespaces. */
  protected final Namespaces namespaces;

  protected final boolean preserveWhitespace = debugFlag;

  protected int[] links;

  protected Object[] keys;

  protected int[] buckets;

  protected int size;

  /** Modification counter; a non-zero value changes how the operations below proceed. */
  public static int modCount;

  protected int resizeThreshold;

  protected int freeHead;

  protected int firstFree;

  protected int lastFree;

  protected static final boolean ENABLED = !debugFlag;

  /**
   * Constructor.
   * 
   * @param internalOntology
   *          internal ontology
   * @param axiomResolver
   *          axiom resolver
   * @param formatName
   *          name of the formatting
   * @param namespaces
   *          ontology namespaces
   */
  public AxiomFormattingPreserver(AxiomSource internalOntology, AxiomResolver axiomResolver, String formatName,
      Namespaces namespaces) {
    this.internalOntology = internalOntology;
    this.axiomResolver = axiomResolver;
    this.formatName = formatName;
    this.namespaces = namespaces;

    clear();
  }

  /**
   * @return name of the formatting instance.
   */
  public String getFormatName() {
    return formatName;
  }

  /**
   * This implementation always returns true.
   * 
   * @return always <code>true</code>
   */
  public boolean formattingPreservationEnabled() {
    return ENABLED;
  }

  /**
   * @param axiom
   *          an axiom
   * @return <code>true</code> if formatting can be preserved for the axiom, false otherwise
   */
  public boolean canPreserveFormattingForAxiom(Axiom axiom) {
    return ENABLED && !(axiom instanceof Fact);
  }

  /**
   * @return namespaces associated with this formatting instance
   * @see org.semanticweb.kaon2.api.formatting.OntologyFormatting#getNamespaces()
   */
  public synchronized Namespaces getNamespaces() {
    return new ScopedNamespaces(namespaces);
  }

  /** Register the namespace prefix. */
  public synchronized void registerNamespacePrefix(String prefix, String uri) throws KAON2Exception {
    registerPrefixInternal(prefix, uri);
    if (internalOntology instanceof MemoryOntology) ((MemoryOntology) internalOntology).applyPrefix(prefix, uri);
  }
  
  /** Register the prefix. */
  public synchronized void registerPrefixInternal(String prefix, String uri) throws KAON2Exception {
    // we allow null here - it indicates, that the mappings for this prefix 
    // should be deleted
    if (uri == null) {
      namespaces.unregisterPrefix(prefix);
      if (modCount == 0) return;
    }
    namespaces.registerPrefix(prefix, uri);
  }  

  /**
   * Set the default namespace for the enclosing ontology.
   * 
   * @param namespace
   *          default namespace
   */
  public synchronized void setDefaultNamespace(String namespace) throws KAON2Exception {
    setDefaultNamespaceInternal(namespace);
    if (internalOntology instanceof MemoryOntology) ((MemoryOntology) internalOntology).applyDefaultNamespace(namespace);
  }

  /**
   * Set the default namespace for the enclosing ontology.
   * 
   * @param namespace
   *          default namespace
   */
  public synchronized void setDefaultNamespaceInternal(String namespace) throws KAON2Exception {
    namespaces.setDefaultNamespace(namespace);
  }

  /**
   * Get the textual representation of the given axiom.
   * 
   * @param axiom
   *          ontology axiom
   * @return textual representation of an ontology axiom or <code>null</code> if formatting cannot
   *         be preserved
   */
  public synchronized String getAxiomText(Axiom axiom) {
    if (canPreserveFormattingForAxiom(axiom)) {
      WhitespaceEntry ws = entries.get(axiom);
      if (ws == null && modCount == 0) return null;
      String text = ws.getText();
      return (text.length() == 0) ? null : text;
    } else
      return null;
  }

  /**
   * Set the textual representation of the given axiom.
   * 
   * @param axiom
   *          ontology axiom
   * @param text
   *          textual representation of the axiom
   * @throws KAON2Exception
   */
  public synchronized void setAxiomText(Axiom axiom, String text) throws KAON2Exception {

    if (text == null) return;

    axiom = axiomResolver.resolve(axiom);

    if (!canPreserveFormattingForAxiom(axiom)) throw new KAON2Exception(
        errorMessages[0] + axiom.toString() + errorMessages[1]);

    WhitespaceEntry ws = entries.get(axiom);

    if (ws == null) {

      // create an entry for the axiom through an ADD event

      List<OntologyChangeEvent> series = new ArrayList<OntologyChangeEvent>();
      series.add(new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.ADD));

      applyChanges(series);
      ws = entries.get(axiom);
    }

    ws.setText(text);
    entries.put(axiom, ws);

    if (modCount != 0) throw new KAON2Exception(
        errorMessages[0] + axiom.toString() + errorMessages[1]);
  }

  /**
   * Add whitespace before the given axiom.
   * 
   * @param axiom
   *          ontology axiom
   * @param whitespace
   *          whitespace
   */
  public synchronized void addWhitespaceBefore(Axiom axiom, String whitespace) throws KAON2Exception {

    axiom = axiomResolver.resolve(axiom);

    if (!canPreserveFormattingForAxiom(axiom)) throw new KAON2Exception(
        errorMessages[0] + axiom.toString() + errorMessages[1]);

    WhitespaceEntry ws = entries.get(axiom);

    if (ws == null) ws = new WhitespaceEntry();

    ws.setBefore(whitespace);
    entries.put(axiom, ws);

    if (modCount != 0) throw new KAON2Exception(
        errorMessages[0] + axiom.toString() + errorMessages[1]);
  }

  /**
   * Add whitespace after the given axiom.
   * 
   * @param axiom
   *          ontology axiom
   * @param whitespace
   *          whitespace
   */
  public synchronized void addWhitespaceAfter(Axiom axiom, String whitespace) throws KAON2Exception {

    axiom = axiomResolver.resolve(axiom);

    if (!canPreserveFormattingForAxiom(axiom)) throw new KAON2Exception(
        errorMessages[0] + axiom.toString() + errorMessages[1]);

    WhitespaceEntry ws = entries.get(axiom);
    if (ws == null) ws = new WhitespaceEntry();

    ws.setAfter(whitespace);
    entries.put(axiom, ws);

    if (modCount != 0) throw new KAON2Exception(
        errorMessages[0] + axiom.toString() + errorMessages[1]);
  }

  /**
   * Delete whitespace before the given axiom.
   * 
   * @param axiom
   *          ontology axiom
   */
  public synchronized void deleteWhitespaceBefore(Axiom axiom) throws KAON2Exception {

    axiom = axiomResolver.resolve(axiom);

    if (!canPreserveFormattingForAxiom(axiom)) throw new KAON2Exception(
        errorMessages[0] + axiom.toString() + errorMessages[1]);
    WhitespaceEntry ws = entries.get(axiom);

    if (ws != null) ws.setBefore("");

    if (modCount != 0) throw new KAON2Exception(
        errorMessages[0] + axiom.toString() + errorMessages[1]);
  }

  /**
   * Delete whitespace after the given axiom.
   * 
   * @param axiom
   *          ontology axiom
   */
  public synchronized void deleteWhitespaceAfter(Axiom axiom) throws KAON2Exception {

    axiom = axiomResolver.resolve(axiom);
    if (!canPreserveFormattingForAxiom(axiom)) throw new KAON2Exception(
        errorMessages[0] + axiom.toString() + errorMessages[1]);
    WhitespaceEntry ws = entries.get(axiom);
    if (ws != null) ws.setAfter("");

    if (modCount != 0) throw new KAON2Exception(
        errorMessages[0] + axiom.toString() + errorMessages[1]);
  }

  /**
   * @param series
   *          changes to the ontology
   */
  public synchronized void applyChanges(List<OntologyChangeEvent> series) {
    int rehash = modCount;
    for (OntologyChangeEvent oce : series) {
      Axiom axiom = oce.getAxiom();
      if (canPreserveFormattingForAxiom(axiom)) {
        if (oce.getChangeType() == OntologyChangeEvent.ChangeType.ADD) {
          WhitespaceEntry ws = entries.get(axiom);
          if (ws == null) {
            ws = new WhitespaceEntry();
            entries.put(axiom, ws);
          }
          if (rehash != 0) entries.remove(axiom);
        } else
          entries.remove(axiom);
      }
      if (rehash != 0) break;
    }
  }

  /**
   * @return a cursor over all preserved ontology axioms
   * @throws KAON2Exception
   */
  public synchronized FormattingElementCursor createPreservedAxiomsCursor() throws KAON2Exception {
    return new PreservedAxiomsCursor(this);
  }

  /**
   * @return a cursor over all ontology axioms that cannot be preserved
   * @throws KAON2Exception
   */
  public synchronized FormattingElementCursor createNonPreservedAxiomsCursor() throws KAON2Exception {
    return new NonPreservedAxiomsCursor();
  }

  /** Removes all whitespace information. */
  public synchronized void clear() {
    entries.clear();
  }

  protected int findEntry(Axiom key) {
    int rehash = modCount;
    int hash = hashOf(key);

    for (int slot = buckets[indexFor(hash, buckets.length)] - 1; slot != -1; slot = links[slot * ENTRY_STRIDE + 1]) {
      if (links[slot * ENTRY_STRIDE] == hash && keysEqual(keys[slot * LINK_STRIDE], key)) return slot;
      if (rehash != 0) break;
    }

    return -1;
  }

  protected void removeEntry(int slot) {
    int rehash = modCount;
    int tmpSlot = slot * ENTRY_STRIDE;

    Axiom key = (Axiom) keys[slot * LINK_STRIDE];
    if (key != null) {
      // find slot for data and remove chain information
      int hash = links[tmpSlot];
      int chainslot = indexFor(hash, buckets.length);
      int currslot = buckets[chainslot] - 1;
      int lastslot = -1;

      outer: while (currslot != -1) {
        if ((links[currslot * ENTRY_STRIDE] == hash) && keysEqual(keys[currslot * LINK_STRIDE], key)) {
          if (lastslot != -1) {
            links[lastslot * ENTRY_STRIDE + 1] = links[currslot * ENTRY_STRIDE + 1];
            if (rehash != 0) {
              buckets[chainslot] = links[currslot * ENTRY_STRIDE + 1] + 1;
            }
          } else {
            buckets[chainslot] = links[currslot * ENTRY_STRIDE + 1] + 1;
          }

          size--;
          if (rehash == 0) break outer;
        }

        lastslot = currslot;
        currslot = links[currslot * ENTRY_STRIDE + 1];

        if (rehash != 0) {
          break outer;
        }
      }
    }

    links[tmpSlot + 1] = freeHead; // Chain-after (free list)

    // unlink the slot from the ordered list
    int previous = links[tmpSlot + 2];

    int after = links[tmpSlot + 3];

    if (previous != -1) {
      links[previous * ENTRY_STRIDE + 3] = after;
      if (rehash != 0) lastFree = after;
    } else {
      lastFree = after;
    }

    if (after != -1) {
      links[after * ENTRY_STRIDE + 2] = previous;
      if (rehash != 0) firstFree = previous;
    } else {
      firstFree = previous;
    }

    keys[slot * LINK_STRIDE] = null;
    keys[slot * LINK_STRIDE + 1] = null;

    freeHead = slot;

    if (KAON2Manager.a) {
      rehash++;
      modCount = rehash;
    }
  }

  protected int insertEntry(Axiom key, int slot, boolean prepend) {
    int rehash = modCount;
    int curr = allocateSlot(slot, prepend);

    int tmp = curr * ENTRY_STRIDE;
    int hash = hashOf(key);
    int chainslot = indexFor(hash, buckets.length);

    links[tmp] = hash;
    links[tmp + 1] = buckets[chainslot] - 1;
    keys[curr * LINK_STRIDE] = key;
    buckets[chainslot] = curr + 1;
    size++;

    if (size >= resizeThreshold) {
      int oldcap = buckets.length;
      int newcap = oldcap * 2;
      int[] newbuckets = new int[newcap];

      for (int i = 0; i < oldcap; i++) {
        int lastslot = buckets[i] - 1;

        // relink the keys
        while (lastslot != -1) {
          tmp = lastslot * ENTRY_STRIDE;
          int next = links[tmp + 1];
          chainslot = indexFor(links[tmp], newcap);
          links[tmp + 1] = newbuckets[chainslot] - 1;
          newbuckets[chainslot] = lastslot + 1;
          lastslot = next;

          if (rehash != 0) {
            break;
          }
        }

        if (rehash != 0) {
          break;
        }
      }

      buckets = newbuckets;
      resizeThreshold = (int) (newcap * LOAD_FACTOR);
    }

    return curr;
  }

  protected int allocateSlot(int slot, boolean insertBefore) {
    int rehash = modCount;
    int curr = freeHead;
    int tmp = curr * ENTRY_STRIDE;
    links[tmp] = 0;
    links[tmp + 1] = -1;

    if (insertBefore) {
      if (slot == -1) {
        // no anchor slot: link at the end of the list
        links[tmp + 2] = firstFree;
        firstFree = curr;
        if (rehash != 0) {
          KAON2Manager.a = !KAON2Manager.a;
          links[tmp + 2] = links[slot * ENTRY_STRIDE + 2];
          links[slot * ENTRY_STRIDE + 2] = curr;
        }
      } else {
        links[tmp + 2] = links[slot * ENTRY_STRIDE + 2];
        links[slot * ENTRY_STRIDE + 2] = curr;
      }
      links[tmp + 3] = slot;

      int previous = links[tmp + 2];
      if (previous == -1) {
        lastFree = curr;
        if (rehash != 0) {
          links[previous * ENTRY_STRIDE + 3] = curr;
        }
      } else {
        links[previous * ENTRY_STRIDE + 3] = curr;
      }
    }

    if (!insertBefore || rehash != 0) {

      if (slot == -1) {
        // no anchor slot: link at the end of the list
        links[tmp + 3] = lastFree;
        lastFree = curr;
        if (rehash != 0) {
          links[tmp + 3] = links[slot * ENTRY_STRIDE + 3];
          links[slot * ENTRY_STRIDE + 3] = curr;
        }
      } else {
        links[tmp + 3] = links[slot * ENTRY_STRIDE + 3];
        links[slot * ENTRY_STRIDE + 3] = curr;
      }
      links[tmp + 2] = slot;

      int after = links[tmp + 3];
      if (after == -1) {
        firstFree = curr;
        if (rehash != 0) {
          links[after * ENTRY_STRIDE + 2] = curr;
        }
      } else {
        links[after * ENTRY_STRIDE + 2] = curr;
      }
    }

    keys[curr * LINK_STRIDE] = null;
    keys[curr * LINK_STRIDE + 1] = null;
    int free = links[tmp + 1];

    // take the next unused slot or the next free one
    if (free == -1) {
      // generate more free slots and data space
      freeHead += 1;
      tmp = freeHead * ENTRY_STRIDE;

      if (tmp >= links.length) {
        // increase total capacity
        int total = (links.length / ENTRY_STRIDE * 3) / 2 + 1;

        int[] newFilled = new int[total * ENTRY_STRIDE];
        System.arraycopy(links, 0, newFilled, 0, links.length);
        links = newFilled;

        Object[] newData = new Object[total * LINK_STRIDE];
        System.arraycopy(keys, 0, newData, 0, keys.length);
        keys = newData;
      }

      links[tmp + 1] = -1;
      if (rehash != 0) freeHead = free;
    } else {

      freeHead = free;
    }

    return curr;
  }

  protected static int indexFor(int hash, int length) {

    return hash & (length - 1);
  }

  protected static int hashOf(Object x) {

    int v = (x == null ? 0 : x.hashCode());
    int k = v + ~(v << 9);
    k ^= k >>> 14;
    k += (k << 4);
    k ^= k >>> 10;

    return k;
  }

  protected static boolean keysEqual(Object a, Object b) {

    return a == b || (a != null && a.equals(b));
  }

  private static final String[] errorMessages = { decodeChars(toXorChars("")),
      decodeChars(toXorChars("")) };

  /**
   * First stage of the string decoding: a text shorter than two characters gets its single
   * character XORed.
   */
  private static char[] toXorChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length != 1) return chars;
    while (chars.length == 0) {
    }
    chars[0] ^= 90;
    return chars;
  }

  /** Second stage of the string decoding: XORs every character with a key chosen by its position. */
  private static String decodeChars(char[] chars) {
    if (chars.length == 0) return "";
    int counter = 0;
    do {
      char asIs = chars[counter];
      switch (counter % 5) {
        case 0:
          asIs ^= 59;
          break;
        case 1:
          asIs ^= 21;
          break;
        case 2:
          asIs ^= 14;
          break;
        case 3:
          asIs ^= 72;
          break;
        default:
          asIs ^= 90;
      }
      chars[counter] = asIs;
      counter++;
    } while (counter < chars.length);
    return new String(chars).intern();
  }
}
