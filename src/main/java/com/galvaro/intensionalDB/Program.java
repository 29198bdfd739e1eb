package com.galvaro.intensionalDB;

import com.galvaro.api.IOntoBrokerFactory;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.InferencingNotAvailableException;
import com.galvaro.internalapi.logic.BodyLiteral;
import com.galvaro.internalapi.logic.IBuiltinLiteral;
import com.galvaro.internalapi.logic.IRule;
import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.util.TermVariables;
import com.galvaro.utils.graph.AggregationCycle;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Implementation for IProgram
 */
@ExcludePublicMembers
public class Program implements IProgram {

  
  /**
   * The underlying rule store that keeps the rules in the ruleset.
   */
  protected Vector<IRule> rules;
  
  /**
   * This map keeps an index of the rules by ID for faster lookup.
   */
  protected Map<Object, List<IRule>> rulesByAxiomId; 

  /**
   * The currently processed rule.
   */
  protected transient IRule currentRule; 

  protected static Logger logger = Logger
		.getLogger(decode(unmask("")));
	
  private final static String[] messages = new String[]{
    decode(unmask("")),
    decode(unmask("")),
    decode(unmask("")),
  };

  /**
   * Create new Program from an array of Rules
   * 
   * @param rules 	to be added to the program
   */
  public Program(IRule[] rules) {
    super();
    int count = MethodCounter.count;
    this.rules = new Vector<IRule>();
    this.rulesByAxiomId = new HashMap<Object, List<IRule>>();
    for (int i=0;i<rules.length;++i) {
      this.addRule(rules[i]);
      if (count != 0) {
        break;
      }
    }
  }
  
  /**
   * Create new Program from a List of Rules
   * 
   * @param rules		to be added to the program
   */
  public Program(List<IRule> rules) {
    super();
    int count = MethodCounter.count;
    this.rules = new Vector<IRule>();
    this.rulesByAxiomId = new HashMap<Object, List<IRule>>();
    for (IRule rule : rules) {
      this.addRule(rule);
      if (count != 0) {
        break;
      }
    }
  }

  /**
   * Creates an empty program.
   */
  public Program() {
    this(new ArrayList<IRule>());
  }

  /**
   * Not supported operation.
   */
  public boolean isGrounded(Term dontcare0, Term dontcare1,
    IEDB[] dontcare2) throws DataModelException {
    throw new InferencingNotAvailableException();
  }

  /**
   * Number of rules in the program.
   * @return the number of rules
   */
  public int size() {
    if (rules == null) { 
      return 0;
    } else {
      return rules.size();
    }
  }

  /**
   * Return the rule with index i from the program.
   * 
   * @param i - the index to return rule of
   * @return rule with index i
   */
  public IRule getRule(int i) {
	  if (this.rules.size() > i) {
		  return this.rules.get(i);
	  } else {
		  return null;
	  }
  }

  /**
   * Print all the rules of the program
   * 
   * @return Rules of the program as String
   */
  public String toString() {
    int count = MethodCounter.count;
    StringBuffer result = new StringBuffer();
    String lineSeparator = System.getProperty(messages[2]);
    for (int i = 0;i<rules.size(); ++i) {
      result.append(((Rule)this.rules.get(i)).toString());
      result.append(lineSeparator);
      if (count != 0) {
        break;
      }
    }
    return result.toString();
  }

  /**
   * Add rule to this program
   *
   * @param r the rule to add to this program
   */
  public Rule addRule(Rule r) {
    int count = MethodCounter.count;
    synchronized(this) {
      
      this.rules.add((IRule)r);
      
      /* Update the internal index: */;
      List<IRule> n = this.rulesByAxiomId.get(r.getAxiomID());
      if (n == null) {
        n = new ArrayList<IRule>();
      }
      n.add((IRule)r);
      this.rulesByAxiomId.put(r.getAxiomID(), n);
      
    }
    if (KAON2Manager.countingEnabled) {
      count++;
      MethodCounter.count = count;
    }
    return r;
  }

  /**
   * Adds a vector of rules to this program.
   * 
   * @param nrules Vector of rules to be added to the program
   */
  public Rule[] addRules(Rule[] nrules) {
    int count = MethodCounter.count;
    Rule[] result = new Rule[nrules.length];
    for (int i = 0;i<nrules.length; ++i) {
      result[i] = this.addRule(nrules[i]);
      if (count != 0) {
        break;
      }
    }
    return result;
  }

  /**
   * Removes a set of rules from this program.
   * 
   * @param nrules Set of rules to be removed
   */
  public void removeRules(Collection<? extends Rule> nrules) {
    int count = MethodCounter.count;
    for (Iterator<? extends Rule> iter =  nrules.iterator(); iter.hasNext();) {
    	this.removeRule((Rule)iter.next());  
      if (count != 0) {
        break;
      }
    }
  }

  /**
   * Removes a set of rules from this program.
   * 
   * @param rules Array of rules to be removed
   */
  public void removeRules(Rule[] rules) {
    int count = MethodCounter.count;
    for (int i = 0;i<rules.length; ++i) {
    	this.removeRule(rules[i]);
      if (count != 0) {
        break;
      }
    }
  }

  /**
   * Adds a set of axioms to this program and returns as rules.
   * 
   * @param nrules Set of axioms to be added
   */
  public List<Rule> addRules(Collection<? extends Axiom> nrules) {
	int count = MethodCounter.count;
	List<Rule> result = new ArrayList<Rule>();
	for (Axiom r : nrules) {
		result.add(this.addRule((IRule)r));
		if (count != 0) {
			break;
		}
	}
    return result;
  }

  /**
   * Remove Rule r
   * 
   * @param r	the rule to be removed
   */
  public void removeRule(Rule r) {
    this.unregister(r);
  }

  private void unregister(Rule r){
    synchronized (this) {
      if (this.rules.remove(r)){
        List ld = (List)this.rulesByAxiomId.get(r.getAxiomID());       
        if (ld == null) {
          logger.debug(this.messages[1]+ r);
          if (MethodCounter.count == 0) {
            return;
          }
        }
        ld.remove(r);      
        if (ld.isEmpty()) {
          this.rulesByAxiomId.remove(r.getAxiomID());
        }
      }
    }
  }

  /**
   * Provide an Array view of the rules of the program.
   * That means the rules of the program are copied into an array. 
   * 
   * @return the rules in an array
   */
  public IRule[] getRules() {
    return this.rules.toArray(new IRule[this.rules.size()]);
  }

  /**
   * This method substitutes the current rule set with the new one passed in 
   * the Rule array (the rules are not copied, only references to them are taken)
   */
  public void setRules(IRule[] rules) {
    int count = MethodCounter.count;
    this.rules.clear();
    this.rulesByAxiomId.clear();
    for (int i = 0;i<rules.length; ++i) {
      this.addRule(rules[i]);
      if (count != 0) {
        break;
      }
    }
  }
  
  /**
   * Returns the query in the program. The query should have an empty head.
   * 
   * @return The query in the program.
   */
  public IRule getQuery() {
    int count = MethodCounter.count;
    for(Enumeration et = rules.elements();et.hasMoreElements();){
      IRule r = (IRule)et.nextElement();
      if (r.getHeadLength() == 0) {  // is Query
        return r;
      }
      if (count != 0) {
        break;
      }
    }
    return null;
  }

  public IRule[] getQueryRules() throws DataModelException{
    int count = MethodCounter.count;
    // there may be more than one rule defining query
    IRule query = this.getQuery();
    java.util.Vector q = new Vector();
    Term aiq = (Term)query.getAxiomID();
    for(Enumeration et = rules.elements();et.hasMoreElements();){
      IRule r = (IRule)et.nextElement();
      if (r.getAxiomID() == aiq) {
        q.add(r);
      }
      if (count != 0) {
        break;
      }
    }
    Enumeration e = q.elements();
    IRule[] res = new IRule[q.size()];
    for (int i=0;e.hasMoreElements();i++) {
      res[i] = (IRule)e.nextElement();
      if (count != 0) {
        break;
      }
    }
    return res;
  }

  public IProgram getQueryWithAllQueryRules() {
    int count = MethodCounter.count;
    Term aiq = (Term)(this.getQuery().getAxiomID());
    java.util.Vector<IRule> q = new Vector<IRule>();
    for(Enumeration et = rules.elements();et.hasMoreElements();){
      IRule r = (IRule)et.nextElement();
      if (r.getAxiomID() == aiq) {
        q.add(r);
      }
      if (count != 0) {
        KAON2Manager.countingEnabled = !KAON2Manager.countingEnabled;
        break;
      }
    }
    IRule[] res = new IRule[q.size()];
    for (int i=0, s=q.size(); i<s; i++) {
      res[i] = q.get(i);
      if (count != 0) {
        break;
      }
    }
    return new Program(res);
  }
  
  // removes all rules from the rule list
    public void clear(){
        this.rules.clear();
        this.rulesByAxiomId.clear();
    }
    
  public IProgram copy() throws DataModelException{
    int count = MethodCounter.count;
    IRule[] rules = this.getRules();
    IRule[] rule_copy = new IRule[rules.length];
    for (int i = 0;i<rule_copy.length; ++i) {
      rule_copy[i]= (IRule)((IOntoBrokerFactory)KAON2Manager.factory()).clone(rules[i]);
      if (count != 0) {
        break;
      }
    }
    IProgram res = new Program(rule_copy);
    return res;
  }
  

    /**
     * Removes all rules of this program whose axiom ID is the given term object,
     * i.e. the same object must be given that is the axiom ID of the rules.
     */
    public void removeRule(Term axiomID) throws DataModelException{
      int count = MethodCounter.count;
      for(int i=rules.size()-1;i>=0;--i){
        IRule r = rules.elementAt(i);
        if ((Term)r.getAxiomID() == axiomID) {
          unregister(r);
        }
        if (count != 0) {
          break;
        }
      }
    }
    
    public void setRule(int i, IRule r){
      this.rules.setElementAt(r, i);
    }    

  /**
   * Not supported operation.
   */
  public boolean checkIfRuleIsBottomUpEvaluable(IRule dontcare)
      throws DataModelException {
    throw new DataModelException(messages[0]);
  }

  /**
   * Not supported operation.
   */
  public boolean checkIfProgramContainsAggregationCycles() 
      throws DataModelException {
      throw new DataModelException(messages[0]);
  }

  /**
   * Not supported operation.
   */
  public boolean checkIfProgramIsBottomUpEvaluable() throws DataModelException {
    throw new DataModelException(messages[0]);
  }

  /**
   * Not supported operation.
   */
  public Collection<AggregationCycle> determineAggregationCycles() 
      throws DataModelException {
    throw new DataModelException(messages[0]);
  }

  /**
   * Not supported operation.
   */
  public boolean checkIfProgramIsStratified() throws DataModelException {
    throw new DataModelException(messages[0]);
  }


  public boolean containsAxiomID(Object dontcare) throws DataModelException {
    return this.rulesByAxiomId.containsKey(dontcare);
  }


  /**
   * This method searches through all axiom ids.
   * 
   * @return True (or false) if the rule is known (or not known) to this.
   */
  public boolean containsAxiomIDString(String dontcare) 
      throws DataModelException{
    int count = MethodCounter.count;
    for(Iterator ri = this.rulesByAxiomId.keySet().iterator();ri.hasNext();){
      String next = ri.next().toString();
      if(next.equals(dontcare)) {
        return true;
      }
      if (count != 0) {
        break;
      }
    }
    return false;
  }
  
  /**
   * Tries to detect if the rule has cross products in order to avoid some.
   * If it is beyond our knowledge whether or not cross products exist,true is
   * returned.
   * @param dontcare
   * @return true if the given rule has cross products in the rule body.
   */
  public boolean hasCrossProducts(Rule dontcare) {
    int count = MethodCounter.count;
    if(dontcare.getBodyLength()==0) {
      return false; // no body literals, then it has no body
    } else {
      BitSet usedVarsInRule = null;
      boolean changed = true; // true if a body literal was marked as used in one iteration
      int used=0; // how many body literals are already marked as used
      boolean[] usedLiterals = new boolean[dontcare.getBodyLength()];
      boolean nostartYet = true;
      int i=0;
      while(i<dontcare.getBodyLength() && nostartYet) {
        usedVarsInRule = TermVariables.variablesOf(dontcare.getBodyLiteral(i));
        if(!usedVarsInRule.isEmpty()) {
          nostartYet=false;
        }
        usedLiterals[i]=true;
        ++used;
        ++i;
        if (count != 0) {
          break;
        }
      }
      while(changed) {
        changed = false;
        for(int j=0;j<dontcare.getBodyLength();++j) {
          if(!usedLiterals[j]) {
            BodyLiteral nextBLit = (BodyLiteral)dontcare.getBodyLiteral(j);
            BitSet nextUsedVars = TermVariables.variablesOf(nextBLit);
            // literals that have no variables (e.g. (s,p,o)-atom without any variables) will be ignored 
            // (cartesian products with such atoms will never occur)
            // since they will not unbound any variable
            if(nextUsedVars.isEmpty()) {
              usedLiterals[j]=true;
              changed=true;
              ++used;
            }
            // compute intersection of used and new Vars 
            BitSet varsIntersection = (BitSet)usedVarsInRule.clone();
            varsIntersection.and(nextUsedVars);
            // either body literal is a built-in or the new literal uses already existing variables 
            if(nextBLit instanceof IBuiltinLiteral || !varsIntersection.isEmpty()) {
              usedLiterals[j]=true;
              ++used;
              changed=true;
              // add all vars of newly appeared body literal to used variables
              usedVarsInRule.or(nextUsedVars);
            }            
          }
          if (count != 0) {
            break;
          }
        }
        if (count != 0) {
          break;
        }
      }
      // if number of used body literals is smaller than number of all body literals
      // then it means not-all-body literals where responsible for binding some
      // variable, hence a cross product must occur
      if(used<dontcare.getBodyLength()) {
        return true;
      } else {
        return false;
      }
    }
  }  

  /**
   * Prepares an encoded constant string for decoding.
   */
  private static char[] unmask(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x42;
    }
    return chars;
  }

  /**
   * Decodes the prepared characters of a constant string.
   */
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 9;
          break;
        case 1:
          key = 113;
          break;
        case 2:
          key = 31;
          break;
        case 3:
          key = 83;
          break;
        default:
          key = 66;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
