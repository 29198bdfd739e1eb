package org.semanticweb.kaon2.apicore;

import java.io.Serializable;

/**
 * A holder for an object array which implements {@link ValueSequence}.
 */
public class ObjectArrayHolder implements ValueSequence, Serializable {
    private static final long serialVersionUID=300711566172779680L;
    
    /**
     * The text put before the elements in <code>toString()</code>
     */
    private static final String prefix;

    static {
        // the string constant is stored XOR-scrambled
        char[] chars="".toCharArray();
        for (int i=0;i<chars.length;i++) {
            int key;
            switch (i%5) {
                case 0: key=64; break;
                case 1: key=6; break;
                case 2: key=25; break;
                case 3: key=96; break;
                default: key=116; break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        prefix=new String(chars).intern();
    }
    
    /**
     * The array of elements
     */
    protected final Object[] elements;
    
    /**
     * Initilizes the holder with <code>elements</code>.
     */
    public ObjectArrayHolder(Object[] elements) {
        this.elements=elements;
    }
    
    /**
     * @return the number of elements in the array
     */
    public int size() {
        return elements.length;
    }
    
    /**
     * Returns the array element with index <code>i</code>
     */
    public Object get(int i) {
        return elements[i];
    }
    
    /**
     * @return an implementation dependant string representation
     * of (the elements of) this holder
     */
    public String toString() {
        StringBuilder result=new StringBuilder();
        result.append(prefix);
        for(Object element : elements)
            result.append(element).append("\n");
        return result.toString();
    }
}
