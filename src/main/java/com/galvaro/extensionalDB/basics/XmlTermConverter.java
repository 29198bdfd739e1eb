/*
 * Converts between KAON2 functional terms for dates, date-times and times and the XMLBeans
 * XmlDate, XmlDateTime and XmlTime values. A term counts as temporal when its function symbol's
 * string equals one of three symbol names and its arity fits. Date and time take 3 or 5 arguments
 * and date-time takes 6 or 8, with the longer forms adding timezone hours and minutes. toXmlObject
 * checks this, then the two-argument constructor picks the matching builder and keeps its result
 * in value. toTermString goes the other way, writing the symbol and the fields in the same order
 * the builders read them.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.apibase.logic.ConstantTerm;
import com.galvaro.util.TermUtilities;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import org.apache.xmlbeans.GDateBuilder;
import org.apache.xmlbeans.XmlDate;
import org.apache.xmlbeans.XmlDateTime;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlTime;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

public class XmlTermConverter{
    /**
     * Stays null when the constructor's symbol matches none of the three names, or when the
     * no-argument constructor is used.
     */
    private XmlObject value = null;

    // function symbols for date, date time and time, in this order
    private static final String[] typeNames = {decode(""), decode(""), decode("")};

    // the symbols are stored XOR-encoded with a five-value key
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys chosen by its index mod 5, then the result
        // is interned. It runs once per symbol while the class loads.
        char[] chars = encoded.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Leaves value null. clone uses this and then copies the value across.
     */
    public XmlTermConverter() {
    }

    /**
     * Only the symbol is checked here, not the argument count, so the builders rely on the caller
     * for a fitting count. toXmlObject makes sure of this by calling isTemporalSymbol first.
     */
    public XmlTermConverter(Object symbol, Term[] args) {
        if(symbol.toString().equals(typeNames[0]))
            value = this.buildDate(args);
        if(symbol.toString().equals(typeNames[1]))
            value = this.buildDateTime(args);
        if(symbol.toString().equals(typeNames[2]))
            value = this.buildTime(args);
    }

    /**
     * Converts the given functional term to a temporal object when possible.
     *
     * @param func functional term
     * @return temporal object or null, is the given term doesn't represent a temporal object
     */
    public static XmlObject toXmlObject(FunctionalTerm func) {
        // first get all necessary information
        Object symbol = func.getFunctionSymbol();
        // Arity is checked before any argument is read, so a date term with 4 arguments gives null
        // rather than reaching buildDate.
        int arity = func.getArity();
        // check, if the expression can be converted
        if(isTemporalSymbol(symbol, arity))
            return(new XmlTermConverter(symbol,func.getArguments())).getValue();
        else
            return null;
    }


    /**
     * Checks if the given term reperesnts a temporal object
     *
     * @param t term to check
     * @return whether the term represent a temporal object
     */
    public static boolean isTemporalTerm(Term t){
        //t must be a functional term
        if (t instanceof FunctionalTerm){
            FunctionalTerm exp = (FunctionalTerm) t;
            // Same rule as isTemporalFunction, plus the instanceof guard, so non-functional terms
            // give false rather than an exception.
            return isTemporalSymbol(exp.getFunctionSymbol(), exp.getArity());
        }

        return false;
    }

    /**
     *  Checks if the given functional term represent Date
     *
     * return whether the given term represent Date
     **/
    public static boolean isDateTerm(Term t){
        //t must be a functional term
        if (t instanceof FunctionalTerm){
            FunctionalTerm exp = (FunctionalTerm) t;
            String functionsymbol = exp.getFunctionSymbol().toString();
             int arity = exp.getArity();
             // Only the date rule of isTemporalSymbol. A date symbol with arity 4 gives false.
             if((typeNames[0]).equals(functionsymbol) &&
               ((3 == arity) || (5 == arity)))
               return true;
        }

       return false;
    }

    /**
     *  Checks if the given functional term represent Time
     *
     * return whether the given term represent Time
     **/
    public static boolean isTimeTerm(Term t){
        //t must be a functional term
        if (t instanceof FunctionalTerm){
            FunctionalTerm exp = (FunctionalTerm) t;
            String functionsymbol = exp.getFunctionSymbol().toString();
            int arity = exp.getArity();
            // Time uses the same arities as date, 3 plain or 5 with timezone.
            if((typeNames[2]).equals(functionsymbol) &&
                ((3 == arity) || (5 == arity)))
                   return true;
        }

          return false;
    }

    /**
     *  Checks if the given functional term represent datetime
     *
     * return whether the given term represent datetime
     **/
    public static boolean isDateTimeTerm(Term t){
        //t must be a functional term
        if (t instanceof FunctionalTerm){
            FunctionalTerm exp = (FunctionalTerm) t;
            String functionsymbol = exp.getFunctionSymbol().toString();
            int arity = exp.getArity();
            // Date-time needs 6 fields, or 8 with timezone hours and minutes.
            if((typeNames[1]).equals(functionsymbol) &&
                ((6 == arity) || (8 == arity)))
                    return true;
        }


           return false;
    }

    public static boolean isTemporalFunction(FunctionalTerm t){
        // No instanceof check here, so a null term throws.
        return isTemporalSymbol(t.getFunctionSymbol(), t.getArity());
    }

    public static boolean isTemporalSymbol(Object functionSymbol, int arity) {
        // For example, the date-time symbol with arity 6 passes, while the date symbol with arity
        // 6 falls through every test to false.
        String s = functionSymbol.toString();
        // date with arity 3 or 5
        if((typeNames[0]).equals(s) &&
               ((3 == arity) || (5 == arity)))
            return true;

        // date time with arity 6 or 8
        if((typeNames[1]).equals(s) &&
           ((6 == arity) || (8 == arity)))
            return true;

        // time with arity 3 or 5
        if((typeNames[2]).equals(s) &&
           ((3 == arity) || (5 == arity)))
            return true;

        return false;
    }

    /**
     * Generates a term string from a XmlObject
     *
     * @param object the object to convert
     * @return the resulting string
     */
    public static String toTermString(XmlObject object) {
        StringBuffer b = new StringBuffer();


        // Each branch writes the symbol and a parenthesised list in the order its builder reads
        // arguments, so the string can be parsed back into the same term shape.
        if (object instanceof XmlDate) {
            Calendar c = ((XmlDate) object).getCalendarValue();
            b.append(typeNames[0]);
            b.append('(');
            b.append(c.get(Calendar.YEAR));
            b.append(',');
            // Calendar months start at 0. Adding 1 gives the 1-based month that buildDate passes
            // to GDateBuilder, so the first month is written as 1.
            b.append(c.get(Calendar.MONTH) + 1);
            b.append(',');
            b.append(c.get(Calendar.DATE));
            b.append(',');
            // Hour and minute are each multiplied by the timezone sign, so an offset of -05:30 is
            // written as -5,-30. buildDate reads this back as sign -1 with absolute values 5 and
            // 30.
            b.append(((XmlDate) object).getGDateValue().getTimeZoneSign() * ((XmlDate) object).getGDateValue().getTimeZoneHour());
            b.append(',');
            b.append(((XmlDate) object).getGDateValue().getTimeZoneSign() * ((XmlDate) object).getGDateValue().getTimeZoneMinute());
            b.append(')');
            return b.toString();
        }

         if (object instanceof XmlTime) {
            Calendar c = ((XmlTime) object).getCalendarValue();
            b.append(typeNames[2]);
            b.append('(');
            b.append(c.get(Calendar.HOUR_OF_DAY));
            b.append(',');
            b.append(c.get(Calendar.MINUTE));
            b.append(',');
            // Calendar.SECOND is a whole number, so only whole seconds appear in the string.
            b.append(c.get(Calendar.SECOND));
            b.append(',');
            b.append(((XmlTime) object).getGDateValue().getTimeZoneSign() * ((XmlTime) object).getGDateValue().getTimeZoneHour());
            b.append(',');
            b.append(((XmlTime) object).getGDateValue().getTimeZoneSign() * ((XmlTime) object).getGDateValue().getTimeZoneMinute());
            b.append(')');
            return b.toString();
        }

         if (object instanceof XmlDateTime) {
            Calendar c = ((XmlDateTime) object).getCalendarValue();
            b.append(typeNames[1]);
            b.append('(');
            // Eight fields in all: the three date fields, the three time fields, then the signed
            // timezone hour and minute.
            b.append(c.get(Calendar.YEAR));
            b.append(',');
            b.append(c.get(Calendar.MONTH) + 1);
            b.append(',');
            b.append(c.get(Calendar.DATE));
            b.append(',');
            b.append(c.get(Calendar.HOUR_OF_DAY));
            b.append(',');
            b.append(c.get(Calendar.MINUTE));
            b.append(',');
            b.append(c.get(Calendar.SECOND));
            b.append(',');
            b.append(((XmlDateTime) object).getGDateValue().getTimeZoneSign() * ((XmlDateTime) object).getGDateValue().getTimeZoneHour());
            b.append(',');
            b.append(((XmlDateTime) object).getGDateValue().getTimeZoneSign() * ((XmlDateTime) object).getGDateValue().getTimeZoneMinute());
            b.append(')');
            return b.toString();
        }

        // not supported
            return null;
    }


    // build the date object
      private static XmlObject buildDate(Term[] args) {
          // getValue must return a Double here, or the cast throws ClassCastException. intValue
          // truncates toward zero, so 3.7 becomes 3.
          Integer year = ((Double) TermUtilities.getValue(args[0])).intValue ();
          Integer month = ((Double) TermUtilities.getValue(args[1])).intValue();
          Integer day = ((Double) TermUtilities.getValue(args[2])).intValue();

          GDateBuilder builder = new GDateBuilder(year.intValue(), month.intValue(), day.intValue(), 0,0,0, new BigDecimal(0));
          // The builder starts with zero time fields, and clearTime then removes them so the
          // result carries only a date.
          builder.clearTime();

          // A 5-argument date carries timezone hours in args[3] and minutes in args[4]. With 3
          // arguments, no timezone is set.
          if (args.length == 5) { // TIMEZONE is provided
              int tzH;
              int tzM;
              if(args[3] instanceof ConstantTerm)
                  tzH = ((Double) TermUtilities.getValue(args[3])).intValue();
              else
                 tzH = ((Double) TermUtilities.getValue(args[3])).intValue();
              if(args[4] instanceof ConstantTerm)
                 tzM = ((Double) TermUtilities.getValue(args[4])).intValue();
              else
                 tzM = ((Double) TermUtilities.getValue(args[4])).intValue();

              // The sign comes from the hour unless the hour is 0, in which case it comes from the
              // minute. So (-5,30) gives -05:30 and (0,-30) gives -00:30.
              int s;
              if(tzH == 0 ) {
                 if(tzM < 0)
                     s = -1;
                 else
                     s = 1;
              } else {
                 if(tzH < 0)
                     s = -1;
                 else
                     s = 1;
              }
              // The sign travels separately, so both parts are passed as absolute values.
              builder.setTimeZone(s, Math.abs(tzH), Math.abs(tzM));
          }

          XmlDate date = XmlDate.Factory.newInstance();
          date.setGDateValue(builder.toGDate());

          return date;
      }

      // build the time object
      private static XmlObject buildTime(Term[] args) {
          Integer hour = ((Double) TermUtilities.getValue(args[0])).intValue();
          Integer minute = ((Double) TermUtilities.getValue(args[1])).intValue();
          Integer second = ((Double) TermUtilities.getValue(args[2])).intValue();
          // The fraction is the argument minus its truncated value, so 12.25 yields 12 seconds and
          // 0.25. new BigDecimal(double) keeps the double's exact binary value.
          double fractionalsecond = (Double) TermUtilities.getValue(args[2])-second;

          // The year, month and day given to the builder are cleared right after, so only the time
          // fields and any timezone remain in the XmlTime.
          GDateBuilder builder = new GDateBuilder(2000, 1, 1, hour.intValue(), minute.intValue(), second.intValue(), new BigDecimal(fractionalsecond));
          builder.clearDay();
          builder.clearMonth();
          builder.clearYear();

          if(args.length == 5)
            { // TIMEZONE is provided
              // The timezone sign rule matches buildDate: it follows the hour, or the minute when
              // the hour is 0.
              int tzH = ((Double) TermUtilities.getValue(args[3])).intValue(); //hours
              int tzM = ((Double) TermUtilities.getValue(args[4])).intValue(); //minutes

              int s;
              if(tzH == 0 ) {
                 if(tzM < 0)
                     s = -1;
                 else
                     s = 1;
              } else {
                 if(tzH < 0)
                     s = -1;
                 else
                     s = 1;
              }
              builder.setTimeZone(s, Math.abs(tzH), Math.abs(tzM));
        }
        XmlTime time = XmlTime.Factory.newInstance();
        time.setGDateValue(builder.toGDate());

        return time;
      }

      // build the date time object
      private static XmlObject buildDateTime(Term[] args) {
          Integer year = ((Double) TermUtilities.getValue(args[0])).intValue();
          Integer month = ((Double) TermUtilities.getValue(args[1])).intValue();
          Integer day = ((Double) TermUtilities.getValue(args[2])).intValue();
          Integer hour = ((Double) TermUtilities.getValue(args[3])).intValue();
          Integer minute = ((Double) TermUtilities.getValue(args[4])).intValue();
          Integer second = ((Double) TermUtilities.getValue(args[5])).intValue();
          // Only the seconds argument keeps a fraction. The other fields are truncated to ints.
          double fractionalsecond = (Double) TermUtilities.getValue(args[5]) - second;

          GDateBuilder builder=new GDateBuilder(year.intValue(), month.intValue(), day.intValue(), hour.intValue(), minute.intValue(), second.intValue(), new BigDecimal(fractionalsecond));

          // The timezone follows the six date and time fields, at indices 6 and 7.
          if(args.length == 8) { // TIMEZONE is provided

              int tzH = ((Double) TermUtilities.getValue(args[6])).intValue(); //hours
              int tzM = ((Double) TermUtilities.getValue(args[7])).intValue(); //minutes
              int s;
              if(tzH == 0 ) {
                 if(tzM < 0)
                     s = -1;
                 else
                     s = 1;
              } else {
                 if(tzH < 0)
                     s = -1;
                 else
                     s = 1;
              }
              builder.setTimeZone(s, Math.abs(tzH), Math.abs(tzM));
          }
        XmlDateTime dt = XmlDateTime.Factory.newInstance();
        dt.setGDateValue(builder.toGDate());

        return dt;
      }

      public static XmlDateTime createDateTime(int year, int month, int day, int hour, int minutes, int seconds, int fractionalSeconds, int tz) {
          // fractionalSeconds is an int, so BigDecimal receives a whole number.
          GDateBuilder builder = new GDateBuilder(year, month, day, hour, minutes, seconds, new BigDecimal(fractionalSeconds));
          // The timezone is whole hours only, with minutes always 0. A tz of -3 gives sign -1 and
          // 3 hours, and a tz of 0 makes signum give 0.
          int sign = (int)Math.signum(tz);
          builder.setTimeZone(sign, Math.abs(tz), 0);
          XmlDateTime dt = XmlDateTime.Factory.newInstance();
          dt.setGDateValue(builder.toGDate());
          return dt;
      }

      public static XmlDateTime fromDate(Date date) {
          // The builder takes its fields from the given Date.
          GDateBuilder builder = new GDateBuilder(date);
          XmlDateTime dt = XmlDateTime.Factory.newInstance();
          dt.setGDateValue(builder.toGDate());
          return dt;      }

      /**
       * Package-private, used by clone to copy the value into a new converter.
       */
      void setValue(XmlObject value){
        this.value = value;
        }

      public XmlObject getValue() {
        return value;
        }

      public Object clone() {
        XmlTermConverter copy = new XmlTermConverter();
        // The copy holds the same XmlObject reference, not a duplicate of it.
        copy.setValue(value);
        return copy;
        }

      public boolean equals(Object obj) {
           // get the object as converter
           XmlTermConverter k = (XmlTermConverter)obj;
           // Equality is decided by the stored XmlObjects' own equals method.
           return k != null && value.equals(k.getValue());
        }

      /**
       * returns the hash code of this object.
       */
      public int hashCode() {
         // A null value hashes to 0, otherwise the XmlObject's own hash is used, matching equals.
         return (value == null) ? 0 : value.hashCode();
        }

}
