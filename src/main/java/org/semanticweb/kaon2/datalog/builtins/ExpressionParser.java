/*
 * Turns expression text into a tree of ExpressionEvaluator objects. A static registry maps
 * lower-case names to public constructors that take an ExpressionEvaluator array; it is filled
 * when the class loads and by registerEvaluator and registerNamedEvaluator, and createEvaluator
 * instantiates from it. Parsing first rewrites marked identifiers into ^-quoted form, then
 * configures a StreamTokenizer and descends from parseTop through conjunction, disjunction,
 * comparison, additive, multiplicative and unary levels. All levels share one tokenizer: each
 * reads the current token from ttype and leaves it on the first token it did not consume.
 * parseCached adds a per-instance cache, and getTermValue extracts plain values from logic terms.
 */
package org.semanticweb.kaon2.datalog.builtins;

import com.galvaro.files.rdf.shared.NFunctionSymbols;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * This class is used for parsing expressions into expression evaluators.
 */
public class ExpressionParser {

    /**
     * Constructors of the registered evaluators, by lower-case name.
     */
    protected static final Map<String,Constructor<?>> constructorsByName=new HashMap<String,Constructor<?>>();
    /**
     * Reverse lookup used by getEvaluatorName, keyed by evaluator class and holding the name
     * exactly as passed to registerEvaluator, not lower-cased; if one class is registered under
     * several names, the last registration wins.
     */
    protected static final Map<Class<?>,String> namesByClass=new HashMap<Class<?>,String>();
    /**
     * Per-instance cache for parseCached, keyed by the exact expression text, so texts that differ
     * only in spacing are parsed and stored separately; entries are never removed.
     */
    protected final Map<String,ExpressionEvaluator> evaluatorCache=new HashMap<String,ExpressionEvaluator>();
    
    public static boolean tracing=false;

    static{
        // Built-in operations
        registerEvaluator(decryptString(decryptChars("")),EqualToEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),NotEqualToEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),GreaterThanEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),GreaterOrEqualEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),LessThanEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),LessOrEqualEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),NotEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),NegationEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),UnaryPlusEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),AdditionEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),SubtractionEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),MultiplicationEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),DivisionEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),RemainderEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),ModuloEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),PlusFunctionEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),MinusFunctionEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),TimesFunctionEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),DivFunctionEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),ModuloFunctionEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),PowerEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),ExpEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),RootEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),AbsEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),ModFunctionEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),ConjunctionEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),DisjunctionEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),UndefinedTestEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),TypeTestEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),IsLiteralExtendedWithFunctionSymbolEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),IsLiteralWithFunctionSymbolEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),IsLiteralTermEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),IsFunctionalTermEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),IsOptionalTermEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),IsUntypedTermEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),IsObjectConstructorFormEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),IsCompoundTermEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),IsCompoundTermEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),IsSimpleTermEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),IsConstantTermEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),IsVariableEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),IsPositionWithArityEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),IsPredicateEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),IsObjectAtomEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),IsIntOrDecimalEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),IsDateOrTimeEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),IsLiteralEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),IsStringEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),IsObjectConstructorPredicateEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),StringContainsEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),StringStartsWithEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),StringEndsWithEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),StringLengthEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),StringConcatEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),StringReplaceEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),StringLowercaseEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),StringUppercaseEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),StringCompareEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),StringCastEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),IntCastEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),FloatCastEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),DoubleCastEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),BooleanCastEvaluator.class);
        registerEvaluator(decryptString(decryptChars("")),DateCastEvaluator.class);
    }

    /**
     * Similar to parse. Parses with caching.
     * @param expression
     * @return
     */
    public ExpressionEvaluator parseCached(String expression) throws java.io.IOException, org.semanticweb.kaon2.api.KAON2Exception{
        // On a miss the text is parsed and stored; a parse failure throws before the put, so
        // nothing is cached for bad input.
        ExpressionEvaluator evaluator=evaluatorCache.get(expression);
        if (evaluator==null){
            evaluator=parse(expression);
            evaluatorCache.put(expression,evaluator);
        }
        return evaluator;
    }
    
    /**
     * Parses the specified expression into an expression tree
     * @param expression
     */
    public static ExpressionEvaluator parse(String expression) throws java.io.IOException, org.semanticweb.kaon2.api.KAON2Exception{

        // Identifier escaping and the character classes are set up before any token is read.
        StreamTokenizer tokenizer=createTokenizer(expression);
        // Primes the one-token lookahead, because every parse method expects tokenizer.ttype to
        // already hold the current token.
        tokenizer.nextToken();
        return parseExpression(tokenizer);

    }

    /** 
     * Parses the specified expression.
     *
     * @param tokenizer the tokenizer
     * @return the expression
     */
    protected static ExpressionEvaluator parseExpression(StreamTokenizer tokenizer) throws java.io.IOException, org.semanticweb.kaon2.api.KAON2Exception {
        // Any token left after the top level means trailing input; for example "1 )" parses the
        // constant 1, stops at ')', and raises the error here instead of silently dropping the
        // rest.
        ExpressionEvaluator expression=parseTop(tokenizer);
        if (tokenizer.ttype!=StreamTokenizer.TT_EOF){
            throw new org.semanticweb.kaon2.api.KAON2Exception(strings[17]);
        }
        return expression;
    }

    /**
     * Entry for a complete sub-expression, used at top level, inside parentheses and for each
     * function argument; conjunction is the loosest level and its operands are disjunctions, so a
     * disjunction binds tighter than a conjunction in this grammar.
     */
    protected static ExpressionEvaluator parseTop(StreamTokenizer tokenizer) throws java.io.IOException, org.semanticweb.kaon2.api.KAON2Exception {
        return parseConjunction(tokenizer);
    }

    /** 
     * Parses the specified conjunction
     *
     * @param tokenizer the tokenizer
     * @return the expression
     */
    protected static ExpressionEvaluator parseConjunction(StreamTokenizer tokenizer) throws java.io.IOException, org.semanticweb.kaon2.api.KAON2Exception {
        
        final boolean trace=tracing;
        // The loop folds to the left, so three conjuncts A, B, C become
        // Conjunction(Conjunction(A,B),C).
        ExpressionEvaluator expression=parseDisjunction(tokenizer);

        // The connective is recognised only as a whole word token equal to strings[21], so it must
        // be separated from neighbouring word characters by whitespace or a delimiter.
        while ((tokenizer.ttype==StreamTokenizer.TT_WORD)&&(strings[21].equals(tokenizer.sval))){
            tokenizer.nextToken();
            expression=new ConjunctionEvaluator(expression,parseDisjunction(tokenizer));            
            if (trace) break;
        }

        return expression;
    }
    

    /** 
     * Parses the specified disjunction
     *
     * @param tokenizer the tokenizer
     * @return the expression
     */
    protected static ExpressionEvaluator parseDisjunction(StreamTokenizer tokenizer) throws java.io.IOException, org.semanticweb.kaon2.api.KAON2Exception {
        final boolean trace=tracing;
        // Operands are comparisons, folded left just as in parseConjunction.
        ExpressionEvaluator expression=parseComparison(tokenizer);

        // The disjunction word strings[20] must likewise stand as a separate word token.
        while ((tokenizer.ttype==StreamTokenizer.TT_WORD)&&(strings[20].equals(tokenizer.sval))){
            tokenizer.nextToken();
            expression=new DisjunctionEvaluator(expression,parseComparison(tokenizer));            
            if (trace) break;
        }

        return expression;
    }
    
    /** 
     * Parses the specified comparison.
     *
     * @param tokenizer the tokenizer
     * @return the expression
     */
    protected static ExpressionEvaluator parseComparison(StreamTokenizer tokenizer) throws java.io.IOException, org.semanticweb.kaon2.api.KAON2Exception {
        
        final boolean trace=tracing;
        // Each comparison operator is matched against the whole current word token. Because =, <
        // and > are word characters, x=1 written without spaces is read as the single word x=1 and
        // never reaches this loop.
        ExpressionEvaluator expression=parseAdditive(tokenizer);

        // Comparison
        while (tokenizer.ttype==StreamTokenizer.TT_WORD){
            // Chained comparisons fold left: a op1 b op2 c compares the result of the first
            // comparison with c.
            if (strings[13].equals(tokenizer.sval)){
                tokenizer.nextToken();
                expression=new EqualToEvaluator(expression,parseAdditive(tokenizer));            
                if (trace) break;
            }else if (strings[15].equals(tokenizer.sval)){
                tokenizer.nextToken();
                expression=new NotEqualToEvaluator(expression,parseAdditive(tokenizer));            
                if (trace) break;
            }else if ("".equals(tokenizer.sval)){
                tokenizer.nextToken();
                expression=new LessThanEvaluator(expression,parseAdditive(tokenizer));            
                if (trace) break;
            }else if (strings[14].equals(tokenizer.sval)){
                tokenizer.nextToken();
                expression=new LessOrEqualEvaluator(expression,parseAdditive(tokenizer));            
                if (trace) break;
            }else if ("".equals(tokenizer.sval)){
                tokenizer.nextToken();
                expression=new GreaterThanEvaluator(expression,parseAdditive(tokenizer));
                if (trace) break;
            }else if (strings[12].equals(tokenizer.sval)){
                tokenizer.nextToken();
                expression=new GreaterOrEqualEvaluator(expression,parseAdditive(tokenizer));            
                if (trace) break;
            }else{
                // Any other word ends this level and is left for the disjunction and conjunction
                // loops above to inspect.
                break;
            }
        }
        
        return expression;
    }
    

    /**
     * Parses the specified additive expression
     * 
     * @param tokenizer the tokenizer
     * @return the parsed expression
     */
    protected static ExpressionEvaluator parseAdditive(StreamTokenizer tokenizer) throws java.io.IOException, org.semanticweb.kaon2.api.KAON2Exception{

        final boolean trace=tracing;
        // '+' and '-' are ordinary characters, so they split tokens even without spaces. The loop
        // folds left: 5 - 2 - 1 becomes Subtraction(Subtraction(5,2),1).
        ExpressionEvaluator expression=parseMultiplicative(tokenizer);        

        // Add/sub
        while (tokenizer.ttype=='+' || tokenizer.ttype=='-'){
            // The operator is saved before advancing, because nextToken overwrites ttype.
            int operator=tokenizer.ttype;
            tokenizer.nextToken();
            ExpressionEvaluator expression2=parseMultiplicative(tokenizer);
            if (operator=='+'){
                expression=new AdditionEvaluator(expression,expression2);
            }else{
                expression=new SubtractionEvaluator(expression,expression2);
            }
            if (trace) break;
        }

        return expression;
    }
        

    /**
     * Parses the specified multiplicative expression
     * 
     * @param tokenizer the tokenizer
     * @return the parsed expression
     */
    protected static ExpressionEvaluator parseMultiplicative(StreamTokenizer tokenizer) throws java.io.IOException, org.semanticweb.kaon2.api.KAON2Exception{
        
        final boolean trace=tracing;
        ExpressionEvaluator expression=parseUnary(tokenizer);        

        // Mult/div/mod
        while (tokenizer.ttype=='*' || tokenizer.ttype=='/' || tokenizer.ttype=='%'){
            // The operator is saved for the same reason as in parseAdditive. '%' builds
            // ModuloEvaluator, so a * b % c groups as (a * b) % c.
            int operator=tokenizer.ttype;
            tokenizer.nextToken();
            ExpressionEvaluator expression2=parseUnary(tokenizer);
            if (operator=='*'){
                expression=new MultiplicationEvaluator(expression,expression2);
            }else if (operator=='/'){
                expression=new DivisionEvaluator(expression,expression2);
            }else{
                expression=new ModuloEvaluator(expression,expression2);
            }
            if (trace) break;
        }

        return expression;
    }
    
    /**
     * Parses the specified unary expression
     * 
     * @param tokenizer the tokenizer
     * @return the parsed expression
     */
    protected static ExpressionEvaluator parseUnary(StreamTokenizer tokenizer) throws java.io.IOException, org.semanticweb.kaon2.api.KAON2Exception {

        final boolean trace=tracing;
        // A leading '+' is dropped without building any evaluator, so +x yields the same tree as
        // x; signs nest through the recursion.
        if (tokenizer.ttype=='+'){

            tokenizer.nextToken();
            return parseUnary(tokenizer);

        }else if (tokenizer.ttype=='-'){

            tokenizer.nextToken();
            // Negative numbers are not literals: -5 becomes Negation(Constant 5.0), because '-' is
            // always a token of its own, and - - 3 becomes Negation(Negation(3)).
            return new NegationEvaluator(parseUnary(tokenizer));

        }else if (tokenizer.ttype=='('){

            tokenizer.nextToken();
            // A parenthesised group restarts at parseTop, so any expression, conjunctions
            // included, may appear inside; the closing ')' is required and consumed.
            ExpressionEvaluator expressionEvaluator=parseTop(tokenizer);
            if (tokenizer.ttype!=')'){
                throw new org.semanticweb.kaon2.api.KAON2Exception(strings[3]);
            }
            tokenizer.nextToken();
            return expressionEvaluator;

        }else if ((tokenizer.ttype==StreamTokenizer.TT_WORD) && "".equals(tokenizer.sval)){

            tokenizer.nextToken();
            return new NotEvaluator(parseUnary(tokenizer));
            
        }else if ((tokenizer.ttype==StreamTokenizer.TT_WORD) && tokenizer.sval.startsWith("") && tokenizer.sval.endsWith("")){
            
            // it must be expanded according to the prefix mapping
            String newStringValue = tokenizer.sval.substring(1,tokenizer.sval.length() -1);
            String expandedURI = org.semanticweb.kaon2.api.Namespaces.INSTANCE.expandString(newStringValue);
            tokenizer.nextToken();
            // The expanded text becomes an individual from the KAON2 factory, unlike quoted
            // strings and numbers, which become data constants.
            return new ConstantEvaluator(org.semanticweb.kaon2.api.KAON2Manager.factory().individual(expandedURI));
            
        }else if (tokenizer.ttype==0x22 ||  // <-- double quotes
                tokenizer.ttype==0x27){      // <-- single quotes
            
            // For a quote token, sval holds the text between the quotes without the quotes
            // themselves; the next token is read now as lookahead for an optional type suffix.
            String s = tokenizer.sval;
            tokenizer.nextToken();
            
            Object value = s; // if it's only a string without type information
            if (tokenizer.ttype=='^'){ // there was info about the type
                // A '^' token comes from the ^...^ wrapping made by escapeIdentifiers, so its sval
                // is the type identifier, which is then expanded through the namespace prefixes.
                String type=org.semanticweb.kaon2.api.Namespaces.INSTANCE.expandString(tokenizer.sval);

                // parse object using the proper java datatype
                tokenizer.nextToken();
                try{
                    // DatatypeManager converts the literal text into a Java object for the given
                    // datatype. A KAON2Exception from it is rewrapped as an IOException that keeps
                    // the original as its cause.
                    value=org.semanticweb.kaon2.datatype.DatatypeManager.INSTANCE.parseObject(s,type);
                    if (trace) value=s;
                } catch (org.semanticweb.kaon2.api.KAON2Exception e){
                    IOException e2=new IOException(strings[4]);
                    e2.initCause(e);
                    throw e2;
                }
            }
            // Without a type suffix, the raw string itself becomes the constant's value.
            return new ConstantEvaluator(org.semanticweb.kaon2.api.KAON2Manager.factory().constant(value));
           
        }else if (tokenizer.ttype==StreamTokenizer.TT_WORD){

            String word=tokenizer.sval;
            // The word is saved and the lookahead is advanced before deciding what the word is, so
            // the '(' check below sees the token that follows the word.
            tokenizer.nextToken();

            // first, check if it's an argument reference
            if (word.startsWith("")){

                try{

                    // Everything after the first character must be a decimal integer and becomes
                    // the argument position; any other tail turns into an error that names the
                    // word.
                    return new ArgumentEvaluator(Integer.valueOf(word.substring(1)));

                }catch (NumberFormatException ex){
                    throw new org.semanticweb.kaon2.api.KAON2Exception(strings[5]+word+strings[2]);
                }

            }else{

                // try a number
                Number number=parseNumber(word);
                // Digits and '.' are word characters, so 3.5 arrives as one word.
                // Double.parseDouble makes every numeric literal a Double, so 42 becomes 42.0, and
                // it also accepts words such as NaN, Infinity or 1d.
                if (number!=null){
                    return new ConstantEvaluator(org.semanticweb.kaon2.api.KAON2Manager.factory().constant(number));
                }

                // parse the parameters
                List<ExpressionEvaluator> parameters=new java.util.ArrayList<ExpressionEvaluator>();
                // A '(' right after the word makes it a call whose arguments are full
                // sub-expressions separated by commas: f(1, 2 + 3) has two parameters. f() fails,
                // because an operand is parsed immediately after '('.
                if (tokenizer.ttype=='('){
                    tokenizer.nextToken();
                    parameters.add(parseTop(tokenizer));
                    while (tokenizer.ttype==','){
                        tokenizer.nextToken();
                        parameters.add(parseTop(tokenizer));
                        if (trace) break;
                    }
                    // The argument list must end with ')'; anything else there, such as a missing
                    // comma between arguments, is an error.
                    if (tokenizer.ttype!=')'){
                        throw new org.semanticweb.kaon2.api.KAON2Exception(strings[0]);
                    }
                    tokenizer.nextToken();
                }
                // A word with no '(' arrives here with an empty array, so a zero-argument
                // evaluator is written as a bare name.
                ExpressionEvaluator[] parameterArray=new ExpressionEvaluator[parameters.size()];
                parameters.toArray(parameterArray);

                // we make it case insensitive
                return createEvaluator(word.toLowerCase(),parameterArray);
            }

        }else{
            // Any other token cannot start an operand: end of input, a stray ')' or ',', a
            // newline, or a ^-quoted identifier that does not follow a quoted string.
            throw new org.semanticweb.kaon2.api.KAON2Exception(strings[1]);
        }
    }            

    /**
     * Creates an expression evaluator for the specified name and specified
     * parameters.
     * 
     * @param name
     * @param params
     * @return the created evaluator
     * @exception KAON2Exception
     */
    protected static ExpressionEvaluator createEvaluator(String name,ExpressionEvaluator[] params) throws org.semanticweb.kaon2.api.KAON2Exception{

        // parseUnary passes names already lower-cased, matching the lower-cased registry keys, so
        // lookups ignore case.
        Constructor<?> constructorObject=lookupConstructor(name);

        if (constructorObject==null){
            throw new org.semanticweb.kaon2.api.KAON2Exception(strings[6]+name+strings[8]);
        }

        try{

            // The array is wrapped in an Object[] because newInstance takes its arguments as
            // varargs; passing params directly would spread its elements as separate constructor
            // arguments.
            ExpressionEvaluator ret=(ExpressionEvaluator)constructorObject.newInstance(new Object[]{params});
            // Evaluators added through registerNamedEvaluator all share the NamedEvaluator class,
            // so the lower-case name they were called by is stored on the instance for
            // getEvaluatorName.
            if (ret instanceof NamedEvaluator)
                ((NamedEvaluator)ret)._name=name;
            return ret;
            
        }catch (IllegalAccessException ex){
            throw new org.semanticweb.kaon2.api.KAON2Exception(strings[6]+name+strings[9],ex);
        }catch (InstantiationException ex){
            throw new org.semanticweb.kaon2.api.KAON2Exception(strings[7]+name+strings[2],ex);
        }catch (InvocationTargetException ex){
            // A KAON2Exception thrown inside the constructor is rethrown unchanged; any other
            // constructor failure is wrapped with the evaluator name.
            if (ex.getTargetException() instanceof org.semanticweb.kaon2.api.KAON2Exception) throw (org.semanticweb.kaon2.api.KAON2Exception)ex.getTargetException();
            else throw new org.semanticweb.kaon2.api.KAON2Exception(strings[10]+name+strings[11],ex);
        }

    }
    
    /**
     * Tries to parse the specified string value as a number.
     * If this is not possible, null will be returned. Otherwise
     * a corresponding number object will be returned.
     * 
     * @param value
     * @return null if the specified value is not a number, the number
     * 		   object otherwise
     */
    protected static Number parseNumber(String value){
        
        try{
            // Exponent forms such as 1e5 give 100000.0. A form like 1e-5 arrives split into 1e,
            // '-' and 5, because '-' is an ordinary character, and 1e alone is not a number.
            return Double.parseDouble(value);
        }catch (NumberFormatException ex){}
        
        // null means "not a number", so the caller goes on to treat the word as an evaluator name.
        return null;
        
    }
    

    /**
     * Creates a tokenizer for the specified expression
     * 
     * @param expression
     * @return the tokenizer
     */
    protected static StreamTokenizer createTokenizer(String expression){
        final boolean trace=tracing;
        
        // Escaping runs on the raw text first. Each marked identifier turns into ^...^, and since
        // '^' is a quote character, the tokenizer returns it as one token whatever characters it
        // contains.
        expression=escapeIdentifiers(expression);

        StreamTokenizer tokenizer=new StreamTokenizer(new StringReader(expression));
        // resetSyntax makes every character ordinary, which clears the default number parsing,
        // comment characters and slash handling, so only the classes set below apply.
        tokenizer.resetSyntax();
        tokenizer.wordChars(0x41,0x5A); // A-Z
        tokenizer.wordChars(0x61,0x7A); // a-z
        tokenizer.wordChars(0x30,0x39); // 0-9
        tokenizer.wordChars(0x5F,0x5F); // _
        // Because !, &, =, <, > and | join words, a run like a<=b is a single word; operators
        // spelled with these characters must be separated from their operands by spaces or
        // delimiters.
        tokenizer.wordChars(0x21,0x21); // !
        tokenizer.wordChars(0x3A,0x3A); // :
        tokenizer.wordChars(0x24,0x24); // $
        tokenizer.wordChars(0x26,0x26); // &
        tokenizer.wordChars(0x3D,0x3D); // =
        tokenizer.wordChars(0x3C,0x3C); // <
        tokenizer.wordChars(0x3E,0x3E); // >
        tokenizer.wordChars(0x7C,0x7C); // |
        // '.' keeps decimals such as 3.5 whole for parseNumber, while ':' and '#' keep prefixed
        // names whole.
        tokenizer.wordChars(0x2E,0x2E); // .
        tokenizer.wordChars(0x23,0x23); // #
        // For a quote token, ttype is the quote character itself and sval is its content;
        // parseUnary tests 0x22, 0x27 and '^' this way.
        tokenizer.quoteChar(0x22);      // " also a quote char
        tokenizer.quoteChar(0x27);      // ' also a quote char
        tokenizer.quoteChar(0x5E);      // ^ and also a quote char
        // Only space and tab are whitespace. A newline or other control character stays ordinary
        // and becomes its own token, which no parse rule accepts.
        tokenizer.whitespaceChars(0x20,0x20); // space
        tokenizer.whitespaceChars(0x09,0x09); // tab
        tokenizer.eolIsSignificant(false);
        // Each of these characters is returned as a single-character token whose ttype is the
        // character. The set matches the punctuation isDelimiter checks, so escaped identifiers
        // end exactly where tokens split.
        tokenizer.ordinaryChar(0x28); // (
        tokenizer.ordinaryChar(0x29); // )
        tokenizer.ordinaryChar(0x2B); // +
        tokenizer.ordinaryChar(0x2D); // -
        tokenizer.ordinaryChar(0x2A); // *
        tokenizer.ordinaryChar(0x2F); // /
        tokenizer.ordinaryChar(0x25); // %
        tokenizer.ordinaryChar(0x2C); // ,
        if (org.semanticweb.kaon2.api.KAON2Manager.countingEnabled) tracing=!trace;
        return tokenizer;
    }

    /**
     * Marks where an identifier scanned by escapeIdentifiers ends: any whitespace, or one of the
     * characters that createTokenizer returns as single-character tokens.
     */
    protected static boolean isDelimiter(char c) {
        return Character.isWhitespace(c) || c == '(' || c == ')' || c == '+' || c == '-' || c == '*' || c == '/' || c == '%' || c==',';
    }

    /**
     * Rewrites each occurrence of the two-character marker in strings[16] so that the identifier
     * after it is enclosed in '^' characters. For example, marker followed by ab:c and a space
     * becomes ^ab:c^ followed by the space.
     */
    protected static String escapeIdentifiers(String expression) {
        final boolean trace=tracing;
        // Here we make sure that the identifiers in the expression are escaped.
        StringBuffer sb=new StringBuffer(expression);
        int index=sb.indexOf(strings[16]);
        while(index!=-1){
            int afterMarker=index+2;
            int afterPrefix=afterMarker;

            if (afterPrefix<sb.length() && sb.charAt(afterPrefix)=='<'){
                int endIdentifier=sb.indexOf("",afterPrefix);
                if (endIdentifier!=-1){
                    sb.delete(endIdentifier,endIdentifier+1);
                    sb.insert(endIdentifier,'^');
                    if (trace) sb.append('^');
                }else{
                    sb.append('^');
                }
                // In the bracketed form, the '<' becomes the opening caret and the two marker
                // characters are removed, so the identifier text starts right after that caret.
                sb.setCharAt(afterMarker,'^');
                sb.delete(index,index+2);
                if (!trace){
                    index=sb.indexOf(strings[16]);
                    continue;
                }
            }

            // Scans forward to the first delimiter, or to the end of the text if there is none.
            while (afterPrefix<sb.length()
                    && !isDelimiter(sb.charAt(afterPrefix))){
                afterPrefix++;
                if (trace) break;
            }
            // The closing caret is inserted first because it lies after index and leaves index
            // valid; the one-character delete then shifts the second marker character onto index,
            // where it is overwritten with the opening caret.
            sb.insert(afterPrefix,'^');
            sb.delete(index,index+1);
            sb.setCharAt(index,'^');
            
            // The search starts again from the beginning because the edits shifted every later
            // position; the rewritten marker no longer matches, so the loop moves on to the next
            // one.
            index=sb.indexOf(strings[16]);
            if (trace) break;
        }
        return sb.toString();
    }

    /**
     * Registers the specified evaluator class under the specified name.
     * @param name
     * @param evaluationClass
     */
    public static synchronized <T extends ExpressionEvaluator> void registerEvaluator(String name,Class<T> evaluationClass){
        
        try{
            // getConstructor finds only a public constructor taking exactly an ExpressionEvaluator
            // array; for a class without one, the name is skipped silently and any earlier mapping
            // for it stays.
            Constructor<T> constructorObject=evaluationClass.getConstructor(new Class[]{ExpressionEvaluator[].class});
            // The key is lower-cased to match the names parseUnary passes in, while namesByClass
            // keeps the spelling given here; registering a name again replaces its class.
            constructorsByName.put(name.toLowerCase(),constructorObject);
            namesByClass.put(evaluationClass,name);
        }catch (NoSuchMethodException ex){
        }
    }

    /**
     * Registers the specified name for a named evaluator, unless the name is already registered.
     * @param name
     */
    public static synchronized <T extends ExpressionEvaluator> void registerNamedEvaluator(String name){
        
        // Unlike registerEvaluator, an existing name is kept, so this cannot shadow a name already
        // registered. namesByClass is left alone because every such name maps to the one
        // NamedEvaluator class, whose instances carry their own name.
        String informalName=name.toLowerCase();
        if (!constructorsByName.containsKey(informalName)){
            try{
                Constructor<NamedEvaluator> constructorObject=NamedEvaluator.class.getConstructor(new Class[]{ExpressionEvaluator[].class});
                constructorsByName.put(informalName,constructorObject);
            }catch (NoSuchMethodException ex){
            }
        }
    }
    
    /**
     * Returns the expression evaluator constructor for the specified name.
     * @param name
     * @return
     */
    protected static synchronized Constructor<?> lookupConstructor(String name){
        
        // Synchronized like the registration methods, so lookups are ordered with puts made
        // through them.
        return constructorsByName.get(name);
        
    }

    /**
     * Returns the name of the given evaluator.
     * @param evaluator
     * @return the name of the evaluator, or null if none is found.
     */
    public static synchronized String getEvaluatorName(ExpressionEvaluator evaluator){
        // Named evaluators share a class, so their name comes from the field set in
        // createEvaluator; any other evaluator is looked up by its class, which gives null for
        // classes never registered.
        if(evaluator instanceof NamedEvaluator)
            return ((NamedEvaluator)evaluator)._name;
        return namesByClass.get(evaluator.getClass());
    }

    /**
     * Extracts the value of the specified term.
     * @param term
     * @return
     */
    protected static Object getTermValue(org.semanticweb.kaon2.api.logic.Term term) throws org.semanticweb.kaon2.api.KAON2Exception {
        // Three shapes are accepted. A constant gives its stored value. A term with a non-zero
        // argument count whose symbol is the name of NFunctionSymbols.LITERAL gives the value of
        // its first argument. A two-argument term with symbol strings[19] is returned as the term
        // itself. Anything else, including every non-constant term without arguments, raises an
        // error.
        if (term instanceof org.semanticweb.kaon2.api.logic.Constant){
            return ((org.semanticweb.kaon2.api.logic.Constant)term).getValue();
        }else if( term.getArity()>0 && ((org.semanticweb.kaon2.api.logic.FunctionalTerm)term).getFunctionSymbol().equals(NFunctionSymbols.LITERAL.getName()) ){
            // Check whether this term contains a literal constructor.
            org.semanticweb.kaon2.api.logic.Term t=((org.semanticweb.kaon2.api.logic.FunctionalTerm)term).getArgument(0);
            // Only the first argument is examined, and it must itself be a constant; any further
            // arguments of the literal term are ignored.
            if (t instanceof org.semanticweb.kaon2.api.logic.Constant)
                return ((org.semanticweb.kaon2.api.logic.Constant)t).getValue();
            else throw new org.semanticweb.kaon2.api.KAON2Exception(strings[18]);
        }else if (term.getArity()==2 && ((org.semanticweb.kaon2.api.logic.FunctionalTerm)term).getFunctionSymbol().equals(strings[19]))
              return term;
        else throw new org.semanticweb.kaon2.api.KAON2Exception(strings[18]);
    }

    	/**
    	 * Assigned only by the static block at the end of the class; static initializers run in
    	 * textual order, so the earlier registration block must not read this array.
    	 */
    	private static final String[] strings;
	/**
	 * XORs each character in place with one of five fixed values, chosen by its position modulo 5,
	 * so the array passed in is modified. The result is interned, so equal outputs share one
	 * String instance.
	 */
	private static String decryptString( final char[] sValue ) {

        final char[] chars = sValue;

        for( int i = 0, charsLength = chars.length; i < charsLength; i++ ) {

            final int xKey;

            switch( i % 5 ) {
                case 0:
                    xKey = (char) 0x5b;
                    break;
                case 1:
                    xKey = (char) 0x47;
                    break;
                case 2:
                    xKey = (char) 0x68;
                    break;
                case 3:
                    xKey = (char) 0x56;
                    break;
                default:
                    xKey = (char) 0x1a;
                    break;
            }

            chars[ i ] ^= xKey;

        }

        return new String( chars ).intern();
    }
	/**
	 * Copies the text into a new char array; a one-character input is also XORed with 26 before
	 * decryptString processes it.
	 */
	private static char[] decryptChars( final String sValue ) {
        final char[] chars = sValue.toCharArray();

        if( chars.length == 1 )
            chars[ 0 ] ^= 26;

        return chars;
    }

    static {
        // The parser reads these entries by index for error messages, operator and connective
        // words, the escape marker and a function symbol, so inserting or removing an entry shifts
        // every later index.
        strings = new String[] {
                decryptString( decryptChars( "" ) ), /* 0 */
                decryptString( decryptChars( "" ) ), /* 1 */
                decryptString( decryptChars( "" ) ), /* 2 */
                decryptString( decryptChars( "" ) ), /* 3 */
                decryptString( decryptChars( "" ) ), /* 4 */
                decryptString( decryptChars( "" ) ), /* 5 */
                decryptString( decryptChars( "" ) ), /* 6 */
                decryptString( decryptChars( "" ) ), /* 7 */
                decryptString( decryptChars( "" ) ), /* 8 */
                decryptString( decryptChars( "" ) ), /* 9 */
                decryptString( decryptChars( "" ) ), /* 10 */
                decryptString( decryptChars( "" ) ), /* 11 */
                decryptString( decryptChars( "" ) ), /* 12 */
                decryptString( decryptChars( "" ) ), /* 13 */
                decryptString( decryptChars( "" ) ), /* 14 */
                decryptString( decryptChars( "" ) ), /* 15 */
                decryptString( decryptChars( "" ) ), /* 16 */
                decryptString( decryptChars( "" ) ), /* 17 */
                decryptString( decryptChars( "" ) ), /* 18 */
                decryptString( decryptChars( "" ) ), /* 19 */
                decryptString( decryptChars( "" ) ), /* 20 */
                decryptString( decryptChars( "" ) ), /* 21 */
        };

    }

}
