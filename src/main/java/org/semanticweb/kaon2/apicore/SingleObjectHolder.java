package org.semanticweb.kaon2.apicore;

import java.io.Serializable;

/**
 * An implementation of {@link ValueSequence} which contains a
 * single object.
 */
public class SingleObjectHolder implements ValueSequence, Serializable {
    private static final long serialVersionUID=2066286220185363879L;
    
    /**
     * The text put before the value in <code>toString()</code>
     */
    private static final String prefix;

    static {
        // the string constant is stored XOR-scrambled
        char[] chars="".toCharArray();
        for (int i=0;i<chars.length;i++) {
            int key;
            switch (i%5) {
                case 0: key=68; break;
                case 1: key=126; break;
                case 2: key=99; break;
                case 3: key=3; break;
                default: key=93; break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        prefix=new String(chars).intern();
    }
    
    /**
     * The wrapped object
     */
    protected final Object value;
    
    /**
     * Initializes this holder for <code>value</code>
     */
    public SingleObjectHolder(Object value) {
        this.value=value;
    }
    
    /**
     * Returns always 1
     */
    public int size() {
        return 1;
    }
    
    /**
     * Returns the object wrapped in this holder
     */
    public Object get(int i) {
        return value;
    }
    
    /**
     * @return an implementation dependant string representation of
     * this holder
     */
    public String toString() {
        return prefix+value;
    }
}
