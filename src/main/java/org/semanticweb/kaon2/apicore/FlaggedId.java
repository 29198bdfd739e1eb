package org.semanticweb.kaon2.apicore;

import java.io.Serializable;
import java.util.Random;

/**
 * An implementation of a 64-bit id with special bits and a human-reabable label.
 */
public final class FlaggedId implements Serializable {
    private static final long serialVersionUID=691206254298824667L;
    
    /**
     * A random number generator which is used to generate the random ids.
     */
    protected final static Random random=new Random();
    
    /**
     * This mask defines which bits are used to store the random id
     */
    protected final static long ID_MASK=0x3fffffffffffffffL;
    
    /**
     * The first bit in this id.
     */
    protected final static long SIGN_BIT=0x8000000000000000L;
    
    /**
     * The second bit in this id.
     */
    protected final static long SECOND_BIT=0x4000000000000000L;
    
    /**
     * The random id together with the flag bits.
     */
    protected final long bits;
    
    /**
     * A human readable label to display - it has no effect on <code>equals()</code> or <code>hashCode()</code>.
     */
    private String label;
    
    /**
     * Creates a new flagged id
     * @param signBit this flag is stored in the first bit
     * @param secondBit this flag is stored in the second bit 
     */
    public FlaggedId(boolean signBit, boolean secondBit) {
        long id=random.nextLong() & FlaggedId.ID_MASK;
        if (signBit)
            id|=SIGN_BIT;
        if (secondBit)
            id|=SECOND_BIT;
        this.bits=id;
    }
    
    /**
     * @return whether this entry has a first bit set to 1
     */
    public boolean hasSignBit() {
        return (bits & SIGN_BIT)!=0L;
    }
    
    /**
     * @return whether this entry has a second bit set to 1
     */
    public boolean hasSecondBit() {
        return (bits & SECOND_BIT)!=0L;
    }

    /**
     * @return whether another flagged id has the same bits
     */
    public boolean equals(Object object) {
        if (this==object) return true;
        if (!(object instanceof FlaggedId)) return false;
        FlaggedId id=(FlaggedId) object;
        return (bits==id.bits);
    }
    
    /**
     * @return a random hash code of this entry
     */
    public int hashCode() {
        return (int) bits;
    }

    /**
     * @return a human-readable label for this entry
     */
    public String getLabel() {
        return label;
    }
    
    /**
     * Sets a human-readable label for this entry. Such a label has no effect on <code>equals()</code> or
     * <code>hashCode()</code>.
     * 
     * @param label a human-readable label for this entry
     */
    public void setLabel(String label) {
        this.label=label;
    }
}
