/*
 * Turns the builtin literals of a rule body into one SQL condition string over the columns bound
 * to the rule's variables. Static tables are filled once at class load. They key each supported
 * builtin by its name followed by its arity and give the SQL type codes it accepts, whether it
 * only relabels columns, and its label text. Each instance adds its own map from key to SQL
 * template. collectBoundLiterals picks the literals whose variables are all bound; toSqlCondition
 * then folds the typed builtins into the column map, and translateBuiltin fills each remaining
 * template's numbered placeholders with quoted column names or converted constants. Subclasses can
 * override the template lookup and the quoting of names.
 */
package com.galvaro.datamodel.externaldb.impl.defaultimpl;

import com.galvaro.datamodel.externaldb.BuiltinTranslator;
import com.galvaro.datamodel.externaldb.ColumnOrTerm;
import com.galvaro.datamodel.externaldb.SqlTermResolver;
import com.galvaro.datamodel.externaldb.dbobject.Column;
import com.galvaro.datamodel.externaldb.exception.InvalidBuiltinException;
import com.galvaro.datamodel.externaldb.exception.InvalidBuiltinParametersException;
import com.galvaro.exception.DataModelException;
import com.galvaro.util.TermUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Keys are plain concatenations, so a builtin named x with arity 2 has the key x2; every table and
 * lookup in this class must build its keys the same way.
 */
public class BuiltinSqlTranslator implements BuiltinTranslator
{


    // --- Variables ---
    
    public static String builtinNameOne = fromXorChars(toXorChars(""));
    /**
     * Each name is built at class load by passing a literal through toXorChars and then
     * fromXorChars. These fields are static and not final, so reassigning one after load would not
     * update the keys already stored in the tables below.
     */
    public static String builtinNameTwo = fromXorChars(toXorChars(""));
    public static String builtinNameThree = fromXorChars(toXorChars(""));
    public static String builtinNameFour = fromXorChars(toXorChars(""));
    public static String builtinNameFive = fromXorChars(toXorChars(""));
    public static String builtinNameSix = fromXorChars(toXorChars(""));
    public static String builtinNameSeven = fromXorChars(toXorChars(""));
    public static String builtinNameEight = fromXorChars(toXorChars(""));
    public static String builtinNameNine = fromXorChars(toXorChars(""));
    public static String builtinNameTen = fromXorChars(toXorChars(""));
    public static String builtinNameEleven = fromXorChars(toXorChars(""));
    public static String builtinNameTwelve = fromXorChars(toXorChars(""));
    public static String builtinNameThirteen = fromXorChars(toXorChars(""));
    public static String builtinNameFourteen = fromXorChars(toXorChars(""));
    public static String builtinNameFifteen = fromXorChars(toXorChars(""));
    public static String builtinNameSixteen = fromXorChars(toXorChars(""));
    /**
     * The arities are appended to the names to form keys; all of them are 1, 2 or 3, so the
     * placeholder indices filled for these builtins stay single digits.
     */
    public static int arityOne = 3;
    public static int arityTwo = 2;
    public static int arityThree = 2;
    public static int arityFour = 2;
    public static int arityFive = 2;
    public static int aritySix = 2;
    public static int aritySeven = 1;
    public static int arityEight = 2;
    public static int arityNine = 2;
    public static int arityTen = 2;
    public static int arityEleven = 2;
    public static int arityTwelve = 3;
    public static int arityThirteen = 2;
    public static int arityFourteen = 2;
    public static int arityFifteen = 2;
    public static int aritySixteen = 2;
    /**
     * Holds all sixteen known keys; isBuiltin, isKnownBuiltin and therefore isEvaluable test
     * membership here with a linear scan of the Vector.
     */
    public static Vector<String> builtinKeys = new Vector<>();
    /**
     * Per-instance SQL template for each of the sixteen keys, filled by the constructor and read
     * through lookupTemplate; the last three keys map to null.
     */
    public Map<String, String> sqlTemplateByKey;
    /**
     * Accepted SQL type codes per key, stored as boxed Integers and compared with
     * Column.getSQLDatatype() in hasAllowedType; only the first thirteen keys have an entry.
     */
    public static Map<String, Object[]> allowedSqlTypes = new HashMap<>();
    /**
     * The five keys, for names fourteen, fifteen, sixteen, eight and nine, all of arity 2, that
     * toSqlCondition treats as column relabelling rather than as a condition; isBuiltinLiteral
     * tests membership here.
     */
    public static Vector<String> typedBuiltinKeys = new Vector<>();
    /**
     * Label text for each typed key, set on the ColumnOrTerm of the variable involved; a non-null
     * label later makes hasAllowedType accept the terms and lets translateBuiltin skip the
     * convertibility check.
     */
    public static Map<String, String> builtinSqlTemplates = new HashMap<>();
    /**
     * Converts non-column terms to SQL values and decides whether a term can be converted for a
     * given hint column.
     */
    private SqlTermResolver sqlTermResolver;



    // --- Init --- 

  static
  {
    // Static initialisers run in textual order, so this block sees the name and arity fields above
    // already set, but it must not read messages, which is assigned further down and is still null
    // at this point.
    builtinKeys.add(builtinNameOne + "" + arityOne);
    builtinKeys.add(builtinNameTwo + "" + arityTwo);
    builtinKeys.add(builtinNameThree + "" + arityThree);
    builtinKeys.add(builtinNameFour + "" + arityFour);
    builtinKeys.add(builtinNameFive + "" + arityFive);
    builtinKeys.add(builtinNameSix + "" + aritySix);
    builtinKeys.add(builtinNameSeven + "" + aritySeven);
    builtinKeys.add(builtinNameEight + "" + arityEight);
    builtinKeys.add(builtinNameNine + "" + arityNine);
    builtinKeys.add(builtinNameTen + "" + arityTen);
    builtinKeys.add(builtinNameEleven + "" + arityEleven);
    builtinKeys.add(builtinNameTwelve + "" + arityTwelve);
    builtinKeys.add(builtinNameThirteen + "" + arityThirteen);
    builtinKeys.add(builtinNameFourteen + "" + arityFourteen);
    builtinKeys.add(builtinNameFifteen + "" + arityFifteen);
    builtinKeys.add(builtinNameSixteen + "" + aritySixteen);
    // The lists come in three shapes: nine codes, three codes, and seventeen codes made of those
    // twelve plus five more. A builtin accepts a set of terms only if their shared column type
    // appears in its list.
    allowedSqlTypes.put(builtinNameOne + "" + arityOne, 
      new Object[]{
        new Integer(-5),
        new Integer(3),
        new Integer(8),
        new Integer(6),
        new Integer(4),
        new Integer(2),
        new Integer(7),
        new Integer(5),
        new Integer(-6)
      });
    allowedSqlTypes.put(builtinNameTwo + "" + arityTwo, 
      new Object[]{
        new Integer(91),
        new Integer(92),
        new Integer(93),
        new Integer(-101),
        new Integer(-102),
        new Integer(1),
        new Integer(-1),
        new Integer(12),
        new Integer(-5),
        new Integer(3),
        new Integer(8),
        new Integer(6),
        new Integer(4),
        new Integer(2),
        new Integer(7),
        new Integer(5),
        new Integer(-6)
      });
    allowedSqlTypes.put(builtinNameThree + "" + arityThree, 
      new Object[]{
        new Integer(91),
        new Integer(92),
        new Integer(93),
        new Integer(-101),
        new Integer(-102),
        new Integer(1),
        new Integer(-1),
        new Integer(12),
        new Integer(-5),
        new Integer(3),
        new Integer(8),
        new Integer(6),
        new Integer(4),
        new Integer(2),
        new Integer(7),
        new Integer(5),
        new Integer(-6)
      });
    allowedSqlTypes.put(builtinNameFour + "" + arityFour, 
      new Object[]{
        new Integer(91),
        new Integer(92),
        new Integer(93),
        new Integer(-101),
        new Integer(-102),
        new Integer(1),
        new Integer(-1),
        new Integer(12),
        new Integer(-5),
        new Integer(3),
        new Integer(8),
        new Integer(6),
        new Integer(4),
        new Integer(2),
        new Integer(7),
        new Integer(5),
        new Integer(-6)
      });
    allowedSqlTypes.put(builtinNameFive + "" + arityFive, 
      new Object[]{
        new Integer(1),
        new Integer(-1),
        new Integer(12)
      });
    allowedSqlTypes.put(builtinNameSix + "" + aritySix, 
      new Object[]{
        new Integer(1),
        new Integer(-1),
        new Integer(12)
      });
    allowedSqlTypes.put(builtinNameSeven + "" + aritySeven, 
      new Object[]{
        new Integer(-5),
        new Integer(3),
        new Integer(8),
        new Integer(6),
        new Integer(4),
        new Integer(2),
        new Integer(7),
        new Integer(5),
        new Integer(-6)
      });
    allowedSqlTypes.put(builtinNameEight + "" + arityEight, 
      new Object[]{
        new Integer(1),
        new Integer(-1),
        new Integer(12)
      });
    allowedSqlTypes.put(builtinNameNine + "" + arityNine, 
      new Object[]{
        new Integer(1),
        new Integer(-1),
        new Integer(12)
      });
    allowedSqlTypes.put(builtinNameTen + "" + arityTen, 
      new Object[]{
        new Integer(91),
        new Integer(92),
        new Integer(93),
        new Integer(-101),
        new Integer(-102),
        new Integer(1),
        new Integer(-1),
        new Integer(12),
        new Integer(-5),
        new Integer(3),
        new Integer(8),
        new Integer(6),
        new Integer(4),
        new Integer(2),
        new Integer(7),
        new Integer(5),
        new Integer(-6)
      });
    allowedSqlTypes.put(builtinNameEleven + "" + arityEleven, 
      new Object[]{
        new Integer(91),
        new Integer(92),
        new Integer(93),
        new Integer(-101),
        new Integer(-102),
        new Integer(1),
        new Integer(-1),
        new Integer(12),
        new Integer(-5),
        new Integer(3),
        new Integer(8),
        new Integer(6),
        new Integer(4),
        new Integer(2),
        new Integer(7),
        new Integer(5),
        new Integer(-6)
      });
    allowedSqlTypes.put(builtinNameTwelve + "" + arityTwelve, 
      new Object[]{
        new Integer(-5),
        new Integer(3),
        new Integer(8),
        new Integer(6),
        new Integer(4),
        new Integer(2),
        new Integer(7),
        new Integer(5),
        new Integer(-6)
      });
    allowedSqlTypes.put(builtinNameThirteen + "" + arityThirteen, 
      new Object[]{
        new Integer(-5),
        new Integer(3),
        new Integer(8),
        new Integer(6),
        new Integer(4),
        new Integer(2),
        new Integer(7),
        new Integer(5),
        new Integer(-6)
      });
    // Names eight and nine are typed and also have allowed types and templates, so toSqlCondition
    // diverts them while translateBuiltin could still render them if called directly.
    typedBuiltinKeys.add(builtinNameFourteen + "" + arityFourteen);
    typedBuiltinKeys.add(builtinNameFifteen + "" + arityFifteen);
    typedBuiltinKeys.add(builtinNameSixteen + "" + aritySixteen);
    typedBuiltinKeys.add(builtinNameEight + "" + arityEight);
    typedBuiltinKeys.add(builtinNameNine + "" + arityNine);
    // This text becomes a column label rather than SQL to be filled; the keys are the same five as
    // in typedBuiltinKeys.
    builtinSqlTemplates.put(builtinNameEight + "" + arityEight, fromXorChars(toXorChars("")));
    builtinSqlTemplates.put(builtinNameNine + "" + arityNine, fromXorChars(toXorChars("")));
    builtinSqlTemplates.put(builtinNameFourteen + "" + arityFourteen, fromXorChars(toXorChars("")));
    builtinSqlTemplates.put(builtinNameFifteen + "" + arityFifteen, fromXorChars(toXorChars("")));
    builtinSqlTemplates.put(builtinNameSixteen + "" + aritySixteen, fromXorChars(toXorChars("")));
  }





    /**
	 * Initializes a new translator for builtins to SQL.
	 */
    public BuiltinSqlTranslator(SqlTermResolver sqlTermResolver)
    {
        // Built per instance, unlike the static tables. The messages indices are not in key order,
        // so any edit must keep each key paired with its own index.
        sqlTemplateByKey = new HashMap<>();
        sqlTemplateByKey.put(builtinNameOne + "" + arityOne, messages[1]);
        sqlTemplateByKey.put(builtinNameTwo + "" + arityTwo, messages[4]);
        sqlTemplateByKey.put(builtinNameThree + "" + arityThree, messages[11]);
        sqlTemplateByKey.put(builtinNameFour + "" + arityFour, messages[3]);
        sqlTemplateByKey.put(builtinNameFive + "" + arityFive, messages[9]);
        sqlTemplateByKey.put(builtinNameSix + "" + aritySix, messages[6]);
        sqlTemplateByKey.put(builtinNameSeven + "" + aritySeven, messages[0]);
        sqlTemplateByKey.put(builtinNameEight + "" + arityEight, messages[8]);
        sqlTemplateByKey.put(builtinNameNine + "" + arityNine, messages[2]);
        sqlTemplateByKey.put(builtinNameTen + "" + arityTen, messages[5]);
        sqlTemplateByKey.put(builtinNameEleven + "" + arityEleven, messages[10]);
        sqlTemplateByKey.put(builtinNameTwelve + "" + arityTwelve, messages[7]);
        sqlTemplateByKey.put(builtinNameThirteen + "" + arityThirteen, messages[12]);
        // lookupTemplate returns null for these three relabel-only keys, just as it does for
        // unknown keys.
        sqlTemplateByKey.put(builtinNameFourteen + "" + arityFourteen, null);
        sqlTemplateByKey.put(builtinNameFifteen + "" + arityFifteen, null);
        sqlTemplateByKey.put(builtinNameSixteen + "" + aritySixteen, null);
        // Stored for translateBuiltin, which uses it for every term that is not a column.
        this.sqlTermResolver = sqlTermResolver;
    }




    /**
	 * Translates the given builtin literals into an SQL condition string.
	 */
    public String toSqlCondition(Collection<Literal> literals, Map<Variable, ColumnOrTerm> columnTuple)
        throws DataModelException
    {
        // finally translate supported builtins to SQL later on
        Collection builtinLiterals = new ArrayList();
        // First pass: a typed builtin is consumed by editing columnTuple and, if it has a constant
        // argument, is re-added as the second builtin; every other literal is queued unchanged for
        // translation.
        Iterator iter = literals.iterator();
        do
        {
            if(!iter.hasNext())
                break;
            Literal literal = (Literal)iter.next();
            if(isBuiltinLiteral(literal))
            {
                Term terms[] = literal.getArguments();
                // All typed keys have arity 2, so terms[0] and terms[1] exist whenever this branch
                // runs.
                String key = literal.getPredicateSymbol().getName() + "" + literal.getPredicateSymbol().getArity();
                String strSqlTemplate = builtinSqlTemplates.get(key);
                // With a constant on either side, the literal becomes a builtinNameTwo literal
                // with the same arguments and sign, and the variable side's column receives this
                // key's label.
                if(terms[0].isGround() || terms[1].isGround())
                {
                    builtinLiterals.add(new BuiltinLiteral(this, builtinNameTwo, arityTwo, literal.isPositive(), literal.getArguments()));
                    Variable variable = null;
                    // The variable side is whichever argument is a Variable, defaulting to the
                    // second; columnTuple is expected to already hold an entry for that variable.
                    if(terms[0] instanceof Variable)
                        variable = (Variable)terms[0];
                    else
                        variable = (Variable)terms[1];
                    columnTuple.get(variable).setLabel(strSqlTemplate);
                } else
                if((terms[0] instanceof Variable) && (terms[1] instanceof Variable))
                {
                    ColumnOrTerm cterm0 = columnTuple.get(terms[0]);
                    ColumnOrTerm cterm1 = columnTuple.get(terms[1]);
                    if(cterm0 != null || cterm1 != null)
                    {
                        if(cterm0 == null)
                        {
                            // Cloning leaves the entry already in the map unlabelled; only the new
                            // alias gets the label.
                            cterm0 = cterm1.clone();
                            cterm0.setLabel(strSqlTemplate);
                            // A variable present with a null value is left as it is, because get
                            // alone cannot tell that case apart from an absent key.
                            if(!columnTuple.containsKey(terms[0]))
                                columnTuple.put((Variable)terms[0], cterm0);
                        }
                        if(cterm1 == null)
                        {
                            ColumnOrTerm cterm1Clone = cterm0.clone();
                            cterm1Clone.setLabel(strSqlTemplate);
                            if(!columnTuple.containsKey(terms[1]))
                                columnTuple.put((Variable)terms[1], cterm1Clone);
                        }
                    } else
                    {
                        // Neither variable has a column, so there is nothing to alias.
                        throw new DataModelException(messages[17]);
                    }
                } else
                {
                    // Reached when neither argument is ground and they are not both variables, for
                    // example when one is a non-ground term that is not a Variable.
                    throw new DataModelException(messages[18]);
                }
            } else
            {
                builtinLiterals.add(new BuiltinLiteral(this, literal.getPredicateSymbol().getName(), literal.getPredicateSymbol().getArity(), literal.isPositive(), literal.getArguments()));
            }
        } while(true);
        // Second pass: each queued literal is translated with its variables looked up in
        // columnTuple, including the aliases added above, and its constants wrapped as terms.
        String builtinsCondition = "";
        for(Iterator iterator = builtinLiterals.iterator(); iterator.hasNext();)
        {
            BuiltinLiteral builtinLiteral = (BuiltinLiteral)iterator.next();
            Term terms[] = builtinLiteral.getTerms();
            ColumnOrTerm cterms[] = new ColumnOrTerm[terms.length];
            for(int i = 0; i < terms.length; i++)
                if(terms[i] instanceof Variable)
                {
                    cterms[i] = columnTuple.get((Variable)terms[i]);
                } else
                {
                    // Constants are wrapped so that translateBuiltin can hand them to
                    // sqlTermResolver.
                    cterms[i] = new ColumnOrTerm(terms[i]);
                }

            String sql = translateBuiltin(builtinLiteral.getName(), builtinLiteral.getArity(), cterms);
            // A negated literal gets the prefix in messages[20] in front of its whole translated
            // text.
            if(!builtinLiteral.isPositive())
                sql = messages[20] + sql;
            // Prefixing the running text with the separator lets one indexOf match whole entries
            // only. With separator S and text aS, a second a is found as SaS and skipped, while an
            // earlier entry ba (text SbaS) does not hide a.
            if((messages[19] + builtinsCondition).indexOf(messages[19] + sql + messages[19]) == -1)
                builtinsCondition = builtinsCondition + sql + messages[19];
        }

        // Every entry ends with the separator, so the last five characters are cut off;
        // messages[19] must stay five characters long for this to remove exactly it. Text shorter
        // than that, including the empty string, is returned as it is.
        if(builtinsCondition == null || builtinsCondition.trim().length() < 5)
            ;
        else
            builtinsCondition = builtinsCondition.substring(0, builtinsCondition.length() - 5);
        // Entries appear in the order the input collection yields the literals; the result is
        // empty when no literal produced SQL.
        return builtinsCondition;
    }

    /**
     * Grows the caller's boundVars in place: each typed builtin that shares a free variable with
     * it adds all of its free variables too. This is one pass in input order; with X bound, a
     * typed literal over Y and Z listed before one over X and Y leaves Z unbound.
     */
    public Collection<Literal> collectBoundLiterals(Collection<Literal> literals, Collection<Variable> boundVars)
        throws DataModelException
    {
        Iterator iter = literals.iterator();
        do
        {
            if(!iter.hasNext())
                break;
            Literal literal = (Literal)iter.next();
            if(isBuiltinLiteral(literal) && hasBoundVariable(literal, boundVars))
            {
                Iterator iterFreeVars = literal.getFreeVariables().iterator();
                do
                {
                    if(!iterFreeVars.hasNext())
                        break;
                    Variable var = (Variable)iterFreeVars.next();
                    // contains here relies on Variable equality, whereas containsVariable later
                    // matches variables by name.
                    if(!boundVars.contains(var))
                        boundVars.add(var);
                } while(true);
            }
        } while(true);
        // The second pass tests every literal, typed or not, with isEvaluable against the widened
        // boundVars.
        Collection evaluableBuiltinLiterals = new ArrayList();
        iter = literals.iterator();
        do
        {
            if(!iter.hasNext())
                break;
            Literal literal = (Literal)iter.next();
            if(isEvaluable(literal, boundVars))
                evaluableBuiltinLiterals.add(literal);
        } while(true);
        return evaluableBuiltinLiterals;
    }

    private boolean isBuiltinLiteral(Literal literal)
    {
        // True only for the five typed keys, not for every known builtin.
        if(typedBuiltinKeys.contains(literal.getPredicateSymbol().getName() + "" + literal.getPredicateSymbol().getArity()))
            return true;
        else
            return false;
    }

    private boolean hasBoundVariable(Literal literal, Collection boundVars)
    {
        // Stops at the first free variable that the collection's own contains reports as present.
        Iterator iterFreeVars = literal.getFreeVariables().iterator();
        do
        {
            if(!iterFreeVars.hasNext())
                break;
            Object objFreeVar = iterFreeVars.next();
            if(boundVars.contains(objFreeVar))
                return true;
        } while(true);
        return false;
    }

    private boolean isEvaluable(Literal literal, Collection boundVars)
        throws DataModelException
    {
        // Needs all four conditions: a known key, no non-ground argument of TermUtilities type 4,
        // at least one non-ground argument, and every Variable argument bound by name. A literal
        // whose arguments are all constants is therefore never evaluable.
        if(isKnownBuiltin(literal.getPredicateSymbol().getName(), literal.getPredicateSymbol().getArity()) && !hasTypedTerm(literal.getArguments()) && hasNonGroundTerm(literal.getArguments()))
        {
            // Only arguments that are themselves Variables are checked; variables nested inside
            // other terms are not collected.
            Vector builtinVars = collectVariables(literal);
            if(allVariablesBound(builtinVars, boundVars))
                return true;
        }
        return false;
    }

    private boolean allVariablesBound(Vector builtinVars, Collection boundVars)
    {
        // Vacuously true for an empty vector; the cost is the number of variables times the number
        // of bound variables, because each lookup scans the collection.
        for(int i = 0; i < builtinVars.size(); i++)
        {
            Variable var = (Variable)builtinVars.get(i);
            if(!containsVariable(var, boundVars))
                return false;
        }
        return true;
    }

    private boolean containsVariable(Variable var, Collection boundVars)
    {
        Iterator iterBoundVars = boundVars.iterator();
        do
        {
            if(!iterBoundVars.hasNext())
                break;
            Variable boundVar = (Variable)iterBoundVars.next();
            // Matching by name means two distinct Variable objects with the same name count as the
            // same variable.
            if(var.getVariableName().equals(boundVar.getVariableName()))
                return true;
        } while(true);
        return false;
    }

    private Vector collectVariables(Literal literal)
    {
        Term terms[] = literal.getArguments();
        // Keeps the argument order and any duplicates.
        Vector free = new Vector();
        for(int i = 0; i < terms.length; i++)
            if(terms[i] instanceof Variable)
                free.add(terms[i]);

        return free;
    }

    private boolean hasTypedTerm(Term terms[])
    {
        for(int i = 0; i < terms.length; i++)
            if(!terms[i].isGround() && TermUtilities.getType(terms[i]) == 4)
                return true;

        return false;
    }

    private boolean hasNonGroundTerm(Term terms[])
    {
        for(int i = 0; i < terms.length; i++)
            if(!terms[i].isGround())
                return true;

        return false;
    }

    protected String translateBuiltin(String builtinName, int builtinArity, ColumnOrTerm terms[])
        throws DataModelException
    {
        // Type compatibility is checked first, so a clash fails before any template or column is
        // looked at. findColumn below throws when no term is a column.
        if(!hasAllowedType(terms, builtinName, builtinArity))
            throw new InvalidBuiltinParametersException(builtinName, builtinArity);
        Column hintCol = null;
        hintCol = findColumn(terms);
        // Any label on the terms relaxes the check below, so constants are converted even when
        // sqlTermResolver does not report them as convertible.
        boolean hasLabels = hasLabel(terms);
        // This class's lookupTemplate ignores the datatype, but an override can use the hint
        // column's type to choose a template per column type.
        String sql = lookupTemplate(builtinName, builtinArity, hintCol.getSQLDatatype());
        for(int i = 0; i < terms.length; i++)
        {
            String q = "";
            if(terms[i].isColumn())
                q = terms[i].getColumnName() + "" + quoteIfNeeded(terms[i].getColumn().getName());
            else
            if(hasLabels || sqlTermResolver.isConvertible(terms[i].getTerm(), hintCol))
                q = sqlTermResolver.toSqlValue(terms[i].getTerm(), hintCol);
            else
                throw new InvalidBuiltinParametersException(builtinName, builtinArity);
            // replaceFirst treats the placeholder as a regular expression and fills only its first
            // occurrence, so a repeated index stays unfilled; quoteReplacement keeps any dollar
            // sign or backslash in the value literal. With three terms, placeholders 0, 1 and 2
            // are filled in turn.
            sql = sql.replaceFirst(messages[13] + i, java.util.regex.Matcher.quoteReplacement(q));
        }

        return sql;
    }

    private Column findColumn(ColumnOrTerm terms[])
        throws InvalidBuiltinException
    {
        // The first column in argument order wins; for arguments (constant, colA, colB) the hint
        // column is colA.
        for(int i = 0; i < terms.length; i++)
            if(terms[i].isColumn())
                return terms[i].getColumn();

        throw new InvalidBuiltinException(messages[16]);
    }

    private boolean hasLabel(ColumnOrTerm terms[])
        throws InvalidBuiltinException
    {
        // Any labelled term counts, whether it is a column or a constant.
        for(int i = 0; i < terms.length; i++)
            if(terms[i].getLabel() != null)
                return true;

        return false;
    }

    protected String lookupTemplate(String namesOrNull, int arity, int datatypeOrZero)
    {
        // Unknown keys and the three relabel-only keys give null here.
        return sqlTemplateByKey.get(namesOrNull + "" + arity);
    }

    private boolean hasAllowedType(ColumnOrTerm terms[], String builtinName, int builtinArity)
        throws InvalidBuiltinException
    {
        // The value -1 marks that no column has been seen yet.
        int sqlType = -1;
        for(int i = 0; i < terms.length; i++)
        {
            // Because of the early returns, order matters: columns of types 4 then 12 are rejected
            // before a later label is reached, while a label that comes first accepts regardless
            // of the columns.
            if(terms[i].getLabel() != null)
                return true;
            if(terms[i].isColumn())
            {
                // A column of type code 2005 accepts the builtin at once, skipping both the
                // shared-type rule and the list lookup.
                if(terms[i].getColumn().getSQLDatatype() == 2005)
                    return true;
                if(sqlType == -1)
                    sqlType = terms[i].getColumn().getSQLDatatype();
                if(sqlType != terms[i].getColumn().getSQLDatatype())
                    return false;
            }
        }

        // No term is a column, so there is no type to check; the error message includes the key.
        if(sqlType == -1)
            throw new InvalidBuiltinException(messages[15] + builtinName + "" + builtinArity + messages[14]);
        // Only the first thirteen keys have a list in this map.
        Object arrAllowedSqlTypes[] = allowedSqlTypes.get(builtinName + "" + builtinArity);
        for(int i = 0; i < arrAllowedSqlTypes.length; i++)
            if(sqlType == ((Integer)arrAllowedSqlTypes[i]).intValue())
                return true;

        return false;
    }

    /**
	 * Returns <code>true</code> if this expression is actually a known and supported builtin.
	 *
	 * @param prefixName the name of the builtin
	 * @param arity the arity (number of arguments) of the builtin
	 * @return <code>true</code> if this builtin is known; otherwise <code>false</code>
	 */
    public boolean isBuiltin(String prefixName, int arity)
        throws DataModelException
        {
            String key = prefixName + "" + arity;
            // Covers all sixteen keys, typed or not.
            if(builtinKeys.contains(key))
                return true;
            return false;
        }

    /**
	 * Static version of {@link #isBuiltin(String, int)}.
	 * @param prefixName the name of the builtin
	 * @param arity the arity (number of arguments) of the builtin
	 * @return <code>true</code> if this builtin is known; otherwise <code>false</code>
	 */
    public static boolean isKnownBuiltin(String prefixName, int arity)
        throws DataModelException
        {
            String key = prefixName + "" + arity;
            // Same test as isBuiltin but callable without an instance, which is how isEvaluable
            // uses it.
            if(builtinKeys.contains(key))
                return true;
            return false;
        }

    protected String quoteIfNeeded(String databaseObject)
    {
        // Applied to every column name in translateBuiltin; needsQuoting and quote are protected,
        // so a subclass can change the rule.
        if(needsQuoting(databaseObject))
            return quote(databaseObject);
        else
            return databaseObject;
    }

    protected boolean needsQuoting(String databaseObject)
    {
        // In this class every name is quoted.
        return true;
    }

    protected String quote(String databaseObject)
    {
        // Wraps the name in messages[21] on both sides; characters inside the name are not
        // escaped.
        return messages[21] + databaseObject + messages[21];
    }






    // Second stage of decoding the string constants: XOR every char with a rotating key.
    private static String fromXorChars(char[] chars)
    {
        // Edits the given array in place, XORing character i with getKey(i), then interns the
        // result so that equal strings share one pooled instance.
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= getKey(i);
        }
        return new String(chars).intern();        
    }

    // First stage of decoding the string constants: single-char strings get an extra XOR.
    private static char[] toXorChars(String str)
    {
        // Returns the array from toCharArray. An empty string yields an empty array untouched, a
        // one-character string has that character XORed with 0x17, and longer strings pass through
        // unchanged.
        char[] chars = str.toCharArray();
        if (chars.length == 0) {
            return chars;
        } else if (chars.length < 2) {
            chars[0] ^= 0x17;
        }
        return chars;
    }

    private static char getKey(int iteration)
    {
        // The key repeats every five positions: indices 0 and 5 use 'j', and indices 4 and 9 use
        // 0x17.
        switch (iteration % 5) { 
        case 0: return 'j';
        case 1: return 'x';
        case 2: return 'q';
        case 3: return 'p';
        default: return 0x17;
        }
    }

    /**
     * Twenty-two entries, indexed 0 to 21, assigned after the static block; instance code reads
     * them only after class initialisation, so it always sees them filled. By use, indices 0 to 12
     * are templates, 13 the placeholder prefix, 14 to 18 error texts, 19 the separator, 20 the
     * negation prefix and 21 the quote.
     */
    private static final String messages[] = {
    fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), 
    fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), 
    fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))
    };

}
